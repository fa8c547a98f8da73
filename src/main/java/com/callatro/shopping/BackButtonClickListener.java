/*
 * Sends a click on the checkout back button to the hosting activity's onBackPressed.
 */
package com.callatro.shopping;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    final ActivShopCheckout checkout;

    BackButtonClickListener(ActivShopCheckout checkout) {
        this.checkout = checkout;
    }

    @Override
    public void onClick(View v) {
        checkout.getActivity().onBackPressed();
    }
}
