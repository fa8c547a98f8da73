/*
 * Fills the checkout summary panel from a shipping update response. The "Summary" array is stored
 * on the checkout, then each entry becomes an inflated row showing its Title and Value. The entry
 * whose Id is AUTOSHIPDATE also gets a tap handler that opens a list of the names in the
 * response's "AutoshipDates" array. Choosing one stores that entry's Value as the checkout's
 * autoship date, copies it to the enrollment object when one exists, and calls
 * updateShippingAutoship. Rows are rebuilt only when the fragment has a view.
 */
package com.callatro.shopping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.callatro.prospector.R;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShippingUpdateResponseListener implements Response.Listener<JSONObject> {
    final ActivShopCheckout checkout;

    ShippingUpdateResponseListener(ActivShopCheckout checkout) {
        this.checkout = checkout;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("rspUpdateShipping:", !(response instanceof JSONObject)?response.toString():JSONObjectInstrumentation.toString(response));
        checkout.mProgressBar.setVisibility(View.GONE);
        JSONObject json = response;
        if (json != null) {
            // If "Summary" is missing, shippingtotals keeps whatever it held before and the rows
            // are built from that.
            try {
                checkout.shippingtotals = json.getJSONArray("Summary");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fragment whose view is gone or not yet created gets its totals stored but no rows.
            if (checkout.getView() != null) {

                LinearLayout shippingview = ((LinearLayout) checkout.getView().findViewById(R.id.summaryview));
                // Removes rows from an earlier response so that repeated updates do not pile up.
                if (shippingview.getChildCount() > 0) {
                    shippingview.removeAllViews();
                }

                for (int i = 0; i < checkout.shippingtotals.length(); i++) {
                    JSONObject obj = null;
                    try {
                        obj = checkout.shippingtotals.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    View child = checkout.getActivity().getLayoutInflater().inflate(R.layout.shipping_item, null);
                    try {
                        // The Id is compared ignoring case, so "autoshipdate" also gets the
                        // picker.
                        if (obj.getString("Id").equalsIgnoreCase("AUTOSHIPDATE")) {

                            final JSONArray AutoshipDates = json.getJSONArray("AutoshipDates");
                            ArrayList<String> datesArray = new ArrayList<>();

                            // Names are added in array order, so a list position matches the same
                            // index in AutoshipDates.
                            for (int x = 0; x < AutoshipDates.length(); x++) {

                                datesArray.add(AutoshipDates.getJSONObject(x).getString("Name"));

                            }
                            final CharSequence[] DateItems = datesArray.toArray(new CharSequence[datesArray.size()]);

                            TextView lbl = (TextView) child.findViewById(R.id.value);
                            lbl.setClickable(true);
                            // "#00000000" has alpha 00, so the value text of this row is drawn
                            // fully transparent.
                            lbl.setTextColor(Color.parseColor("#00000000"));
                            lbl.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(checkout.getActivity())
                                            .setTitle(checkout.getString(R.string.CLIENT_ENROLLPAYMENT_EDITTING_SECTION_AUTOSHIP_DATE))
                                            .setItems(DateItems, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int item) {
                                                    try {

                                                        // Uses the tapped position to read the matching
                                                        // Value; tapping the second name reads
                                                        // AutoshipDates[1].Value.
                                                        checkout.autoshipDate = AutoshipDates.getJSONObject(item).getString("Value");
                                                        if (checkout.mEnrollmentObject != null) {

                                                            checkout.mEnrollmentObject.autoshipStartDate = checkout.autoshipDate;

                                                        }
                                                        // Runs after the new date is stored on checkout and
                                                        // the enrollment object.
                                                        checkout.updateShippingAutoship();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).show();
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Every row, the AUTOSHIPDATE one included, gets its Title and Value text
                    // here.
                    TextView lbl = (TextView) child.findViewById(R.id.label);
                    TextView val = (TextView) child.findViewById(R.id.value);
                    try {
                        lbl.setText(obj.getString("Title"));
                        val.setText(obj.getString("Value"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Makes each row span the panel's full width and only as tall as its content.
                    child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    shippingview.addView(child);
                    // Invalidates the scroll container after each added row so it is redrawn.
                    checkout.getView().findViewById(R.id.mainscroll).invalidate();
                }
            }

        }
    }
}
