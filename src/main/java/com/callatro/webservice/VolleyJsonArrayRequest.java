/*
 * A Volley JSON-array request whose headers carry the shared credentials from FragVolley, read
 * each time Volley asks for headers, plus any extras added per request. Some constructors also
 * overwrite the shared app key and session token, which changes what every later request sends.
 * checkInitialized only logs when either credential is null and never stops the request.
 */
package com.callatro.webservice;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyJsonArrayRequest extends JsonArrayRequest {

    /**
     * Per-request extras; getHeaders writes the three credential entries into this same map.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    public static final String TAG = "PostJsonArrayRequest";



    /**
     * A POST with listeners that only log, for fire-and-forget sends. Like the constructor that
     * takes an array, it sets the global credentials that every later request sends too.
     */
    public VolleyJsonArrayRequest(String url, JSONObject jsonRequest, String appKey,String sessionToken) {
        super(Method.POST, url, jsonRequest,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(final JSONArray response) {
                        Log.d(TAG, "data sent");
                        if (response != null) {
                            Log.d(TAG, "response = " + response);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (error.getMessage() != null) {
                            Log.d(TAG, error.getMessage());
                        }
                    }
                });
        // The globals are set before the check, so it warns only when the given key or token is
        // null.
        FragVolley.appKey = appKey;
        FragVolley.sessionToken = sessionToken;
        this.checkInitialized();
    }

    public VolleyJsonArrayRequest(int method, String url, Response.Listener<JSONArray> listener,
                             JSONObject jsonRequest, Response.ErrorListener errorListener) {
        super(method, url,jsonRequest, listener, errorListener);
        this.checkInitialized();
    }

    public VolleyJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Volley's three-argument form sends a GET with no body.
        super(url, listener, errorListener);
        this.checkInitialized();
    }

    public VolleyJsonArrayRequest(String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
    }

    /**
     * Leaves the build number and the logout callback as they were.
     */
    public VolleyJsonArrayRequest(String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener,String apiKey, String sessionToken) {
        super(Method.POST, url, jsonRequest, listener, errorListener);
        FragVolley.appKey = apiKey;
        FragVolley.sessionToken = sessionToken;

    }

    void checkInitialized() {
        if (FragVolley.appKey == null || FragVolley.sessionToken == null) {
            // Logs only; the build number is not checked and construction carries on.
            Log.e(TAG, "Please Have Base Application Call " + this.getClass().getSimpleName() + ".initialize(String,String) method");
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Runs when Volley sends the request, so credentials changed after construction are still
        // used; an extra added as "app-key" is replaced here by the shared value.
        mHeaders.put("session-id", FragVolley.sessionToken);
        mHeaders.put("app-key", FragVolley.appKey);
        mHeaders.put("build-number",FragVolley.buildNumber);
        return mHeaders;
    }
    public void addHeaderItem(String key,String val){
       // Call before the request is sent; the keys session-id, app-key and build-number get
       // overwritten by getHeaders.
       mHeaders.put(key,val);
    }

}
