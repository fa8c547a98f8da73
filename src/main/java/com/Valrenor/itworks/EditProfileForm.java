/*
 * Shows the signed-in user's profile in a form and saves the contact fields back to the server.
 * onCreate sends a screen view, wires the save text to SaveUserInfo, and either fills the form
 * from the cached Main.CurrentUser and refreshes it silently, or loads it behind a blocking
 * dialog. GetProfile replaces Main.CurrentUser with the server's reply and refills the form
 * through SetUserFromCache. SaveUserInfo posts the email and phone numbers through the
 * application's Volley queue and closes the screen on success. GettingProfile and SavingProfile
 * each let only one fetch or one save run at a time.
 */
package com.Valrenor.itworks;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.login.User;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import dalteza.JSONArray;
import dalteza.JSONObject;

import org.json.JSONException;

import utilities.Utilities;

public class EditProfileForm extends ActivFrag {

    Button buttonDate;

    static final int DATE_DIALOG_ID = 0;
    private ProgressDialog dialogLoadingProfile;
    /**
     * Birth date parts set by SetUserFromCache: the full year, the zero-based month and the day of
     * the month.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Set when the fetch starts and cleared in both its success and its failure handler.
     */
    private boolean GettingProfile = false;
    /**
     * Set when a save is queued and cleared in both the response and the error listener, so a
     * failed save can be retried.
     */
    private boolean SavingProfile = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_edit_profile_form);

        // Requires the application to be Global, whose getTracker creates the tracker once and
        // then reuses it.
        Tracker t = ((Global) getApplication()).getTracker();
        t.setScreenName("MyProfile-EditProfile");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        TextView savetxt = (TextView) findViewById(R.id.savetxt);

        savetxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SaveUserInfo();

            }

        });

        // With a cached user the form fills at once and the refresh runs with no dialog; without
        // one, a dialog blocks until the profile arrives.
        if(Main.CurrentUser != null)
        {
            SetUserFromCache();
            GetProfile(true);
        }
        else
        {
            GetProfile(false);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Requires Main.CurrentUser to be non-null; onCreate checks it, and GetProfile sets it just
     * before the call.
     */
    private void SetUserFromCache()
    {
        RadioButton radioButton0 = (RadioButton) findViewById(R.id.radio0);
        RadioButton radioButton1 = (RadioButton) findViewById(R.id.radio1);

        // GenderType 1 checks radio0; any other value, 0 included, checks radio1.
        if(Main.CurrentUser.GenderType == 1)
            radioButton0.setChecked(true);
        else
            radioButton1.setChecked(true);

        Set(R.id.fname, Main.CurrentUser.FirstName);
        Set(R.id.lname, Main.CurrentUser.LastName);
        Set(R.id.company, Main.CurrentUser.CompanyName);
        Set(R.id.email, Main.CurrentUser.Email);
        buttonDate = (Button) findViewById(R.id.datepick);
        // The raw DOB text stays on the button whenever the reformatting below is skipped or
        // fails.
        buttonDate.setText(Main.CurrentUser.DOB);
        Set(R.id.phone, Main.CurrentUser.PhoneNumber);
        Set(R.id.m_phone, Main.CurrentUser.mobilePhone);
        Set(R.id.o_phone, Main.CurrentUser.officePhone);

        String datestring;
        // Only a value longer than 10 characters is cut: "1985-03-07T00:00:00" becomes
        // "1985-03-07". A bare 10-character date becomes "" and is not reformatted.
        if(Main.CurrentUser.DOB!= null && Main.CurrentUser.DOB.length() > 10)
        {
            datestring = Main.CurrentUser.DOB.substring(0, 10);
        }
        else
        {
            datestring = "";
        }

        if(datestring.length() > 9)
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {

                Date result = df.parse(datestring);
                System.out.println("date parsed");
                Calendar cal = Calendar.getInstance();
                cal.setTime(result);

                // Date.getYear counts from 1900 and getMonth counts from 0, so 1985-03-07 gives
                // mYear 1985, mMonth 2 and mDay 7.
                mYear = result.getYear()+1900;
                mMonth = result.getMonth();
                mDay = result.getDate();

                String month, day;
                // Pads the month and day to two digits, so the example above shows "03-07-1985".
                if(mMonth + 1 < 10)
                    month = "0"+(mMonth+1);
                else
                    month = ""+(mMonth+1);

                if(mDay < 10)
                    day = "0"+mDay;
                else
                    day =""+mDay;

                buttonDate.setText(month + "-" + day + "-" + mYear);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Implicit true makes this a background refresh with no dialog.
     */
    private void GetProfile(boolean Implicit){
        // Only one profile fetch runs at a time; GettingProfile clears when it ends, so a save
        // without a user can fetch again.
        if(!(GettingProfile || isFinishing())) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.addHeader("session-id", Main.sessionID);
            client.addHeader("app-key", "YOUR_APP_KEY");
            GettingProfile = true;
            if(!Implicit)
                dialogLoadingProfile = ProgressDialog.show(this, "Loading User Info", "Please wait..");

            client.get(Main.GetApiPostUrl() + "profile/", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String rsp) {
                    // called when response HTTP status is "200 OK"
                    Log.d("TAG", "Profile received");
                    GettingProfile = false;

                    if (dialogLoadingProfile != null && dialogLoadingProfile.isShowing())
                        dialogLoadingProfile.dismiss();
                    JSONArray parsedata = Utilities.GetJsonArray(rsp);
                    // Expects a JSON array and uses only its first element; an empty or
                    // unparseable reply leaves the cached user and the form unchanged.
                    if (parsedata != null && parsedata.length() > 0) {
                        JSONObject obj = parsedata.getJSONObject(0);
                        // UPPER_CAMEL_CASE maps a field such as mobilePhone to the JSON key
                        // "MobilePhone"; already capitalised fields such as FirstName match
                        // unchanged.
                        Gson gson = new GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                                .create();
                        // Replaces the shared cached user, which other screens read through
                        // Main.CurrentUser.
                        Main.CurrentUser = gson.fromJson(obj.toString(), User.class);
                        SetUserFromCache();
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    Log.d("TAG","Failure");
                    GettingProfile = false;
                    if(dialogLoadingProfile != null && dialogLoadingProfile.isShowing())
                        dialogLoadingProfile.dismiss();

                }

            });
        }

    }

    /**
     * Only the email and the three phone fields are sent; the names, company, gender and date
     * shown in the form are not.
     */
    protected void SaveUserInfo(){
        if(!(SavingProfile||isFinishing())) {
            // Without a user (its fetch failed) the profile is fetched again instead of saved.
            if(Main.CurrentUser == null) {
                GetProfile(false);
                return;
            }
            JSONObject parameters = new JSONObject();
            parameters.put("Email", Get(R.id.email));
            parameters.put("PhoneNumber", Get(R.id.phone));
            parameters.put("MobilePhone", Get(R.id.m_phone));
            parameters.put("OfficePhone", Get(R.id.o_phone));

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.addHeader("app-key", "YOUR_APP_KEY");
            client.addHeader("session-id", Main.sessionID);
            // The country and language headers come from the cached user, checked above.
            client.addHeader("country", "" + Main.CurrentUser.CountryType);
            client.addHeader("language", "" + Main.CurrentUser.LanguageType);
            SavingProfile = true;

            ShowView(R.id.progress);
            // Round-trips through a string to turn the dalteza object into the org.json type the
            // Volley request takes; if parsing throws, jsonObject stays null.
            org.json.JSONObject jsonObject = null;
            try {
                jsonObject = JSONObjectInstrumentation.init(parameters.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Same "profile" path as the fetch but without the trailing slash, with the JSON body
            // built above.
            String url = Main.GetApiPostUrl() + "profile" ;
            VolleyJsonArrayRequest volleyJsonObjectRequest = new VolleyJsonArrayRequest(url, jsonObject, new Response.Listener<org.json.JSONArray>() {

                @Override
                public void onResponse(org.json.JSONArray response) {
                    Log.w("TAG", "Profile saved");
                    SavingProfile = false;

                    HideView(R.id.progress);
                    // The screen closes on success before the cached user is updated from the
                    // reply.
                    finish();
                    Toast.makeText(EditProfileForm.this, R.string.updated_profile_info, Toast.LENGTH_LONG).show();
                    if (response != null && response.length() > 0) {

                        org.json.JSONObject obj = null;
                        try {
                            obj = response.getJSONObject(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                                .create();
                        // Uses the same Gson naming rule as GetProfile, so the saved reply
                        // refreshes Main.CurrentUser the same way a fetch does.
                        Main.CurrentUser = gson.fromJson(obj.toString(), User.class);
                    } else
                        Log.d("profile", "null profile data");

                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // On error the form stays open and FragVolley.handleVolleyError reports the
                    // failure.
                    HideView(R.id.progress);

                    FragVolley.handleVolleyError(volleyError, EditProfileForm.this);

                    SavingProfile = false;
                }
            });

            // Uses the application's shared queue; Global creates it on first use.
            RequestQueue mRequestQueue = ((OnVolleyInteractionListener)getApplication()).getVolleyQueue();
            mRequestQueue.add(volleyJsonObjectRequest);
        }

    }


    public void onDestroy()
    {
        super.onDestroy();
        // Dismissed here so that the loading dialog does not outlive the activity.
        if( dialogLoadingProfile != null && dialogLoadingProfile.isShowing() )
            dialogLoadingProfile.dismiss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activ_edit_profile, menu);
        // Returning true shows the inflated menu.
        return true;
    }

}
