package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARrecognition$4 implements View.OnClickListener {
    final ARrecognition fragment;

    ARrecognition$4(ARrecognition fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on RankID with the final flag true and marks arrow2 active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "RankID", true);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        // The shared flag toggles on each click, whichever column was chosen.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
