/*
 * Validates the two fields and posts the company id, login and password to the account endpoint.
 * An answer without an error goes to didLogin, which builds the User, persists it and opens
 * MainActivity. A user name matching a mode word never reaches the network: changeMode hands the
 * new mode to the Application and clears the field. The progress view is shown before the request
 * and hidden in both callbacks.
 */
package com.callatro.login;

import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.AppConfig;
import com.callatro.MainActivity;
import com.callatro.prospector.R;
import com.callatro.webservice.OnLoginInteractionListener;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen. A good login fills MainActivity.currentUser and the "User" preference that
 * MainActivity restores, then opens MainActivity. The user names !fragdev, !fragprod, !fragstage
 * and !fragcustom (or !fc, which asks for the custom address) switch the backend instead.
 */
public class ActivLogin extends AppCompatActivity {
    /**
     * The Application object, which must implement OnLoginInteractionListener; it supplies the
     * company id and receives mode changes and password focus events.
     */
    OnLoginInteractionListener loginListener;
    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginListener = (OnLoginInteractionListener) getApplication();
        username = (EditText) findViewById(R.id.usernametxt);
        password = (EditText) findViewById(R.id.passwordtxt);
        findViewById(R.id.buttonlogin).setOnClickListener(new LoginClickListener(this));
        password.setOnFocusChangeListener(new PasswordFocusListener(this));
        findViewById(R.id.forgotpassword).setOnClickListener(new ForgotPasswordClickListener(this));
    }

    void login() {
        // The user name is trimmed but the password is not, so spaces around the password are sent
        // as typed.
        String user = username.getText().toString().trim();
        String pass = password.getText().toString();
        // Mode words are checked before the empty-field check, so a switch needs no password.
        if (changeMode(user)) {
            return;
        }
        // The user name is checked first: with both fields empty, only the missing user name
        // message appears.
        if (user.isEmpty() || pass.isEmpty()) {
            MainActivity.alertOk(getString(user.isEmpty() ? R.string.CLIENT_FORMS_FIELD_USERNAMEMISSING
                    : R.string.CLIENT_FORMS_FIELD_PASSWORDMISSING), null, this);
            return;
        }
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("companyid", loginListener.getCompanyId());
            parameters.put("login", user);
            parameters.put("password", pass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        VolleyJsonObjectRequest request = new VolleyJsonObjectRequest(AppConfig.getApiPostUrl() + "account",
                parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                // isNull is true both for a missing key and for a JSON null, so only a real
                // "Error" value stops the login.
                if (!response.isNull("Error")) {
                    MainActivity.alertOk(response.optString("Error"), null, ActivLogin.this);
                    return;
                }
                didLogin(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Not through FragVolley.handleVolleyError: it logs out on a 401, and nobody is
                // logged in yet.
                findViewById(R.id.progress).setVisibility(View.GONE);
                // With no network response the no-internet text is shown; otherwise the raw
                // response body is decoded in the platform's default charset.
                MainActivity.alertOk(error.networkResponse == null ? getString(R.string.ALERT_NO_INTERNET)
                        : new String(error.networkResponse.data), getString(R.string.ALERT_TITLE_INFO_TEXT), ActivLogin.this);
            }
        });
        // A 60-second timeout and zero retries, so Volley never sends the login POST a second
        // time.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(request);
    }

    /**
     * optString gives empty text for missing fields. LanguageIso and LanguageId fall back to the
     * values a new User already holds.
     */
    private void didLogin(JSONObject response) {
        User user = new User();
        user.sessionId = response.optString("SessionId");
        user.Name = response.optString("Name");
        user.CustomerKey = response.optString("CustomerKey");
        user.CustomerId = response.optString("CustomerId");
        user.LanguageIso = response.optString("LanguageIso", user.LanguageIso);
        user.LanguageId = response.optInt("LanguageType", user.LanguageId);
        user.CountryType = response.optInt("CountryType");
        MainActivity.currentUser = user;
        // The user is set first, so savelogininfo and the Gson copy below both see the new login.
        MainActivity.savelogininfo(this);
        // MainActivity restores the user from this Gson JSON kept under "User" in the default
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("User", new Gson().toJson(user)).apply();
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen, so pressing back in MainActivity does not return to it.
        finish();
    }

    /** The hidden backend switch: true when the user name was one of its words. */
    private boolean changeMode(String user) {
        // Set only by the fixed-mode branches; the custom branch and the no-match branch return
        // before it is used.
        int mode;
        if (user.equalsIgnoreCase("!fragdev")) {
            mode = AppConfig.DEV;
        } else if (user.equalsIgnoreCase("!fragprod")) {
            mode = AppConfig.PROD;
        } else if (user.equalsIgnoreCase("!fragstage")) {
            mode = AppConfig.STAGING;
        } else if (user.equalsIgnoreCase("!fragcustom") || user.equalsIgnoreCase("!fc")) {
            final EditText url = new EditText(this);
            url.setText("http://");
            new AlertDialog.Builder(this).setTitle("Enter Custom URL").setView(url)
                    .setPositiveButton(R.string.ALERT_BUTTON_OKAY_TEXT, (dialog, which) ->
                            loginListener.userChangedMode(AppConfig.Custom, url.getText().toString().trim()))
                    .setNegativeButton(R.string.CLIENT_ALERT_BUTTON_CANCEL_TEXT, null).show();
            username.setText("");
            return true;
        } else {
            return false;
        }
        // Fixed modes pass no URL; only the custom dialog supplies one.
        loginListener.userChangedMode(mode, null);
        username.setText("");
        return true;
    }

    /**
     * The listeners are static nested classes that keep an explicit activity reference, forwarding
     * each event to a method on it or on its loginListener.
     */
    static class LoginClickListener implements android.view.View.OnClickListener {
        final ActivLogin activity;

        LoginClickListener(ActivLogin activLogin) {
            this.activity = activLogin;
        }

        public void onClick(View v) {
            this.activity.login();
        }
    }

    static class PasswordFocusListener implements android.view.View.OnFocusChangeListener {
        final ActivLogin activity;

        PasswordFocusListener(ActivLogin activLogin) {
            this.activity = activLogin;
        }

        public void onFocusChange(View v, boolean hasFocus) {
            // Focus changes go straight to the Application listener, with this activity as the
            // context.
            this.activity.loginListener.onPasswordTextFocusChange(this.activity, v, hasFocus);
        }
    }

    static class ForgotPasswordClickListener implements android.view.View.OnClickListener {
        final ActivLogin activity;

        ForgotPasswordClickListener(ActivLogin activLogin) {
            this.activity = activLogin;
        }

        public void onClick(View v) {
            String url;
            // The mode comes from the launching intent's "mode" extra, defaulting to DEV. Only
            // PROD gets the production link; every other value, including STAGING and Custom, gets
            // the development link.
            switch (this.activity.getIntent().getIntExtra("mode", AppConfig.DEV)) {
                case AppConfig.PROD:
                    url = this.activity.getString(R.string.FORGOT_PASSWORD_LINK_PROD);
                    break;
                default:
                    url = this.activity.getString(R.string.FORGOT_PASSWORD_LINK_DEV);
                    break;
            }
            Log.v("login uri", url);
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
