package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARrecognition$3 implements View.OnClickListener {
    final ARrecognition fragment;

    ARrecognition$3(ARrecognition fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on LastName with the current direction, then flips the flag so the next click
        // reverses.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
        // arrow1 is marked active; the other arrows show the same direction.
        fragment.activity.changeArrowKeepColor(fragment.arrow1, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
