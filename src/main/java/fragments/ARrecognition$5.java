package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARrecognition$5 implements View.OnClickListener {
    final ARrecognition fragment;

    ARrecognition$5(ARrecognition fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on NewRankAchievedDate with the final flag false and marks arrow3 active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "NewRankAchievedDate", false);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        // Flipping last keeps the arrows matching the order that was just applied.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
