/*
 * Hosts the app's main screen. It restores the signed-in user from default shared preferences into
 * the static currentUser, applies the device locale, builds the navigation drawer and swaps
 * fragments in the container view. onCreate takes one of two paths. With a stored session it sets
 * up FragVolley, starts push registration, shows the timeline and fetches the profile. Without one
 * it opens the login activity and finishes. Fragments and the drawer adapter call back through the
 * implemented interfaces to navigate, toggle the drawer, request permissions and post counts.
 * getlogininfo, savelogininfo and logoutcleardata keep currentUser's session fields in step with
 * the same seven preference keys.
 */
package com.callatro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.callatro.enrollment.fragments.EnrollmentCountryFragment;
import com.callatro.enrollment.interfaces.IBackStack;
import com.callatro.enrollment.interfaces.ILanguage;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.events.EventDetailsFragment;
import com.callatro.events.EventsFragment;
import com.callatro.events.OnEventInteraction;
import com.callatro.gcm.RegistrationIntentService;
import com.callatro.login.ActivLogin;
import com.callatro.login.User;
import com.callatro.medialibrary.MediaLibraryFragment;
import com.callatro.medialibrary.OnMediaLibraryInteractionListener;
import com.callatro.navdrawer.NavigationDrawerArrayAdapter;
import com.callatro.navdrawer.OnNavigationDrawerAdapterInteraction;
import com.callatro.news.NewsFragment;
import com.callatro.news.NewsInteractionListener;
import com.callatro.profile.Profile;
import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.Prospector;
import com.callatro.prospector.R;
import com.callatro.prospector.prospectorV2.ProspectorGameFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorHomeFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorSettingsFragmentV2;
import com.callatro.prospector.prospectorV2.ProspectorTutorialV2;
import com.callatro.prospector.prospectorV2.ProspectorWelcomeFragmentV2;
import com.callatro.shopping.OnShoppingManagerInteractionListener;
import com.callatro.shopping.ShoppingManagerFragment;
import com.callatro.timeline.TimeLineFragment;
import com.callatro.timeline.TimelineInteractionListener;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden interface methods below are how hosted fragments and the drawer adapter reach
 * this activity for navigation, drawer control, permissions, locale and server mode.
 */
