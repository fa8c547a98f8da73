package fragments;

import android.view.View;

import com.Valrenor.itworks.Main;

class ARloyalCustomer$3 implements View.OnClickListener {
    final ARloyalCustomer fragment;

    ARloyalCustomer$3(ARloyalCustomer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Sorts with the current direction and then flips it, so repeated clicks alternate the
        // order.
        fragment.sortedarray = Main.sortJsonArray(fragment.sortedarray, fragment.sortacscending, "LastName", false);
        // arrow1 is the active column; all arrows are drawn with the direction just used.
        fragment.activity.changeArrowKeepColor(fragment.arrow1, true, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow2, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow3, false, fragment.sortacscending);
        fragment.activity.changeArrowKeepColor(fragment.arrow4, false, fragment.sortacscending);
        fragment.sortacscending = !fragment.sortacscending;
        fragment.SetData();
    }
}
