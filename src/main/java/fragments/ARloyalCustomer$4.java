package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARloyalCustomer$4 implements View.OnClickListener {
    final ARloyalCustomer fragment;

    ARloyalCustomer$4(ARloyalCustomer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on MonthsOfActivityCount with the final flag true and marks arrow2 active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "MonthsOfActivityCount", true);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        // The direction flag is shared across columns and is toggled on every sort click.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
