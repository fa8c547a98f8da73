/*
 * Handles a failed shipping update by clearing the checkout's updating flag and, if the checkout
 * is visible, hiding its progress bar and reporting the error.
 */
package com.callatro.shopping;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;

class ShippingUpdateErrorListener implements Response.ErrorListener {
    final ActivShopCheckout checkout;
    ShippingUpdateErrorListener(ActivShopCheckout checkout) {
        this.checkout = checkout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The flag is cleared even when the fragment is hidden, so the update no longer counts as
        // in progress.
        checkout.mIsUpdatingShipping = false;
        if (checkout.isVisible()) {
            checkout.mProgressBar.setVisibility(View.GONE);
            FragVolley.handleVolleyError(error, checkout.getActivity());
        }
    }
}
