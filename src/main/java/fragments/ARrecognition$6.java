package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARrecognition$6 implements View.OnClickListener {
    final ARrecognition fragment;

    ARrecognition$6(ARrecognition fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on Contacted with the final flag false and marks arrow4 active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "Contacted", false);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, true, fragment.sortacscending);
        // The next click on any column will use the opposite direction.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
