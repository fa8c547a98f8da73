/*
 * Hosts the Prospector screens in one container and acts as their OnProspectorInteractionListener.
 * onCreate reads the server URL, user details and session values from the intent extras. It then
 * shows the home screen if contacts were already loaded, or the welcome screen if not. Fragments
 * and their click listeners call back into this activity to swap fragments, ask for the contacts
 * permission and send lead counts to the server. The permission result goes only to the most
 * recently registered callback, so a caller must register before it requests.
 */
package com.callatro.prospector;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;

import com.android.volley.RequestQueue;
import com.callatro.prospector.contact.Contact;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main Fragment holding activity for all Prospector fragments.
 *
 */
@Deprecated
public class ProspectorMainActivity extends AppCompatActivity implements OnProspectorInteractionListener {

    public static final String TAG = "ProspectorMainActivity";
    public static final String API2_URL_PARAM = "api2_url";
    public static final String USER_NAME_PARAM = "user_name";
    public static final String IMAGE_URL_PARAM = "profile_url";
    public static final String APP_KEY_PARAM = "app-key";
    public static final String SESSION_TOKEN_PARAM = "session-id";

    /**
     * These fields are static, so every instance sees the values from the latest onCreate that had
     * extras. When extras are missing they keep earlier values, or null on a first start.
     */
    private static String api2Url;
    private static String appKey;
    private static String sessionToken;

    /**
     * Start as empty strings, but onCreate overwrites them from the extras, where a missing key
     * gives null.
     */
    public String userpic = "";
    public String username = "";

    /**
     * Stays null until sendCountsToServer first runs, which is why onStop checks it before
     * cancelling.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle bundle = this.getIntent().getExtras();

        // Without extras every static field keeps its old value, so later calls such as
        // sendCountsToServer may see a null URL.
        if (bundle != null) {
            api2Url = bundle.getString(API2_URL_PARAM);
            username = bundle.getString(USER_NAME_PARAM);
            userpic = bundle.getString(IMAGE_URL_PARAM);
            appKey = bundle.getString(APP_KEY_PARAM);
            sessionToken = bundle.getString(SESSION_TOKEN_PARAM);
        }
        else {
            Log.e(TAG, "PLEASE send Params in intent!!!");
        }

        SharedPreferences preferences = getSharedPreferences(Prospector.PREFERENCES_KEY, MODE_PRIVATE);

        // The flag defaults to false, so a first run, with no flag stored yet, opens the welcome
        // screen rather than home.
        if (preferences.getBoolean(Prospector.CACHE_LOADED_CONTACTS_KEY, false)) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            ProspectorHomeFragment homeFragment = new ProspectorHomeFragment();
            fragmentTransaction.replace(R.id.container, homeFragment);

            fragmentTransaction.commit();
        }
        else {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            ProspectorWelcomeFragment welcomeFragment = new ProspectorWelcomeFragment();
            fragmentTransaction.replace(R.id.container, welcomeFragment);

            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.prospector_sort_overflow_menu, menu);
        return true;
    }

    /**
     * Back cannot return to the replaced fragment, because this transaction adds no back-stack
     * entry.
     */
    public void replaceFragmentNoBackstack(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.container, fragment);

        fragmentTransaction.commit();
    }

    public void replaceFragmentAddBackstack(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The back-stack entry is named after the fragment's simple class name, e.g.
        // "ProspectorTutorial". Back then pops it and restores the previous fragment.
        fragmentTransaction.replace(R.id.container, fragment, "latestfragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());

        fragmentTransaction.commit();
    }

    public void sendCountsToServer(int hotCount, int coldCount, int pendingCount, int unWorkableCount, int wonCount) {
        // A null URL means no extras ever supplied it; the counts are logged and not sent.
        if (api2Url == null) {
            Log.e(TAG, "API2 URL IS NULL!!!");
        }
        else {
            JSONObject body = new JSONObject();
            try {
                body.put("HotCount", hotCount);
                body.put("ColdCount", coldCount);
                body.put("PendingCount", pendingCount);
                body.put("UnWorkableCount", unWorkableCount);
                body.put("WonCount", wonCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "sending" + body.toString());

            // Every call uses the app's one queue; onStop cancels this activity's requests on it by
            // their tag.
            mRequestQueue = ((OnVolleyInteractionListener) getApplication()).getVolleyQueue();
            // The path is appended by plain concatenation, so the base must end in "/" to give
            // base + "prospector/hotcold".
            String url = api2Url + "prospector/hotcold";
            Log.d(TAG, "Session Token set = " + (sessionToken != null));

            VolleyJsonObjectRequest req = new VolleyJsonObjectRequest(url, body);
            // This string must match the one passed to cancelAll in onStop, or the request will
            // not be cancelled there.
            req.setTag("ProspectorMainActivity");

            mRequestQueue.add(req);
        }
    }

    @Override
    protected void onStop () {
        super.onStop();

        if (mRequestQueue != null) {
            mRequestQueue.cancelAll("ProspectorMainActivity");
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment contained = fm.findFragmentById(R.id.container);

        // A tutorial on screen gets the first chance at Back, for example to step to an earlier
        // page. The default back behaviour runs only when handleBackPressed returns false.
        if (contained instanceof ProspectorTutorial) {
            if (!((ProspectorTutorial) contained).handleBackPressed())
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }

    /**
     * Only one callback is held, so each registration replaces the previous one.
     */
    private Prospector.ContactPermissionCallback mContactPermissionCallback;

    @Override
    public void setContactPermissionCallback(Prospector.ContactPermissionCallback contactPermissionCallback) {
        mContactPermissionCallback = contactPermissionCallback;
    }

    @Override
    public void requestReadContactPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, Prospector.PERMISSION_READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored. An empty grant array, as when the request
        // is interrupted, counts as denied.
        if (requestCode == Prospector.PERMISSION_READ_CONTACTS && mContactPermissionCallback != null) {
            mContactPermissionCallback.onCallback(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /** This activity has no side menu, drawer or media library: these do nothing here. */
    @Override
    public void toggleSideMenu() {
    }

    @Override
    public void setDrawerLockMode(int mode) {
    }

    @Override
    public void openMediaLibrary() {
    }

    @Override
    public String getFullName() {
        return username;
    }

    @Override
    public String getProfilePicURL() {
        return userpic;
    }

    @Override
    protected void onDestroy() {
        // clears the shared contacts list
        super.onDestroy();
        Contact.clearContactsArrayList();
    }
}
