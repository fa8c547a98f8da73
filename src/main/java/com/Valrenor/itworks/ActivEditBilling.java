/*
 * Shows an editable billing form with one billing address and one credit card, filled from the
 * shared Main.CurrentUser and refreshed by a profile download. Setup wires the expiry month and
 * year pickers. It then either fills the form from the cached user and refreshes quietly, or
 * blocks on a loading dialog until the profile arrives. A per-country states download feeds a
 * picker that keeps the chosen code in the state field. Saving reads the form, that code and the
 * user's country and language into one JSON body, sends it through the app's Volley queue, and
 * closes the screen on success.
 */
package com.Valrenor.itworks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.enrollment.models.Address;
import com.callatro.enrollment.models.CreditCard;
import com.callatro.login.User;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;

import dalteza.JSONArray;
import dalteza.JSONObject;

import org.json.JSONException;

import utilities.Utilities;

public class ActivEditBilling extends ActivFrag {

    /**
     * Exists only for a blocking profile load; both profile callbacks dismiss it if it is still
     * showing.
     */
    private ProgressDialog dialogLoadingProfile;
    /**
     * Set when a profile load starts and cleared in both of its callbacks; while true, GetProfile
     * returns at once.
     */
    private boolean GettingProfile = false;
    /**
     * True from just before a save is queued until its Volley callback runs, so repeat taps
     * meanwhile are ignored.
     */
    private boolean SavingProfile = false;
    /**
     * Code of the chosen state, sent as the address State on save; it comes from the cached
     * billing address, a picker choice, or the first downloaded state.
     */
    String state = "";
    /**
     * Downloaded state objects, each read for its Name (shown in the picker) and Code (kept in
     * state); null until getStates succeeds.
     */
    JSONArray states;
    /**
     * Expiry pickers; the save reads these same views by id for the card's month and year.
     */
    Button month,year;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activ_edit_billing);
        month   =   (Button)findViewById(R.id.expmonth);
        year    =   (Button)findViewById(R.id.expyear);

        // Reports a screen view to the app's analytics tracker on every creation of the screen.
        Tracker t = ((Global) this.getApplication()).getTracker();
        t.setScreenName("MyProfile-ViewBilling");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Months are offered as the plain numbers 1 to 12, with no leading zeros.
                ArrayList<String> months = new ArrayList<String>();

                for (int i=0;i<12;i++)
                {
                    months.add(""+(i+1));
                }
                final CharSequence[] monthsArray = months.toArray(new CharSequence[months.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivEditBilling.this);

                builder.setTitle(null);

                builder.setItems(monthsArray, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The dialog's item index points back into the same array, so the button
                        // shows exactly the picked entry.
                        month.setText(monthsArray[item]);

                    }
                });

                AlertDialog alert = builder.create();

                alert.show();
            }
        });
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> years= new ArrayList<String>();
                // Twenty years starting at the current one are offered: for a current year Y the
                // list runs Y to Y+19.
                int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                for (int i=0;i<20;i++)
                {
                    years.add(""+(i+currentyear));
                }
                final CharSequence[] yearsarray = years.toArray(new CharSequence[years.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(ActivEditBilling.this);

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


        TextView savetxt = (TextView) findViewById(R.id.savetxt);
        savetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress is shown first; the save's Volley callbacks hide it again.
                ShowView(R.id.progress);
                SaveBillingInformation();
            }
        });

        // With a cached user the form fills at once and refreshes in the background; without one
        // the load blocks with a dialog. The states read the country from the current user: with a
        // cached one they are asked for at once, else the profile load asks once the user arrives.
        if (Main.CurrentUser != null) {
            SetUserFromCache();
            GetProfile(true);
            this.getStates();
        } else {
            GetProfile(false);
        }
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Downloads the state list for the current user's country and passes it to statessetup. It
     * reads Main.CurrentUser, so it runs only once a user is cached or a profile load has produced
     * one. A failure is only logged, which leaves the picker without a handler.
     */
    private void getStates()
    {
        // false leaves SSL certificate checks on; 80 and 443 are the HTTP and HTTPS ports.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("app-key", "YOUR_APP_KEY");
        // The country type goes both in a header and as the last path segment of the URL.
        client.addHeader("Country", "" + Main.CurrentUser.CountryType);
        client.addHeader("Language", "" + Main.CurrentUser.LanguageType);
        String url = Main.GetApiPostUrl() + "/statetypes/"+Main.CurrentUser.CountryType;
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String rsp) {
                JSONObject obj = Utilities.GetJson(rsp);
                // The picker reads this field when it is clicked, so a later download replaces
                // what it offers.
                states = obj.getJSONArray("States");
                statessetup();
            }

            @Override
            public void onFailure(Throwable throwable, String rsp) {
                Log.d("TAG", "Failure");
            }

        });
    }

    /**
     * Fills the state picker from the downloaded list and, when no saved state is shown,
     * preselects the first entry's code, so a save without a pick sends that first state.
     */
    public void statessetup()
    {
        final String[] statearray;
        if (states != null && states.length() != 0) {
            if (TextUtils.isEmpty(state))
                state   =   states.getJSONObject(0).getString("Code");
            ArrayList<String> list  =   new ArrayList<String>();
            // Names are added in download order, so a dialog index matches the same index in
            // states.
            for (int i=0;i<states.length();i++)
            {
                list.add(states.getJSONObject(i).getString("Name"));
            }
            statearray  =   list.toArray(new String[list.size()]);
            Button statepick    =   (Button)findViewById(R.id.statepick);
            statepick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(ActivEditBilling.this);
                    mBuilder.setTitle("Select a language")
                            .setItems(statearray, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int item)
                                {
                                    // The index picks the matching object; its Name goes on the
                                    // button and its Code is kept for the save.
                                    JSONObject picked = states.getJSONObject(item);
                                    Set(R.id.statepick, picked.getString("Name"));
                                    state   =   picked.getString("Code");
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Copies the cached user's billing address and first credit card into the form; a missing
     * address, or a null or empty card list, leaves those fields as they are. The button shows the
     * address's stored state value, and state holds that same value for the save.
     */
    private void SetUserFromCache() {

        Address billingAddress = Main.CurrentUser.GetAddress(Address.BILLING_ADDRESS_TYPE);

        if (billingAddress != null) {
            Set(R.id.street, billingAddress.street);
            Set(R.id.unit, billingAddress.unit);
            Set(R.id.city, billingAddress.city);
            Set(R.id.zip, billingAddress.zip);
            Set(R.id.statepick, billingAddress.state);
            state = billingAddress.state;
        }

        // Only the first card is shown and edited; the save sends a one-card list.
        if (Main.CurrentUser.creditCardList!=null && Main.CurrentUser.creditCardList.size() >= 1) {

            CreditCard mainCard = Main.CurrentUser.creditCardList.get(0);


            Set(R.id.name, mainCard.cardholderName);
            Set(R.id.ccnum,mainCard.cardNumber);
            // Concatenating with an empty string turns the stored expiry values into button text.
            month.setText(""+mainCard.expirationMonth);
            year.setText(""+mainCard.expirationYear);
            // For country type 2 the zip label is replaced with the postal-code string via lokl;
            // this runs only when a card is present.
            if(Main.CurrentUser.CountryType==2)
                 Set(R.id.ziplabel,lokl(R.string.ENROLL_FORM_POSTAL_CODE));



        }

    }

    /**
     * Downloads the profile, replaces Main.CurrentUser with the first element of the returned
     * array and refills the form. Implicit true runs behind an already filled form; false shows a
     * blocking dialog and, on success, also requests states, because only then does a user first
     * exist.
     */
    private void GetProfile(final boolean Implicit) {
        // Skips the request when a load is already flagged or the activity is closing, so one
        // screen never starts two overlapping profile loads; the flag clears when the load ends.
        if (GettingProfile || isFinishing()) {
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("app-key", "YOUR_APP_KEY");
        ShowView(R.id.progress);
        GettingProfile = true;

        if (!Implicit) {
            dialogLoadingProfile = ProgressDialog.show(this, "Loading User Info", "Please wait..");
        }
        client.get(Main.GetApiPostUrl() + "profile/", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String rsp) {
                Log.d("TAG", "Billing profile received");
                if (dialogLoadingProfile != null && dialogLoadingProfile.isShowing()) {
                    dialogLoadingProfile.dismiss();
                }

                // An empty or unparsed body leaves the cached user and the form untouched, but the
                // flag and progress are still cleared below.
                JSONArray parsedata = Utilities.GetJsonArray(rsp);

                if (parsedata != null && parsedata.length() > 0) {
                    JSONObject obj = parsedata.getJSONObject(0);
                    // UPPER_CAMEL_CASE maps each Java field to a capitalized JSON key, so the
                    // field creditCardList is read from CreditCardList, the key the save also
                    // sends.
                    Gson mGson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                            .create();
                    Main.CurrentUser = mGson.fromJson(obj.toString(), User.class);
                    SetUserFromCache();
                    // An implicit load already requested states in onCreate, so only the blocking
                    // path asks for them here.
                    if (!Implicit)
                        getStates();
                }
                GettingProfile = false;
                HideView(R.id.progress);
            }

            @Override
            public void onFailure(Throwable throwable, String rsp) {
                GettingProfile = false;
                HideView(R.id.progress);
                if (dialogLoadingProfile != null && dialogLoadingProfile.isShowing()) {
                    dialogLoadingProfile.dismiss();
                }
                // Hands the failure body to error once the dialog and progress are gone.
                error(rsp);
            }
        });
    }

    /**
     * Builds the profile body from the form and sends it once. The SavingProfile flag keeps a
     * repeat tap from queuing a second request until the first answers. On success the screen
     * closes; on failure progress is hidden and the Volley error goes to FragVolley.
     */
    protected void SaveBillingInformation() {
        if (SavingProfile || isFinishing()) {
            return;
        }
        // Without a user (its load failed) the profile is fetched again instead of saved.
        if (Main.CurrentUser == null) {
            GetProfile(false);
            return;
        }
        JSONObject parameters = new JSONObject();

        JSONArray addressList = new JSONArray();
        JSONObject address = new JSONObject();
        JSONArray creditCardList = new JSONArray();
        JSONObject creditCard = new JSONObject();

        ShowView(R.id.progress);

        Address billingAddress = Main.CurrentUser.GetAddress(Address.BILLING_ADDRESS_TYPE);

        JSONObject address1 = new JSONObject();

        address1.put("FullStreetAddress",Get(R.id.street));
        address1.put("FullStreetAddress2",Get(R.id.unit));
        address1.put("ZipCode",Get(R.id.zip));
        // The state code is sent, not the name shown on the button.
        address1.put("State", state);
        address1.put("City", Get(R.id.city));
        address1.put("Country", Main.CurrentUser.CountryCode);
        address1.put("AddressType", 1);
        address1.put("CountryType", Main.CurrentUser.CountryType);

        addressList.put(address1);

        creditCard.put("CardholderName", Get(R.id.name));
        creditCard.put("CardNumber", Get(R.id.ccnum));
        creditCard.put("ExpirationMonth", Get(R.id.expmonth));
        creditCard.put("ExpirationYear", Get(R.id.expyear));
        creditCardList.put(creditCard);

        parameters.put("Addresses", addressList);
        parameters.put("CreditCardList", creditCardList);
        // Language and country also go at the top level of the body, besides the country header
        // here and the language header added to the request.
        parameters.put("language",Main.CurrentUser.LanguageType);
        parameters.put("country",Main.CurrentUser.CountryCode);

        Log.d("TAG", "Saving billing");

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.addHeader("app-key", "YOUR_APP_KEY");
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("country", "" + Main.CurrentUser.CountryType);

        // The body is built with the dalteza JSON types and reparsed into org.json, the type the
        // Volley request takes; a parse failure only prints a trace and leaves this null.
        org.json.JSONObject jsonObject = null;

        try {
            jsonObject = new org.json.JSONObject(parameters.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }



        String url = Main.GetApiPostUrl() + "profile/";
        // Set after every early return and just before the request is built, so only a queued
        // request can leave it true.
        SavingProfile = true;

        VolleyJsonObjectRequest jsObjRequest = new VolleyJsonObjectRequest(url, jsonObject,
                        new Response.Listener<org.json.JSONObject>() {
                            @Override
                            public void onResponse(org.json.JSONObject response) {
                                SavingProfile = false;
                                Log.w("TAG", "Billing saved");
                                HideView(R.id.progress);
                                // The screen closes only after the server accepts the save; on
                                // error it stays open with the entered values.
                                finish();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SavingProfile = false;
                        HideView(R.id.progress);
                        FragVolley.handleVolleyError(error, ActivEditBilling.this);
                    }
                }
        );

        jsObjRequest.addHeaderItem("language", String.valueOf(Main.CurrentUser.LanguageType));

        ((OnVolleyInteractionListener)this.getApplication()).getVolleyQueue().add(jsObjRequest);
    }

    /**
     * Uses the shared edit-profile menu; returning true shows it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activ_edit_profile, menu);
        return true;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
