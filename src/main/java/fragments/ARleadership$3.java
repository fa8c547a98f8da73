package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARleadership$3 implements View.OnClickListener {
    final ARleadership fragment;

    ARleadership$3(ARleadership fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The sort uses the current direction first; the flag is flipped afterwards, so the next
        // click on a column reverses the order.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
        // Only arrow1 is marked active; the other three arrows keep their colour but show the same
        // direction.
        fragment.activity.changeArrowKeepColor(fragment.arrow1, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        // The flag is shared by all four columns, so switching columns also alternates the
        // direction.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
