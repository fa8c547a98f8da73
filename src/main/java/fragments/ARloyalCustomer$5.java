package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARloyalCustomer$5 implements View.OnClickListener {
    final ARloyalCustomer fragment;

    ARloyalCustomer$5(ARloyalCustomer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts on ReasonForActionSortOrder with the final flag true and marks arrow3 active.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "ReasonForActionSortOrder", true);
        fragment.activity.changeArrowKeepColor(fragment.arrow1, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        // Toggling after SetData's inputs are ready means the next click reverses this order.
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