public class MainActivity extends AppCompatActivity implements OnProspectorInteractionListener,
        OnMediaLibraryInteractionListener, OnShoppingManagerInteractionListener, IBackStack, ILanguage,
        OnEventInteraction, ActivityCompat.OnRequestPermissionsResultCallback, NewsInteractionListener,
        TimelineInteractionListener, OnNavigationDrawerAdapterInteraction {
    /**
     * onRequestPermissionsResult matches this code to route the result to
     * mCameraPermissionCallback. The contacts request uses code 0 instead.
     */
    public static final int PERMISSIONS_REQUEST_CAMERA = 123;
    /**
     * Static user shared across the process. getlogininfo, savelogininfo and logoutcleardata read
     * or write its fields directly, so it must be non-null when they run. onCreate makes sure of
     * that, but logout sets it back to null.
     */
    public static User currentUser;
    public static JSONArray FeaturedMedia = new JSONArray();
    public static JSONArray ProductTree = new JSONArray();
    private static final String TAG = "Main";
    /**
     * Request code passed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Last fragment handed to a replace method. The drawer click handler also re-reads it from the
     * container, so selecting the media library again does not reload it.
     */
    Fragment mFragment;
    public ImageView backButton;
    public ImageView menuButton;
    public Button checkout;
    public Button infobutton;
    public TextView badge;
    /**
     * Drawer titles, resolved to strings in populateNavigationDrawer. The click handler acts on
     * positions 1 to 6 in this order, so reordering this array needs a matching change to the
     * switch cases.
     */
    int[] itemTexts = new int[]{R.string.CLIENT_SIDEMENU_HOMEFEED_TITLE,
            R.string.CLIENT_SIDEMENU_PROSPECTOR_TITLE,
            R.string.CLIENT_SIDEMENU_MEDIA_TITLE,
            R.string.CLIENT_SIDEMENU_NEWS_TITLE,
            R.string.CLIENT_SIDEMENU_CONTACT_TITLE,
            R.string.CLIENT_SIDEMENU_LOGOUT_TITLE
    };
    /**
     * Drawer icons, paired by index with itemTexts when both lists are handed to the adapter.
     */
    int[] itemImages = new int[]{R.drawable.side_menu_home,
            R.drawable.side_menu_media,
            R.drawable.side_menu_media,
            R.drawable.side_menu_news,
            R.drawable.side_menu_contact,
            R.drawable.side_menu_log_out
    };
    private NavigationDrawerArrayAdapter mNavigationDrawerAdapter;
    private ListView mDrawerListView;
    private NavigationView mNavigationDrawer;
    private DrawerLayout mDrawerLayout;
    private ImageView titleImage;
    private TextView titleText;
    private View mContainerHeaderView;
    private RequestQueue mRequestQueue;
    /**
     * Created in setupGcm, registered for "registrationComplete" in onResume and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Set through setContactPermissionCallback and invoked when a request with code 0 completes.
     */
    private Prospector.ContactPermissionCallback mContactPermissionCallback;

    private Button cartbutton;
    /**
     * Set through setCameraPermissionCallback and invoked when a PERMISSIONS_REQUEST_CAMERA
     * request completes.
     */
    private Profile.CameraPermissionCallback mCameraPermissionCallback;


    @Override
    public void setDrawerLockMode(int pLockMode) {
        // Only the three DrawerLayout lock constants are applied. Any other value is ignored, and
        // so is any call made before populateNavigationDrawer has found the drawer.
        if (mDrawerLayout != null && (pLockMode == DrawerLayout.LOCK_MODE_LOCKED_CLOSED || pLockMode == DrawerLayout.LOCK_MODE_LOCKED_OPEN || pLockMode == DrawerLayout.LOCK_MODE_UNLOCKED)) {
            mDrawerLayout.setDrawerLockMode(pLockMode);
        }
    }


    @Override
    public void requestReadContactPermission() {
        // Request code 0 is what onRequestPermissionsResult checks for contacts.
        // setContactPermissionCallback must be called first, or the result has no callback to
        // reach.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_CONTACTS},
                0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco has to be initialised before any of its views are inflated, so this runs ahead of
        // setContentView.
        Fresco.initialize(this);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // screen size in dp
        float logicalDensity = getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp. For example, 1080 px at density 3.0 gives 360 dp. The
        // values are only logged.
        float dpWidth = size.x / logicalDensity;
        float dpHeight = size.y / logicalDensity;

        Log.v("Dimensions", "Screen width = " +
                dpWidth
                + ". Screen height = " +
                dpHeight
                + ".");


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = sp.getString("User", "");
        // An empty or missing "User" string, as on a first launch, makes Gson return null.
        // getlogininfo then writes into currentUser, so an empty User takes its place.
        currentUser = gson.fromJson(json, User.class);
        if (currentUser == null) {
            currentUser = new User();
        }
        // getlogininfo overwrites the session fields from their own preference keys. Those keys
        // therefore win over any values stored inside the serialized User JSON.
        getlogininfo(this);

        String lang = Locale.getDefault().toString();
        // Locale.toString gives a form such as "en_US". It is turned into "en-US" because
        // AssignLocale splits on the hyphen.
        if (lang.contains("_")) {
            lang = lang.replace("_", "-");
        }
        AppConfig.LANGUAGE_ISO = lang;
        // The locale is applied before setContentView so that the inflated layout and the drawer
        // titles resolve strings in it.
        AssignLocale(this, AppConfig.LANGUAGE_ISO);

        setContentView(R.layout.activity_main);

        backButton = (ImageView) findViewById(R.id.img_back_arrow);
        checkout = (Button) findViewById(R.id.checkoutbutton);
        titleText = (TextView) findViewById(R.id.head_text);

        mContainerHeaderView = findViewById(R.id.layout_header);

        // Must follow setContentView, because the drawer views are looked up by id.
        populateNavigationDrawer();

        // A "msg" extra, when present, is shown in a dialog that uses the same text as both title
        // and message.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String value = extras.getString("msg");
            if (value != null) {
                MainActivity.alertOk(value, value, this);
            }
        }


        // This reloads the stored fields a second time.
        getlogininfo(this);
        // getlogininfo defaults the session to an empty string. An empty or missing session ID
        // therefore takes the login branch below.
        if (currentUser != null && currentUser.sessionId != null && currentUser.sessionId.length() != 0) {
            Log.d(TAG, "Session ID: " + currentUser.sessionId);
            // FragVolley gets the API key and session. Its logout callback wipes the stored login,
            // starts the login activity in a cleared task so Back cannot return here, and finishes
            // this activity.
            FragVolley.initialize(AppConfig.getInstance().API_KEY, currentUser.sessionId, "", new FragVolley.LogoutCallback() {
                @Override
                public void logout() {
                    logoutcleardata(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this, ActivLogin.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MainActivity.this.startActivity(intent);
                    finish();
                }
            });
            setupGcm();

            // A non-empty "build-number" preference triggers one session renewal. The value is
            // blanked first, so later launches skip the renewal until something stores a new
            // value.
            if (!sp.getString("build-number", "").equalsIgnoreCase("") && !isFinishing()) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("build-number", "").apply();
                renewSession();
            }

            // The timeline is the root screen and goes in without a back stack entry, so
            // onBackPressed finishes the activity from it.
            replaceFragmentNoBackstack(TimeLineFragment.newInstance());
            // Runs after the timeline is placed. It refreshes the drawer header from cached
            // fields, then from the server.
            getProfile();

        } else {

            // No session: the login activity is started with the configured mode, and this
            // activity finishes so Back does not return to it.
            Intent intent = new Intent(this, ActivLogin.class);
            intent.putExtra("mode", AppConfig.getInstance().mode);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Uses the application's shared Volley queue, taken lazily, and sends the session ID as a
     * query parameter. On success the returned fields are copied into currentUser and persisted.
     * savelogininfo does not store CountryType, RankEnum or RankName, so those live only in
     * memory.
     */
    private void renewSession() {
        if (mRequestQueue == null) {
            OnVolleyInteractionListener listener = (OnVolleyInteractionListener) this.getApplication();
            mRequestQueue = listener.getVolleyQueue();
        }
        String url = AppConfig.getApiPostUrl()
                + "authenticate/session/renew?sessionid="
                + MainActivity.currentUser.sessionId
                + "&ip=127.0.0.1";

        VolleyJsonObjectRequest loginRequest = new VolleyJsonObjectRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d(TAG, "renew session response");
                            // Each getString or getInt throws if its key is missing. The copy then
                            // stops partway: fields set before the failure stay updated and
                            // nothing is saved.
                            MainActivity.currentUser.sessionId = response.getString("SessionId");
                            MainActivity.currentUser.Name = response.getString("Name");
                            MainActivity.currentUser.CustomerKey = response.getString("CustomerKey");
                            MainActivity.currentUser.CustomerId = response.getString("CustomerId");
                            MainActivity.currentUser.CountryType = response.getInt("CountryType");
                            MainActivity.currentUser.LanguageId = response.getInt("LanguageType");
                            MainActivity.currentUser.RankEnum = response.getInt("CurrentRankId");
                            MainActivity.currentUser.RankName = response.getString("CurrentRankName");
                            MainActivity.currentUser.LanguageIso = response.getString("LanguageIso");
                            MainActivity.savelogininfo(MainActivity.this);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // Tagging with the activity lets onDestroy cancel this request through cancelAll(this).
        loginRequest.setTag(this);
        mRequestQueue.add(loginRequest);

    }

    private void setupGcm() {
        // The receiver only logs whether the "sentTokenToServer" preference is true. It does not
        // change any state.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences
                        .getBoolean("sentTokenToServer", false);
                if (sentToken) {
                    Log.d(TAG, getString(R.string.gcm_send_message));
                } else {
                    Log.d(TAG, getString(R.string.token_error_message));
                }
            }
        };

        // The registration service starts only when Play services are usable. Otherwise
        // checkPlayServices shows a fix-up dialog or finishes the activity.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }


    }

    @Override
    protected void onDestroy() {
        OnVolleyInteractionListener listener = (OnVolleyInteractionListener) this.getApplication();
        RequestQueue queue = listener.getVolleyQueue();

        // Cancels requests tagged with this activity, such as those from renewSession and
        // getProfile. sendCountsToServer tags its request with TAG instead, so it is not cancelled
        // here.
        queue.cancelAll(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    private void populateNavigationDrawer() {
        mNavigationDrawer = (NavigationView) findViewById(R.id.nav_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerListView = (ListView) findViewById(R.id.drawer_list);


        // The adapter header reads getFullName and CustomerKey, so currentUser must exist before
        // the adapter is built.
        if (currentUser == null) {
            currentUser = new User();
        }


        ArrayList<String> itemTextStrings = new ArrayList<String>();


        for (int i = 0; i < itemTexts.length; i++) {
            String stringItem = getString(itemTexts[i]);
            itemTextStrings.add(stringItem);
        }

        ArrayList<Integer> itemImagesInteger = new ArrayList<Integer>();
        for (int j = 0; j < itemImages.length; j++) {

            itemImagesInteger.add(itemImages[j]);
        }

        mNavigationDrawerAdapter = new NavigationDrawerArrayAdapter(this, itemTextStrings, itemImagesInteger,
                getFullName(), currentUser.CustomerKey,   "");


        mDrawerListView.setDivider(null);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDrawerListView.setAdapter(mNavigationDrawerAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clears the highlight on the tapped view only when this condition holds.
                // Otherwise the list's single-choice mode marks the tapped row.
                if (position < 1 && position > mNavigationDrawerAdapter.getCount() - 2 || position == 12)
                    view.setActivated(false);
                // The visible fragment is read before the back stack is popped, so case 3 compares
                // against what was on screen at the moment of the tap.
                mFragment = getSupportFragmentManager().findFragmentById(R.id.container);

                // popBackStackImmediate runs synchronously, so the loop ends with an empty back
                // stack and the replacement below becomes the only screen.
                while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                }


                switch (position) {
                    case 1:
                        replaceFragmentNoBackstack(TimeLineFragment.newInstance());
                        break;
                    case 2:
                        // Prospector decides which of its fragments to open first.
                        replaceFragmentNoBackstack(Prospector.getFirstFragment(MainActivity.this));
                        break;
                    case 3:
                        // Selecting the media library while it is already shown keeps the existing
                        // fragment and only closes the drawer.
                        if (!(mFragment instanceof MediaLibraryFragment)) {
                            replaceFragmentNoBackstack(new MediaLibraryFragment());
                        }
                        break;
                    case 4:
                        replaceFragmentNoBackstack(new NewsFragment());
                        break;
                    case 5:
                        alertcontactus();
                        break;
                    // Local data is cleared before logout() runs, so the logout request names the
                    // session the requests carry (FragVolley's), not the blanked stored one.
                    case 6:
                        logoutcleardata(MainActivity.this);
                        logout();
                        // Unlike the FragVolley logout callback, this starts login without
                        // clearing the task, then finishes this activity.
                        Intent intent = new Intent(MainActivity.this, ActivLogin.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 7:
                        alertcontactus();
                        return;
                }
                // Every case except 7 ends here. Case 7 returns early and leaves the drawer open.
                mDrawerLayout.closeDrawers();
            }
        });
    }


    protected void logout() {

        // getPreferences uses this activity's own preference file, separate from the default
        // preferences where the login fields live.
        getPreferences(MODE_PRIVATE).edit().remove("dashboard").apply();

        JSONObject parmeters = new JSONObject();
        try
        {
            parmeters.put("companyid", AppConfig.getInstance().CompanyID);
            // The session comes from FragVolley's token, not currentUser, which logoutcleardata
            // may already have blanked.
            parmeters.put("session-id", FragVolley.sessionToken);
            parmeters.put("devicetoken", MainActivity.currentUser.DeviceToken);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // currentUser is nulled right after its device token is read. Code that runs after logout
        // and reads currentUser sees null until it is rebuilt.
        currentUser = null;


        // The response and the error are only logged. Logout on the device goes ahead whatever the
        // server answers.
        VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(AppConfig.getApiPostUrl() + "account/logout", parmeters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG",response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("TAG", "Failure");
            }
        });

        OnVolleyInteractionListener listener = (OnVolleyInteractionListener) this.getApplication();
        RequestQueue queue = listener.getVolleyQueue();
        queue.add(volleyJsonObjectRequest);
    }

    protected void alertcontactus() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.CLIENT_SIDEMENU_CONTACT_TITLE));
        builder.setMessage(getString(R.string.SLIDE_MENU_CONTACT_US_ALERT_CONTACT_US_TEXT));
        builder.setPositiveButton(getString(R.string.CLIENT_PROSPECTOR_TODO_BUTTON_CALL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                String phone;
                // The switch has only a default branch, so every country code gets the configured
                // contact number. Per-country numbers would be added as cases here.
                switch (MainActivity.currentUser.CountryCode) {
                    default:
                        phone = AppConfig.getInstance().contactPhoneNumber;
                }

                try {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission. Exceptions, such as a device with no dialer, are ignored.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(callIntent);
                } catch (Exception e) {
                }
            }
        });
        builder.setNeutralButton(getString(R.string.CLIENT_PROSPECTOR_TODO_BUTTON_EMAIL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String email;
                switch (MainActivity.currentUser.CountryCode) {
                    default:
                        email = AppConfig.getInstance().contactEmail;
                }
                // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.SLIDE_MENU_CONTACT_US_ALERT_EMAIL_TEXT)));
                dialog.cancel();
            }
        });
        builder.setNegativeButton(getString(R.string.CLIENT_ALERT_BUTTON_CANCEL_TEXT), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void configureEnrollment(Context context) {
        // clearData runs first, so flags from an earlier configuration do not carry over. The
        // enabled and required fields are then set and written to cache in one pass.
        EnrollmentConfiguration.getInstance().clearData();
        EnrollmentConfiguration.getInstance().downlineEnrollmentEnabled = true;
        EnrollmentConfiguration.getInstance().sponsorEnrollmentEnabled = true;
        EnrollmentConfiguration.getInstance().showGender = true;
        EnrollmentConfiguration.getInstance().showSsn = true;
        EnrollmentConfiguration.getInstance().showTaxIds = true;
        EnrollmentConfiguration.getInstance().showTimezone = true;
        EnrollmentConfiguration.getInstance().showEmailOptIn = true;
        EnrollmentConfiguration.getInstance().showPassword = true;
        EnrollmentConfiguration.getInstance().showRetypePassword = true;
        EnrollmentConfiguration.getInstance().showFirstName = true;
        EnrollmentConfiguration.getInstance().showLastName = true;
        EnrollmentConfiguration.getInstance().showEmail = true;
        EnrollmentConfiguration.getInstance().showEveningPhone = true;
        EnrollmentConfiguration.getInstance().showMiddleName = true;

        EnrollmentConfiguration.getInstance().eveningPhoneRequired = true;
        EnrollmentConfiguration.getInstance().firstNameRequired = true;
        EnrollmentConfiguration.getInstance().lastNameRequired = true;
        EnrollmentConfiguration.getInstance().genderRequired = true;
        EnrollmentConfiguration.getInstance().passwordRequired = true;
        EnrollmentConfiguration.getInstance().retypePasswordRequired = true;
        EnrollmentConfiguration.getInstance().emailRequired = true;

        EnrollmentConfiguration.getInstance().writeToCache(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration results arrive as local broadcasts while the activity is resumed. onDestroy
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mRegistrationBroadcastReceiver,
                        new IntentFilter("registrationComplete"));
        // Reloads the stored session fields on every resume, so values saved while this activity
        // was in the background, for example by savelogininfo, reach currentUser.
        getlogininfo(this);
    }

    public void sideMenuSelectItem(int pPosition) {
        // Position 0 and positions from count−1 upward fall back to 1. For example, with a count
        // of 8, positions 0 and 7 both select 1.
        if (pPosition >= mNavigationDrawerAdapter.getCount() - 1 || pPosition == 0) {
            pPosition = 1;
        }

        // Clears the activated state on adapter views 1 through size−2, so exactly one of them is
        // highlighted after the next line.
        for (int x = 1; x < mNavigationDrawerAdapter.getViews().size() - 1; x++) {
            mNavigationDrawerAdapter.getViews().get(x).setActivated(false);

        }
        mNavigationDrawerAdapter.getViews().get(pPosition).setActivated(true);
    }

    @Override
    public void assignLocale(Activity pActivity, String pLanguage) {
        AssignLocale(pActivity, pLanguage);

    }

    @Override
    public String getLanguageIso() {

        // Falls back to the device language code, for example "en", when no user or ISO code is
        // loaded.
        if (MainActivity.currentUser == null || MainActivity.currentUser.LanguageIso == null)
            return Locale.getDefault().getLanguage();
        else
            return MainActivity.currentUser.LanguageIso;


    }

    public static void AssignLocale(Context pContext, String pLanguage) {
        // An empty argument falls back to currentUser's LanguageIso, which requires currentUser to
        // be set. pLanguage itself must be non-null.
        if (pLanguage.length() == 0) {
            pLanguage = MainActivity.currentUser.LanguageIso;
        }
        if (pLanguage.length() != 0) {
            // "en-US" gives language "en" and country "US". "fr" gives ("fr", ""). "-US" leaves
            // the language empty, so the next branch builds new Locale("US").
            String[] languageSeperated = pLanguage.split("-");
            String tmpLanguage = languageSeperated[0];
            tmpLanguage = tmpLanguage.toLowerCase();
            String countryCode="";
            if(languageSeperated.length > 1)
                countryCode = languageSeperated[1];
            Locale locale = new Locale(tmpLanguage, countryCode);
            if (tmpLanguage.length() == 0) {
                locale = new Locale(countryCode);
            }
            Locale.setDefault(locale);
            // A fresh Configuration carries only the locale. Both the activity's resources and the
            // application's resources are updated, so strings from either context match.
            Configuration config = new Configuration();

            config.locale = locale;
            pContext.getResources().updateConfiguration(config, null);
            pContext.getApplicationContext().getResources().updateConfiguration(config, null);

        }
    }


    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press, and the fragment rules below are skipped.
        if (mDrawerLayout.isDrawerOpen(mNavigationDrawer)) {
            mDrawerLayout.closeDrawers();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            // Only the timeline exits the activity on Back.
            if (fragment instanceof TimeLineFragment) {
                finish();
            } else if (fragment instanceof ProspectorWelcomeFragmentV2 || fragment instanceof ProspectorHomeFragmentV2 || fragment instanceof EventsFragment) {
                // Leaving these top-level screens clears the whole back stack, shows the timeline
                // and highlights drawer item 1.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                replaceFragmentNoBackstack(new TimeLineFragment());
                sideMenuSelectItem(1);
            } else if (fragment instanceof ProspectorSettingsFragmentV2) {
                // Within the prospector, settings and the game go back to the prospector home, and
                // the tutorial goes on to the game. None of these use the back stack.
                replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());

            } else if (fragment instanceof ProspectorTutorialV2) {
                replaceFragmentNoBackstack(ProspectorGameFragmentV2.newInstance());

            } else if (fragment instanceof ProspectorGameFragmentV2) {
                replaceFragmentNoBackstack(ProspectorHomeFragmentV2.newInstance());

            } else if (fragment instanceof ShoppingManagerFragment && ((ShoppingManagerFragment) fragment).onBackPressed()) {
                // the shopping fragment handled the back press itself

            } else if (fragment instanceof EnrollmentCountryFragment) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                replaceFragmentNoBackstack(new TimeLineFragment());
                sideMenuSelectItem(1);
            } else if (fragment instanceof MediaLibraryFragment) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                replaceFragmentNoBackstack(new TimeLineFragment());
                sideMenuSelectItem(1);
            } else if (fragment instanceof EventDetailsFragment) {
                // Pops every back stack entry, which returns to the screen that was placed without
                // a back stack.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                Log.v("nesting", "Back Stack Entry Count = " + getSupportFragmentManager().getBackStackEntryCount());
                getSupportFragmentManager().popBackStack();
            } else {
                // With no back stack and no matching type, the timeline becomes the screen.
                replaceFragmentNoBackstack(TimeLineFragment.newInstance());
                sideMenuSelectItem(1);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the contacts request. An empty result array, as on a cancelled request, counts
        // as denied.
        if (requestCode == 0) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "contact permission Granted");
                mContactPermissionCallback.onCallback(true);
            } else {
                mContactPermissionCallback.onCallback(false);
            }
        } else if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "camera permission Granted");
                mCameraPermissionCallback.onCallback(true);
            } else {
                mCameraPermissionCallback.onCallback(false);
            }
        }

    }

    public String getBuildVersion() {
        return "";
    }

    /**
     * True while a profile request is in flight. Both callbacks reset it, and calls made meanwhile
     * are dropped.
     */
    boolean GettingProfile = false;

    private void getProfile() {
        if (!GettingProfile) {
            if (isFinishing())
                return;

            GettingProfile = true;
            String url = AppConfig.getApiPostUrl() + "profile";

            // Shows the cached name and picture at once, so the drawer header is filled before the
            // network reply arrives.
            if(!isFinishing() && currentUser!= null && currentUser.FirstName!=null && currentUser.LastName!=null && currentUser.CustomerKey!=null){
                mNavigationDrawerAdapter.setUserInfo(currentUser.FirstName + " " + currentUser.LastName, currentUser.CustomerKey);
                if (currentUser.ProfilePicUrl != null) {
                    mNavigationDrawerAdapter.setProfilePictureUri(Uri.parse(currentUser.ProfilePicUrl));
                }
            }

            VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("profile", response.toString());
                    GettingProfile = false;
                    MainActivity.this.setProfile(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        Log.d(TAG, "get profile fail: " + error.toString());

                    }
                    GettingProfile = false;
                    FragVolley.handleVolleyError(error, MainActivity.this);

                }
            }
            );

            volleyJsonObjectRequest.setTag(this);
            // A 30-second timeout with zero retries, so a slow server gives one error callback
            // rather than repeated requests.
            volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            OnVolleyInteractionListener listener = (OnVolleyInteractionListener) this.getApplication();
            RequestQueue queue = listener.getVolleyQueue();
            queue.add(volleyJsonObjectRequest);
        }
    }

    /**
     * Replaces currentUser with the parsed profile, using upper camel case field names such as
     * "FirstName". The session fields, such as the session ID and country code, are then reloaded
     * from storage as getlogininfo keeps them.
     */
    private void setProfile(JSONObject httpResponse) {
        // A null or empty response leaves currentUser unchanged.
        if (httpResponse != null && httpResponse.length() > 0) {
            Log.v("lang json", httpResponse.toString());
            if (httpResponse != null) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                String json = httpResponse.toString();
                currentUser = gson.fromJson(json, User.class);
                getlogininfo(MainActivity.this);
                if (currentUser.ProfilePicUrl != null) {
                    mNavigationDrawerAdapter.setProfilePictureUri(Uri.parse(currentUser.ProfilePicUrl));
                }
                mNavigationDrawerAdapter.setUserInfo(currentUser.FirstName + " " + currentUser.LastName, currentUser.CustomerKey);

            }
        }
    }


    /**
     * Writes the same seven keys that getlogininfo reads, in a single apply.
     */
    public static void savelogininfo(Context contx) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(contx).edit();
        prefs.putString("SessionID",currentUser.sessionId);
        prefs.putString("Name",currentUser.Name);
        prefs.putString("CustomerKey",currentUser.CustomerKey);
        prefs.putString("CustomerId",currentUser.CustomerId);
        prefs.putString("LangIso",currentUser.LanguageIso);
        prefs.putInt("LangId",currentUser.LanguageId);
        prefs.putString("CountryCode",currentUser.CountryCode).apply();
    }

    public static void getlogininfo(Context contx)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contx);

        // Defaults: an empty session means logged out, country "US", language "en-US" and language
        // id 1. Other fields such as names and picture URL are left as they are.
        currentUser.sessionId = prefs.getString("SessionID","");
        currentUser.Name = prefs.getString("Name", "");
        currentUser.CustomerKey = prefs.getString("CustomerKey","");
        currentUser.CustomerId = prefs.getString("CustomerId","");
        currentUser.CountryCode = prefs.getString("CountryCode","US");
        currentUser.LanguageIso = prefs.getString("LangIso","en-US");
        currentUser.LanguageId = prefs.getInt("LangId",1);

    }

    public static void alert(String msg, Context contx) {
        if(contx!=null) {
            // A null context shows nothing.
            Toast toast = Toast.makeText(contx, msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }
    public static void alertOk(String msg, String title, final Context context) {
        if (title == null) title = "";
        // Any casing of "error" becomes "Error". For example, "ERROR" and "error" both show as
        // "Error". A null title becomes an empty title.
        alertOk(msg, (title.toLowerCase().equals("error")) ? "Error" : title, context, new alertOkListener() {
            @Override
            public void OnOk() {

            }
        });
    }

    public interface alertOkListener {
        void OnOk();
    }

    public static void alertOk(String msg, String title, final Context context, final alertOkListener Listener) {
        // Dialogs from this overload cannot be dismissed with Back or an outside tap.
        alertOk(msg, title, false, context, Listener);
    }

    public static void alertOk(String msg, String title, boolean Cancelable, final Context context, final alertOkListener Listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(Cancelable)
                .setPositiveButton(context.getResources().getString(R.string.ALERT_BUTTON_OKAY_TEXT), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog closes after the Okay button is pressed. The listener is
                        // optional.
                        if (Listener != null) Listener.OnOk();
                    }
                });
        builder.setTitle(title);
        AlertDialog alert = builder.create();

        alert.show();
    }


    @Override
    public void sendCountsToServer(int hotCount, int coldCount, int pendingCount, int unWorkableCount, int wonCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("HotCount", hotCount);
            jsonObject.put("ColdCount", coldCount);
            jsonObject.put("PendingCount", pendingCount);
            jsonObject.put("UnWorkableCount", unWorkableCount);
            jsonObject.put("WonCount", wonCount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "sending" + jsonObject.toString());


        if (mRequestQueue == null) {
            mRequestQueue = ((OnVolleyInteractionListener) this.getApplication()).getVolleyQueue();
        }
        String url = AppConfig.getApiPostUrl()
                + "prospector/hotcold";

        Log.d(TAG, "Session ID = " + currentUser.sessionId);
        VolleyJsonObjectRequest jsonObjectRequest = new VolleyJsonObjectRequest(

                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, AppConfig.getInstance().API_KEY, currentUser.sessionId
        );
        // Tagged with the TAG string rather than the activity, so onDestroy's cancelAll(this)
        // leaves it running.
        jsonObjectRequest.setTag(TAG);
        mRequestQueue.add(jsonObjectRequest);


    }

    @Override
    public void replaceFragmentAddBackstack(Fragment pFragment) {
        mFragment = pFragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, pFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void replaceFragmentNoBackstack(Fragment pFragment) {
        mFragment = pFragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, pFragment);
        ft.commit();
    }


    @Override
    public void loadFragmentAfterShoppingSuccess() {
        // A successful purchase returns the user to the timeline.
        replaceFragmentNoBackstack(new TimeLineFragment());
    }


    @Override
    public String getProfilePicURL() {
        if (MainActivity.currentUser != null)
            return MainActivity.currentUser.ProfilePicUrl;
        else return null;
    }

    @Override
    public String getFullName() {
        // Returns null only when no user is loaded. Otherwise the first and last names are joined
        // with a space.
        if (MainActivity.currentUser != null)
            return MainActivity.currentUser.FirstName + " " + MainActivity.currentUser.LastName;
        else return null;
    }

    @Override
    public void toggleSideMenu() {

        // Opens the drawer if it is closed and closes it if it is open.
        if (mDrawerLayout.isDrawerOpen(mNavigationDrawer)) {
            mDrawerLayout.closeDrawers();
        } else
            mDrawerLayout.openDrawer(mNavigationDrawer);

    }

    @Override
    public void openMediaLibrary() {
        replaceFragmentNoBackstack(new MediaLibraryFragment());
    }

    @Override
    public void setContactPermissionCallback(Prospector.ContactPermissionCallback pContactPermissionCallback) {
        mContactPermissionCallback = pContactPermissionCallback;
    }

    public void setCameraPermissionCallback(Profile.CameraPermissionCallback pCameraPermissionCallback) {
        mCameraPermissionCallback = pCameraPermissionCallback;
    }

    /**
     * Not cancelable, so the user must pick a button. Each button dismisses the dialog before the
     * optional listener runs.
     */
    public static void alertOkCancel(String msg, String title, String OkLabel, String CancelLabel, final Context context, final alertOkCancelListener Listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(CancelLabel, new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (Listener != null) Listener.OnCancel();
                    }
                })
                .setPositiveButton(OkLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (Listener != null) Listener.OnOk();
                    }
                });
        builder.setTitle(title);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void logoutcleardata(Context contx) {
        // Blanks the fields in memory and writes the same blanks under the same keys. Because the
        // keys still exist, getlogininfo later reads "" for LangIso and CountryCode instead of its
        // defaults, and the empty session sends onCreate to login.
        currentUser.sessionId = "";
        currentUser.Name = "";
        currentUser.CustomerKey = "";
        currentUser.CustomerId = "";
        currentUser.LanguageIso = "";
        currentUser.LanguageId = 1;
        currentUser.CountryCode = "";

        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(contx).edit();
        prefs.putString("SessionID", currentUser.sessionId);
        prefs.putString("Name", currentUser.Name);
        prefs.putString("CustomerKey", currentUser.CustomerKey);
        prefs.putString("CustomerId", currentUser.CustomerId);
        prefs.putString("LangIso", currentUser.LanguageIso);
        prefs.putInt("LangId", currentUser.LanguageId);
        prefs.putString("CountryCode", currentUser.CountryCode).apply();
    }

    public interface alertOkCancelListener {
        void OnOk();

        void OnCancel();
    }

    public void popFragmentBackStack(String pName, int pFlags) {
        // Passes straight to the fragment manager, so a null name with POP_BACK_STACK_INCLUSIVE
        // clears the whole back stack.
        getSupportFragmentManager().popBackStack(pName, pFlags);
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A fixable problem shows Google's resolution dialog. An unsupported device finishes the
        // activity. Both cases return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isProd() {
        // Both the PROD and APP_STORE modes count as production.
        return AppConfig.getInstance().mode == AppConfig.PROD || AppConfig.getInstance().mode == AppConfig.APP_STORE;
    }

    @Override
    public boolean isStage() {
        return AppConfig.getInstance().mode == AppConfig.STAGING;
    }

    @Override
    public boolean isDev() {
        return AppConfig.getInstance().mode == AppConfig.DEV;
    }

    @Override
    public boolean isQA() {
        return AppConfig.getInstance().mode == AppConfig.QA;
    }
}
