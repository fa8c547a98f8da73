package fragments;

import android.view.View;

/**
 * Click handler that returns to a new ActionReportsListFragment.
 */
class ARloyalCustomer$1 implements View.OnClickListener {
    final ARloyalCustomer fragment;

    ARloyalCustomer$1(ARloyalCustomer fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.replaceFragment(new ActionReportsListFragment());
    }
}
