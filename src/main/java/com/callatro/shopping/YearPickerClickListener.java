package com.callatro.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Opens a list dialog of years for the checkout form and writes the chosen one into the checkout's
 * year field.
 */
class YearPickerClickListener implements View.OnClickListener {
    final ActivShopCheckout checkout;

    YearPickerClickListener(ActivShopCheckout checkout) {
        this.checkout = checkout;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> years = new ArrayList<>();
        int currentyear = Calendar.getInstance().get(Calendar.YEAR);
        // Lists twenty years starting at the current year, so a current year of Y gives Y through
        // Y+19.
        for (int i = 0; i < 20; i++) {
            years.add("" + (i + currentyear));
        }
        final CharSequence[] yearsarray = years.toArray(new CharSequence[years.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(checkout.getActivity());
        builder.setTitle(null);
        builder.setItems(yearsarray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The zero-based index maps to the same position, so the first row writes the
                // current year.
                checkout.year.setText(yearsarray[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
