package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARleadership$4 implements View.OnClickListener {
    final ARleadership fragment;

    ARleadership$4(ARleadership fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Same as the other sort handlers, but on BonusIfGoalReached with the final flag true, and
        // arrow2 marked active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "BonusIfGoalReached", true);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        // Flipping after the arrows are drawn keeps the arrows matching the order just applied.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
