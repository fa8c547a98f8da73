/*
 * A Volley JSON-object request that adds the shared FragVolley credentials and build number to its
 * headers when sent, alongside per-request extras. The constructors without listeners install ones
 * that just log the response or the error message. Its static initialize fills the three shared
 * values but not the logout callback, and checkInitialized runs again in getHeaders, so a missing
 * key or token is logged at send time.
 */
package com.callatro.webservice;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyJsonObjectRequest extends JsonObjectRequest {

    private Map<String, String> mHeaders = new HashMap<>();

    public static final String TAG = "PostJsonObjectRequest";


    /**
     * The given method is kept; the listeners only log.
     */
    public VolleyJsonObjectRequest(int method, String url, JSONObject jsonRequest) {
        super(method, url,jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "data sent");
                if (response != null) {
                    Log.d(TAG, "response = " + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d(TAG, error.getMessage());
                }
            }
        });
        this.checkInitialized();
    }
    /**
     * No check at construction; getHeaders still checks when the request is sent.
     */
    public VolleyJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url,jsonRequest, listener, errorListener);
    }

    public VolleyJsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Volley's three-argument form sends a GET with no body.
        super(url, listener, errorListener);
        this.checkInitialized();
    }


    public VolleyJsonObjectRequest(String url, JSONObject jsonRequest) {
        // Always a POST, with listeners that only log.
        super(Method.POST, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "data sent");
                if (response != null) {
                    Log.d(TAG, "response = " + response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d(TAG, error.getMessage());
                }
            }
        });
        this.checkInitialized();
    }
    public VolleyJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
        this.checkInitialized();
    }

    public VolleyJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,String apiKey, String sessionToken) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
        // Set before checkInitialized, so it warns only if these arguments are null; the build
        // number is untouched.
        FragVolley.appKey = apiKey;
        FragVolley.sessionToken = sessionToken;
        this.checkInitialized();

    }
    @SuppressWarnings("unused")
    public static void initialize(String apiKey, String sessionToken,String version) {
        FragVolley.appKey = apiKey;
        FragVolley.sessionToken = sessionToken;
        FragVolley.buildNumber = version;
    }

    void checkInitialized() {
        if (FragVolley.appKey == null || FragVolley.sessionToken == null) {
            Log.e(TAG, "Please Have Base Application Call " + this.getClass().getSimpleName() + ".initialize(String,String) method");
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Repeats the check whenever headers are built, so a missing credential is also logged at
        // send time.
        this.checkInitialized();
        // An extra with one of these three names from addHeaderItem is replaced here by the shared
        // value.
        mHeaders.put("session-id", FragVolley.sessionToken);
        mHeaders.put("app-key", FragVolley.appKey);
        mHeaders.put("build-number",FragVolley.buildNumber);
        return mHeaders;
    }
    public void addHeaderItem(String key,String val){
       // Must be called before the request is sent to take effect.
       mHeaders.put(key,val);
    }

}
