/*
 * Keeps the app key, session token and build number in static fields that the request classes copy
 * into their headers. It also turns Volley errors into log lines and OK dialogs. A 401 response
 * and the OK button of the unauthorized dialog both call the one stored logout callback, so
 * initialize or setLogoutCallback has to run before either can happen.
 */
package com.callatro.webservice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.callatro.prospector.R;

public class FragVolley {
    public static final String TAG = "FragVolley";

    /**
     * Shared by every request in the process; request constructors that take credentials overwrite
     * these too, so the last writer wins.
     */
    public static String sessionToken = null;
    public static String appKey = null;
    public static String buildNumber = null;
    /**
     * Set by initialize or setLogoutCallback and called directly, so it must be set before a 401
     * arrives or the unauthorized dialog is confirmed.
     */
    static LogoutCallback mLogoutCallback;
    public interface LogoutCallback {
        void logout();
    }

    public static void handleVolleyError(VolleyError error, Context ctx) {
        handleVolleyError(error,ctx,"");
    }
    public static void handleVolleyError(VolleyError volleyError,Context ctx,@Nullable String tag) {
        // An empty or null tag falls back to TAG, so the two-argument overload logs under
        // FragVolley.
        if(TextUtils.isEmpty(tag))
            tag = TAG;
        int statusCode = 0;
        String data = null;
        Log.d(tag, "error appkey: " + appKey);

        if (volleyError != null
                && volleyError.networkResponse != null) {
            statusCode = volleyError.networkResponse.statusCode;
            Log.w(tag, "FragVolley response code:" + statusCode);
            byte bytes[] = volleyError.networkResponse.data;
            int len = bytes.length;
            StringBuilder chars = new StringBuilder(len);
            // Each byte becomes one char, so a 5-byte body gives a 5-char message that the alert
            // shows as is.
            for (int i = 0; i < len; i++) {
                chars.append((char) bytes[i]);
            }
            data = chars.toString();
            Log.d(tag, "FragVolley Server error data: " + data);
            // The logout runs before the alert is built, so on a 401 the user is logged out and
            // still sees the server body.
            if (statusCode == 401) {
                mLogoutCallback.logout();
            }
            // With a null context only the logging and the 401 logout happen.
            if(ctx != null)
                alertOk(data, ctx.getString(R.string.ALERT_TITLE_INFO_TEXT), ctx);
        } else {
            if (volleyError != null) {
                Log.w(tag, "FragVolley network response is null " + volleyError.toString());
            } else {
                Log.w(tag, "FragVolley network response is null ");
            }
            if(ctx != null)
                alertOk(ctx.getString(R.string.ALERT_NO_INTERNET), ctx.getString(R.string.ALERT_TITLE_INFO_TEXT), ctx);
        }
    }

    public static void alertUnauthorized(String message,Context ctx) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.CLIENT_LOGIN_UNAUTHORIZED_TITLE);
        message = message == null ? "" : message;
        builder.setMessage(message);
        final AlertDialog alertDialog = builder.create();
        // Logout waits for the user to tap OK and runs after the dialog is dismissed.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        mLogoutCallback.logout();
                    }
                });
        alertDialog.show();
    }

    public static void alertOk(String message, String title,Context ctx) {
        // The context must be an Activity or the cast throws; a finishing Activity gets no dialog
        // at all.
        Activity host = (Activity) ctx;
        if(!host.isFinishing()){

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            title = title == null ? "" : title;
            // The match ignores case, so "ERROR" or "eRRor" is shown as "Error"; other titles pass
            // through unchanged.
            if (title.toLowerCase().equals("error")) {
                title = "Error";
            }
            builder.setTitle(title);
            message = message == null ? "" : message;
            builder.setMessage(message);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog.show();
        }
    }
    /**
     * Sets all four shared values at once, while the credential-taking request constructors set
     * only the key and token.
     */
    public static void initialize(String appKey,String sessionToken,String buildNumber,LogoutCallback logoutCallback){
        FragVolley.appKey = appKey;
        FragVolley.sessionToken = sessionToken;
        FragVolley.buildNumber = buildNumber;
        mLogoutCallback = logoutCallback;
        // the token itself is kept out of the log
        Log.d(TAG,"session: "+(sessionToken != null ? "set" : "null"));

    }
    public static void setLogoutCallback(LogoutCallback callback){
        mLogoutCallback = callback;
    }
}
