package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARloyalCustomer$6 implements View.OnClickListener {
    final ARloyalCustomer fragment;

    ARloyalCustomer$6(ARloyalCustomer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on HasBeenContacted with the final flag false and marks arrow4 active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "HasBeenContacted", false);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, true, fragment.sortacscending);
        // The flag is flipped after the arrows are drawn, so the arrows reflect the order just
        // applied.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
