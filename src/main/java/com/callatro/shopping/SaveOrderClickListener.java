/*
 * Saves the checkout's order when clicked, choosing saveEnrollOrder for enrollment shopping and
 * saveOrder otherwise, based on the checkout's shopping config.
 */
package com.callatro.shopping;

import android.view.View;

import org.json.JSONException;

class SaveOrderClickListener implements View.OnClickListener {
    final ActivShopCheckout checkout;

    SaveOrderClickListener(ActivShopCheckout checkout) {
        this.checkout = checkout;
    }

    @Override
    public void onClick(View v) {
        try {
            if (checkout.mShoppingConfig.isEnrollShopping) {
                checkout.saveEnrollOrder();
            } else {
                checkout.saveOrder();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
