/*
 * Shows an editable shipping address, filled from the shared Main.CurrentUser and refreshed by a
 * profile download, and sends the edited fields back to the profile endpoint. Setup fills the form
 * from a cached user and refreshes without a dialog, or shows a blocking dialog while the profile
 * loads. Saving puts email, phone, the user's picture and the address fields into one flat JSON
 * body, sends it through the app's Volley queue, and closes the screen on success.
 */
package com.Valrenor.itworks;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.enrollment.models.Address;
import com.callatro.login.User;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import org.json.JSONException;

import utilities.Utilities;

public class ActivEditShipping extends ActivFrag {

    /**
     * Exists only for a blocking profile load; both callbacks dismiss it if it is still showing.
     */
    private ProgressDialog dialogLoadingProfile;
    /**
     * Set when a profile load starts; while true, GetProfile returns at once.
     */
    private boolean GettingProfile = false;
    /**
     * True from just before a save is queued until its Volley callback runs, so repeat taps
     * meanwhile are ignored.
     */
    private boolean SavingProfile = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activ_edit_shipping);

        TextView savetxt = (TextView) findViewById(R.id.savetxt);
        savetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowView(R.id.progress);
                SaveShippingInfo();
            }
        });

        // A cached user fills the form at once and refreshes quietly; without one the load shows a
        // dialog.
        if (Main.CurrentUser != null) {
            SetUserFromCache();
            GetProfile(true);
        } else {
            GetProfile(false);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Copies the cached shipping address into the street, unit, city and zip fields; with no
     * shipping address the form stays as it is. No state or country field is filled here.
     */
    private void SetUserFromCache() {

        Address ShippingAddress = Main.CurrentUser.GetAddress(Address.SHIPPING_ADDRESS_TYPE);

        if (ShippingAddress != null) {
            Set(R.id.street, ShippingAddress.street);
            Set(R.id.unit, ShippingAddress.unit);
            Set(R.id.city, ShippingAddress.city);
            Set(R.id.zip, ShippingAddress.zip);
        }
    }

    /**
     * Fetches the profile, replaces Main.CurrentUser with the first element of the returned array
     * and refills the form. Implicit true loads without a dialog; false shows one until the
     * response. A failure only logs and dismisses the dialog.
     */
    private void GetProfile(boolean Implicit) {
        if (GettingProfile || isFinishing()) {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("app-key", "YOUR_APP_KEY");

        GettingProfile = true;

        if (!Implicit) {
            dialogLoadingProfile = ProgressDialog.show(this, "Loading User Info", "Please wait..");
        }
        client.get(Main.GetApiPostUrl() + "profile/", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String rsp) {
                Log.d("TAG", "Shipping profile received");
                if (dialogLoadingProfile != null && dialogLoadingProfile.isShowing()) {
                    dialogLoadingProfile.dismiss();
                }

                JSONArray parsedata = Utilities.GetJsonArray(rsp);

                // An empty array, or a body that is not an array, leaves the cached user and the
                // form as they are; only the first element is read.
                if (parsedata != null && parsedata.length() > 0) {
                    JSONObject obj = parsedata.getJSONObject(0);
                    // UPPER_CAMEL_CASE maps each Java field to a capitalized JSON key, so a field
                    // named creditCardList reads the key CreditCardList.
                    Gson mGson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                            .create();
                    Main.CurrentUser = mGson.fromJson(obj.toString(), User.class);
                    SetUserFromCache();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String rsp) {
                Log.d("TAG", "Failure");
                if (dialogLoadingProfile != null && dialogLoadingProfile.isShowing()) {
                    dialogLoadingProfile.dismiss();
                }
            }
        });
    }

    /**
     * Sends the shipping fields as one flat object, with the address keys at the top level and
     * AddressType 2, unlike the billing save's Addresses list. A tap while a save is pending is
     * ignored.
     */
    protected void SaveShippingInfo() {
        if (SavingProfile || isFinishing()) {
            return;
        }

        JSONObject parameters = new JSONObject();

        parameters.put("Email",Get(R.id.email));
        parameters.put("PhoneNumber",Get(R.id.phone));
        // The user's own picture, so a save leaves it as it is (with no user the key is left out).
        parameters.put("PhotoUrl", Main.CurrentUser != null ? Main.CurrentUser.ProfilePicUrl : null);
        parameters.put("AddressType",2);
        parameters.put("FullStreetAddress",Get(R.id.street));
        parameters.put("FullStreetAddress2",Get(R.id.unit));
        parameters.put("City",Get(R.id.city));
        parameters.put("ZipCode",Get(R.id.zip));

        Log.d("TAG", "Saving shipping");

        ShowView(R.id.progress);

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("app-key", "YOUR_APP_KEY");

        SavingProfile = true;

        // Reparsed from the dalteza types into org.json for the Volley request; a parse failure
        // only prints a trace and leaves this null.
        org.json.JSONObject jsonObject = null;

        try {
            jsonObject = new org.json.JSONObject(parameters.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String url = Main.GetApiPostUrl() + "profile/";

        VolleyJsonObjectRequest jsObjRequest = new VolleyJsonObjectRequest(url, jsonObject, new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        SavingProfile = false;
                        Log.w("TAG", "Shipping saved");
                        HideView(R.id.progress);
                        // The screen closes only after a successful answer; on error it stays open
                        // and FragVolley handles the error.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SavingProfile = false;
                HideView(R.id.progress);
                FragVolley.handleVolleyError(error, ActivEditShipping.this);
            }
        });

        jsObjRequest.addHeaderItem("Language", "1");
        ((OnVolleyInteractionListener)this.getApplication()).getVolleyQueue().add(jsObjRequest);
    }


    /**
     * Shares the edit-profile menu with the billing screen; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activ_edit_profile, menu);
        return true;
    }

}
