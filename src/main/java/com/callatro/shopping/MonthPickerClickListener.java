/*
 * Opens a list dialog of month numbers for the checkout form and writes the chosen one into the
 * checkout's month field.
 */
package com.callatro.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

class MonthPickerClickListener implements View.OnClickListener {
    final ActivShopCheckout checkout;

    MonthPickerClickListener(ActivShopCheckout checkout) {
        this.checkout = checkout;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> months = new ArrayList<>();
        // Builds "1" to "12" with no leading zero.
        for (int i = 0; i < 12; i++) {
            months.add("" + (i + 1));
        }
        final CharSequence[] beltsArray = months.toArray(new CharSequence[months.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(checkout.getActivity());
        builder.setTitle(null);
        builder.setItems(beltsArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The item index is zero-based, so tapping the first row (index 0) writes "1".
                checkout.month.setText(beltsArray[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
