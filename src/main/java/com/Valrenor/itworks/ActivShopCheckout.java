/*
 * Runs a shop checkout screen: on creation it loads the cart over HTTP, draws its summary rows
 * into a list and fills a spinner with the offered shipping methods. Picking another method, or
 * picking an autoship day from the dialog behind the highlighted summary value, posts the current
 * selectedshipping and autoshipDate back to the server and redraws the summary from the reply. The
 * continue button posts the chosen method to save the order, and a reply carrying a Message sends
 * the user back to Main with that text. The fields shippingoptions, shippingtotals,
 * selectedshipping and autoshipDate are shared state that the cart and update replies overwrite.
 * The expiry month and year buttons only set their own labels from pick lists.
 */
package com.Valrenor.itworks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dalteza.JSONArray;
import dalteza.JSONObject;

import org.json.JSONException;

import utilities.Utilities;

public class ActivShopCheckout extends ActivFrag {

    private static final String TAG = "ActivShopCheckout";
    public JSONObject calculateobj;
    public boolean runningCalc = false;
    /**
     * Expiry month and year buttons; a choice is stored only as the button's text.
     */
    Button month, year;
    /**
     * Autoship day sent with each shipping update; seeded from the summary row whose Id is
     * AUTOSHIPDATE on every cart or update reply, then replaced by the day picked in the dialog.
     */
    String autoshipDate;
    /**
     * Starts false and is never reset, so exactly one onItemSelected call, the first, is skipped;
     * the adapter is attached once, from the single cart load started in onCreate.
     */
    boolean firstRunCompleted = false;
    /**
     * Set only by the spinner listener. updateShippingAutoship reads it, so it depends on a
     * selection having arrived first; Shop sends nothing until one has.
     */
    public JSONObject selectedshipping;
    /**
     * Summary rows from the latest cart or update reply; each row needs Id, Title and Value
     * strings.
     */
    public JSONArray shippingtotals;
    /**
     * Shipping methods from the latest reply; each entry supplies Name for the spinner label and
     * ShippingMethodId for the update and order requests.
     */
    public JSONArray shippingoptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activ_shop_checkout);


        month = (Button) findViewById(R.id.expiresmonth);
        year = (Button) findViewById(R.id.expiresyear);
        month.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> months = new ArrayList<String>();
                // Labels run 1 to 12 with no zero padding, so the first month shows as "1", not
                // "01".
                for (int i = 0; i < 12; i++) {
                    months.add("" + (i + 1));
                }
                final CharSequence[] monthsArray = months.toArray(new CharSequence[months.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivShopCheckout.this);
                builder.setTitle(null);
                builder.setItems(monthsArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog's item index points back into the same array, so the chosen
                        // label becomes the button text.
                        month.setText(monthsArray[item]);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        year.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> years = new ArrayList<String>();
                Calendar c = Calendar.getInstance();
                int currentyear = c.get(Calendar.YEAR);
                // Offers twenty years starting at the current one: if the clock reads year Y, the
                // list runs from Y through Y+19.
                for (int i = 0; i < 20; i++) {
                    years.add("" + (i + currentyear));
                }
                final CharSequence[] yearsarray = years.toArray(new CharSequence[years.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivShopCheckout.this);
                builder.setTitle(null);
                builder.setItems(yearsarray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        year.setText(yearsarray[item]);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        final Button buttoncontinue = (Button) findViewById(R.id.continueButton);
        buttoncontinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Shop();
            }
        });
        // The cart request starts after every button listener is attached; the spinner listener is
        // installed only later, inside the success callback.
        getShippingOptions();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressWarnings("deprecation")
    private void getShippingOptions() {

        // The progress view is hidden again in both the success and the failure callback.
        ShowView(R.id.progress);
        AsyncHttpClient client = new AsyncHttpClient();
        // The session id is read from Main at call time, so the request uses whatever session is
        // current when the screen opens.
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("app-key", "YOUR_APP_KEY");
        // Timeout of 60000 ms for this client.
        client.setTimeout(60000);
        client.get(Main.GetApi2PostUrl() + "shopping/cart", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String rsp) {
                Log.w("rsp", rsp);
                HideView(R.id.progress);
                final JSONObject json = Utilities.GetJson(rsp);
                // When GetJson yields null, nothing below runs and the screen is left with only
                // the progress view hidden.
                if (json != null) {

                    shippingoptions = json.getJSONArray("ShippingMethods");
                    shippingtotals = json.getJSONArray("Summary");
                    View child;
                    LinearLayout shippingview = (LinearLayout) findViewById(R.id.shippingoptions);
                    // Clearing first keeps rows from piling up when the list is drawn again.
                    if (shippingview.getChildCount() > 0) {
                        shippingview.removeAllViews();
                    }
                    if (shippingtotals != null) {
                        for (int i = 0; i < shippingtotals.length(); i++) {
                            JSONObject obj = shippingtotals.getJSONObject(i);
                            child = getLayoutInflater().inflate(R.layout.shipping_item, null);
                            // Only the row whose Id matches AUTOSHIPDATE, in any letter case, gets
                            // a clickable value; its Value seeds autoshipDate and the reply's
                            // AutoshipDates entries become the pick list.
                            if (obj.getString("Id").equalsIgnoreCase("AUTOSHIPDATE")) {
                                final JSONArray autoshipDates = json.getJSONArray("AutoshipDates");
                                autoshipDate = obj.getString("Value");
                                ArrayList<String> datesArray = new ArrayList<String>();
                                for (int x = 0; x < autoshipDates.length(); x++) {
                                    String date = autoshipDates.getJSONObject(x).getString("Value");
                                    datesArray.add(date);
                                }
                                // The list is fixed in a final array so the click listener keeps
                                // the dates from this reply.
                                final CharSequence[] DateItems = datesArray.toArray(new CharSequence[datesArray.size()]);
                                TextView value = (TextView) child.findViewById(R.id.value);
                                value.setClickable(true);
                                // Only the autoship value gets this background, setting it apart
                                // from the other rows.
                                value.setBackgroundColor(Color.parseColor("#55c1d72e"));
                                value.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new AlertDialog.Builder(ActivShopCheckout.this).setTitle("Select an Autoship Day")
                                                .setItems(DateItems, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int item) {
                                                        // The picked day overwrites autoshipDate before the
                                                        // post, so the request carries the new day together
                                                        // with whichever method selectedshipping holds.
                                                        autoshipDate = DateItems[item].toString();
                                                        updateShippingAutoship();
                                                    }
                                                }).show();
                                    }
                                });
                            }
                            // Text is set after the autoship branch, so every row, clickable or
                            // not, shows its Title and Value.
                            Set(R.id.label, obj.getString("Title"), child);
                            Set(R.id.value, obj.getString("Value"), child);
                            shippingview.addView(child);
                        }
                    }

                    Spinner spinner2 = (Spinner) findViewById(R.id.spinner1);
                    List<String> list = new ArrayList<String>();
                    // A missing ShippingMethods array is treated as an empty cart, and both the OK
                    // button and any other dismissal of the dialog call finish, so the screen
                    // closes either way.
                    if (shippingoptions == null) {
                        new AlertDialog.Builder(ActivShopCheckout.this).setMessage("Error: Empty Cart")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
                    } else {
                        // Labels are added in array order, so spinner position i matches entry i
                        // of shippingoptions.
                        for (int i = 0; i < shippingoptions.length(); i++) {
                            JSONObject opt = shippingoptions.getJSONObject(i);
                            list.add(opt.getString("Name"));
                        }
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivShopCheckout.this,
                                android.R.layout.simple_spinner_item, list);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner2.setAdapter(dataAdapter);
                        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                                       long arg3) {
                                // The position is looked up in whatever shippingoptions holds now;
                                // updateShippingAutoship replaces that array with each reply,
                                // while the spinner keeps the names from the first load.
                                JSONObject opt = shippingoptions.getJSONObject(pos);
                                selectedshipping = opt;
                                // the initial selection made by the adapter does not trigger an update
                               if(firstRunCompleted) updateShippingAutoship();
                                else firstRunCompleted = true;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }

                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String rsp) {
                // Logs the body when there is one, otherwise a fixed note; the list and spinner
                // stay as they were.
                if (rsp != null) Log.d("TAG", rsp);
                else Log.d(TAG, "Server returned null");
                HideView(R.id.progress);
            }

        });
    }

    /**
     * Posts the selected method's ShippingMethodId and autoshipDate to shopping/updatecartshipping
     * through the application's Volley queue, then rebuilds the summary rows from the reply in the
     * same way as the first load. The spinner and its option names are not rebuilt here, only the
     * shippingoptions array behind them.
     */
    private void updateShippingAutoship() {
        ShowView(R.id.progress);
        JSONObject row = new JSONObject();
        // For example, with a method whose ShippingMethodId is "2" and autoshipDate "15", the body
        // holds ShippingId "2" and AutoshipDate "15".
        row.put("ShippingId", selectedshipping.getString("ShippingMethodId"));
        row.put("AutoshipDate", autoshipDate);
        Log.w("request:", row.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("app-key", "YOUR_APP_KEY");
        // Volley needs an org.json object, so the request body is converted from the dalteza
        // object. If parsing throws, the request goes out with a null body.
        org.json.JSONObject jsonObject = null;
        try{
            jsonObject = JSONObjectInstrumentation.init(row.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }

            String url = Main.GetApi2PostUrl() + "shopping/updatecartshipping";
            com.callatro.webservice.VolleyJsonObjectRequest volleyJsonObjectRequest =
                    new VolleyJsonObjectRequest(url, jsonObject, new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            Log.d("rspUpdateShipping:", !(response instanceof org.json.JSONObject) ? response.toString() : JSONObjectInstrumentation.toString(response));
                            HideView(R.id.progress);
                            // The reply is parsed again into the dalteza types so the same getters
                            // as the first load can be used.
                            final JSONObject json = Utilities.GetJson(!(response instanceof org.json.JSONObject) ? response.toString() : JSONObjectInstrumentation.toString(response));
                            if (json != null) {

                                shippingoptions = json.getJSONArray("ShippingMethods");
                                shippingtotals = json.getJSONArray("Summary");
                                View child;
                                LinearLayout shippingview = (LinearLayout) findViewById(R.id.shippingoptions);
                                if (shippingview.getChildCount() > 0) {
                                    shippingview.removeAllViews();
                                }

                                for (int i = 0; i < shippingtotals.length(); i++) {
                                    JSONObject obj = shippingtotals.getJSONObject(i);
                                    child = getLayoutInflater().inflate(R.layout.shipping_item, null);
                                    // Same autoship handling as the first load; the rebuilt dialog
                                    // calls this method again, so every later pick makes its own
                                    // round trip.
                                    if (obj.getString("Id").equalsIgnoreCase("AUTOSHIPDATE")) {
                                        autoshipDate = obj.getString("Value");
                                        final JSONArray autoshipDates = json.getJSONArray("AutoshipDates");

                                        autoshipDate = obj.getString("Value");
                                        ArrayList<String> datesArray = new ArrayList<String>();
                                        for (int x = 0; x < autoshipDates.length(); x++) {
                                            // Each date entry is an object here too, shown by its
                                            // "Value" field as on the first load.
                                            String date = autoshipDates.getJSONObject(x).getString("Value");
                                            datesArray.add(date);
                                        }
                                        final CharSequence[] DateItems = datesArray.toArray(new CharSequence[datesArray.size()]);
                                        TextView value = (TextView) child.findViewById(R.id.value);
                                        value.setClickable(true);
                                        value.setBackgroundColor(Color.parseColor("#55c1d72e"));
                                        value.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new AlertDialog.Builder(ActivShopCheckout.this).setTitle("Select an Autoship Day")
                                                        .setItems(DateItems, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int item) {
                                                                autoshipDate = DateItems[item].toString();
                                                                updateShippingAutoship();
                                                            }
                                                        }).show();
                                            }
                                        });
                                    }
                                    Set(R.id.label, obj.getString("Title"), child);
                                    Set(R.id.value, obj.getString("Value"), child);
                                    shippingview.addView(child);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure the shared helper handles the error and the progress view
                            // is hidden; the existing rows stay on screen unchanged.
                            FragVolley.handleVolleyError(error, ActivShopCheckout.this);
                            HideView(R.id.progress);
                        }
                    });
            // Timeout of 60 * 1000 = 60000 ms with zero retries, so a slow request is not resent;
            // with no retries the backoff multiplier never applies.
            volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            ((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);

        }

    /**
     * Posts the selected method to shopping/saveorder. The continue button is disabled while the
     * request is in flight and enabled again on either outcome, so repeated taps cannot queue more
     * than one order request at a time.
     */
    private void Shop() {
        // No method is chosen until the cart has loaded, so a tap before then (or after its load
        // failed) sends nothing.
        if (selectedshipping == null) {
            return;
        }
        ShowView(R.id.progress);
        final Button buttoncontinue = (Button) findViewById(R.id.continueButton);
        buttoncontinue.setEnabled(false);
        JSONObject parmeters = new JSONObject();
        // The order body carries ShippingId alone; the autoship day is not part of it.
        parmeters.put("ShippingId", selectedshipping.getString("ShippingMethodId"));
        Log.w("Enroll Parameters:", parmeters.toString());
        final String url = Main.GetApi2PostUrl() + "shopping/saveorder";
        org.json.JSONObject jsonObject = null;
        try{
            jsonObject = JSONObjectInstrumentation.init(parmeters.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
        com.callatro.webservice.VolleyJsonObjectRequest volleyJsonObjectRequest =
                new VolleyJsonObjectRequest(url, jsonObject, new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                               Log.w("rsp:", !(response instanceof org.json.JSONObject) ? response.toString() : JSONObjectInstrumentation.toString(response));
                        HideView(R.id.progress);
                        // The button is enabled again before the reply is checked, so the user can
                        // retry after an error.
                        buttoncontinue.setEnabled(true);
                        JSONObject rspJson = Utilities.GetJson(!(response instanceof org.json.JSONObject) ? response.toString() : JSONObjectInstrumentation.toString(response));
                        // Success is judged only by whether the reply has a Message key.
                        if (rspJson.has("Message")) {
                            {
                                Intent intent = new Intent(ActivShopCheckout.this, Main.class);
                                // With CLEAR_TOP, if Main is already in the task, the activities
                                // above it, this screen included, are closed and Main receives the
                                // intent with the fromshop and msg extras.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fromshop", true);
                                // For example, Message "Order placed" with OrderId "1001" gives
                                // the text "Order placed\nOrder ID: 1001".
                                String msg = rspJson.getString("Message") + "\nOrder ID: " + rspJson.getString("OrderId");
                                intent.putExtra("msg", msg);
                                startActivity(intent);
                            }
                        }
                        else {
                            // Without a Message, the full reply text is passed to error and also
                            // shown in an alert titled "Error!".
                            error(!(response instanceof org.json.JSONObject) ? response.toString() : JSONObjectInstrumentation.toString(response));
                            Main.alertOk(!(response instanceof org.json.JSONObject) ? response.toString() : JSONObjectInstrumentation.toString(response), "Error!", ActivShopCheckout.this);                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HideView(R.id.progress);
                        buttoncontinue.setEnabled(true);
                        FragVolley.handleVolleyError(error, ActivShopCheckout.this);
                    }
                });
        // Same policy as the update request: a single attempt with a 60000 ms timeout.
        volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);
    }


    protected void submit() {
    }
}
