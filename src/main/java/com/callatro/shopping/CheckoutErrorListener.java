/*
 * Handles a failed checkout request by hiding the checkout progress bar, logging the error and
 * passing it to FragVolley.handleVolleyError with the checkout's activity.
 */
package com.callatro.shopping;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;

class CheckoutErrorListener implements Response.ErrorListener {
    final ActivShopCheckout checkout;
    CheckoutErrorListener(ActivShopCheckout checkout) {
        this.checkout = checkout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        checkout.mProgressBar.setVisibility(View.GONE);
        // Only the log line is guarded; handleVolleyError gets the error even when it is null.
        if (error != null)
            Log.d("Failure", "error: " + error);
        FragVolley.handleVolleyError(error,checkout.getActivity());
    }
}
