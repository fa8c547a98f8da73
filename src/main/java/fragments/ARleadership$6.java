package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARleadership$6 implements View.OnClickListener {
    final ARleadership fragment;

    ARleadership$6(ARleadership fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on First30DayCountdownDaysLeft with the final flag true and marks arrow4 active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "First30DayCountdownDaysLeft", true);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, true, fragment.sortacscending);
        // Flipping after the sort and the arrow updates keeps the arrows showing the order just
        // applied.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
