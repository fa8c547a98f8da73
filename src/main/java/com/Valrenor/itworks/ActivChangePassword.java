/*
 * Lets the user set a new password. onCreate reports a screen view to the analytics tracker and
 * wires the save text to changepassword. That method checks the two fields, posts the password as
 * JSON through a Volley request on the application's queue, and shows progress meanwhile. On
 * success the screen closes and an alert appears; on error the server's text or a generic handler
 * is shown.
 */
package com.Valrenor.itworks;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;

import dalteza.JSONObject;

import org.json.JSONException;

public class ActivChangePassword extends ActivFrag {
    private static final String TAG = "ActivChangePassword";

    private ProgressDialog dialogLoadingProfile;
    private boolean GettingProfile = false;
    /**
     * True from sending the request until its response or error arrives.
     */
    private boolean SavingProfile = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activ_change_password);
	    // The application object must be a Global for this cast to succeed.
	    Tracker t = ((Global)this.getApplication()).getTracker();
	    t.setScreenName("MyProfile-ChangePassword");
	    t.send(new HitBuilders.ScreenViewBuilder().build());

        TextView savetxt =  (TextView)findViewById(R.id.savetxt);
        savetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               changepassword();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


   protected void changepassword() {


        // An empty password or two entries that differ end the call silently, with no request
        // sent.
        if (Get(R.id.pass).length()==0)
             return;
        if(!Get(R.id.pass).equals(Get(R.id.pass2)))
            return;
            // Request body has the form {"Password": value}.
            JSONObject parameters = new JSONObject();
            parameters.put("Password", Get(R.id.pass));
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("session-id", Main.sessionID);
        client.addHeader("app-key", "YOUR_APP_KEY");
        client.addHeader("Language", "1");
         ShowView(R.id.progress);
          SavingProfile= true;
         final String url=Main.GetApiPostUrl()+"changepassword/";


        // VolleyJsonObjectRequest takes org.json objects, so the dalteza object is converted by a
        // string round-trip; if parsing fails, jsonObject stays null.
        org.json.JSONObject jsonObject=null;
        try {
            jsonObject=new org.json.JSONObject(parameters.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(url, jsonObject, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                SavingProfile = false;
                Log.w("rsp:", response.toString());
                HideView(R.id.progress);
                finish();
                Main.alertOk(TAG,"RSP!!",ActivChangePassword.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = error.getMessage();
                if (message != null)
                    Log.d(TAG, message);

                // a plain-text reply fails JSON parsing; show the text it carried
                if (message != null && message.contains("org.json.JSONException")){
                    // Drops a fixed 30-character prefix and the type-conversion phrase; the
                    // remainder is shown as the alert message.
                    String s = message.substring(30).replace("of type java.lang.String cannot be converted to JSONObject", "");
                        Main.alertOk(s, "Response:", ActivChangePassword.this);
                }
                else
                    FragVolley.handleVolleyError(error, ActivChangePassword.this);
                // The flag and the progress view are reset on both error paths.
                SavingProfile = false;
                HideView(R.id.progress);
            }
        }) ;
        volleyJsonObjectRequest.addHeaderItem("Language", "1");
        // A 30-second timeout with 0 retries, so Volley sends the request at most once. The
        // application must implement OnVolleyInteractionListener to supply the queue.
        volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ((OnVolleyInteractionListener)getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);
    }
}
