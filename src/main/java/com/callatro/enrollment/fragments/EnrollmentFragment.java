/*
 * Abstract base for enrollment screens: it inflates a shared layout, finds the list, progress,
 * swipe-refresh, title, back and menu views, and offers helpers to show or hide them that do
 * nothing when a view is null. It fetches countries and enrollment types as JSON arrays through
 * the Volley queue from serviceListener. When a request ends it hides the progress and refresh
 * indicators and passes the result to a listener or to overridable hooks. Countries, types,
 * business kits and the last enrollment draft are cached in SharedPreferences as JSON strings, and
 * types and kits are keyed per lowercased language code. The enable flags must be set before
 * getCommonEnrollmentUi, and serviceListener and mActivity are read by the network, cache and
 * click paths.
 */
package com.callatro.enrollment.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.enrollment.interfaces.IActionBar;
import com.callatro.enrollment.interfaces.IEnrollment;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.dalteza.Utilities;
import com.callatro.prospector.R;
import com.callatro.shopping.OnShoppingManagerInteractionListener;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;
import com.google.gson.Gson;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import org.json.JSONArray;

@Instrumented
public abstract class EnrollmentFragment extends Fragment implements IEnrollment, IActionBar, TraceFieldInterface
{
    protected static String TAG = "EnrollmentFragment";
    public static int REQUEST_CODE_ENROLLMENT_KIT = 22;
    public static final String COUNTRIES_INTENT_KEY = "enrollment_countries_json";
    public static final String ENROLLER_ID_INTENT_KEY = "enrollment_enroller_id";
    private static final String TITLE_INTENT_KEY = "title";
    private static final String TITLE_INTENT_ACTION = "settitle";
    private static final String CACHE_KEY_ENROLLMENT_COUNTRIES = "enrollment_countries_json";
    /**
     * Types are stored under this prefix joined to the lowercased language code, so "EN" gives the
     * key "enrollment_types_jsonen"; the business kits key is built the same way.
     */
    private static final String CACHE_KEY_ENROLLMENT_TYPES = "enrollment_types_json";
    private static final String CACHE_KEY_LAST_ENROLLMENT_DRAFT = "last_enrollment_draft_json";
    private static final String CACHE_KEY_ENROLLMENT_BUSINESS_KITS = "enrollment_kits_json";
    protected View mainView;
    protected OnVolleyInteractionListener serviceListener;
    protected TextView mTitle;
    protected ImageView mBackButton, mMenuButton;
    protected ListView mListView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected ProgressBar mProgress;
    /**
     * getCommonEnrollmentUi and the setDefault*Click methods read these flags, so changing them
     * after the layout is built does not by itself change what is shown.
     */
    protected boolean swipeToRefreshEnabled = false;
    protected boolean backButtonEnabled = false;
    protected boolean menuButtonEnabled = false;
    protected boolean showProgressEnabled = false;
    /**
     * Set while a request is in flight; getEnrollmentTypes reads gettingEnrollmentTypes to skip a
     * second request for types.
     */
    protected boolean gettingCountries = false;
    protected boolean gettingEnrollmentTypes = false;
    protected boolean gettingBusinessPackages = false;
    protected boolean validatingEnrollment = false;
    protected boolean calculatingEnrollment = false;
    protected boolean processingEnrollment = false;
    Activity mActivity;

    public void setSwipeToRefreshEnabled(boolean enabled){
        swipeToRefreshEnabled = enabled;
    }

    public void setBackButtonEnabled(boolean enabled){
        backButtonEnabled = enabled;
    }

    public void setMenuButtonEnabled(boolean enabled){
        menuButtonEnabled = enabled;
    }

    public void setShowProgressEnabled(boolean enabled){
        showProgressEnabled = enabled;
    }

    /**
     * The null check covers layouts without a swipe_container and calls made before
     * getCommonEnrollmentUi has run.
     */
    protected void hideRefreshing(){
        if(mSwipeLayout != null){
            mSwipeLayout.setRefreshing(false);
        }
    }

    protected void showRefreshing(){
        if(mSwipeLayout != null){
            mSwipeLayout.setRefreshing(true);
        }
    }

    /**
     * isShown is true only when the bar and all its ancestors are visible and attached, so the bar
     * is set VISIBLE whenever it is not currently on screen.
     */
    public void showLoading(){
        if(mProgress != null && mProgress.isShown() == false) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Because isShown also checks the ancestors, a bar whose parent is hidden keeps its VISIBLE
     * state here.
     */
    public void hideLoading(){
        if(mProgress != null && mProgress.isShown() == true) {
            mProgress.setVisibility(View.GONE);
        }
    }

    protected void setTitle(String title){
        if(mTitle != null) {
            mTitle.setText(title);
        }
    }


    /**
     * The view is inflated with attachToRoot false, so it is kept in mainView and not added to
     * container. Any id missing from mainLayout leaves its field null, and every helper in this
     * class checks for that.
     */
    public void getCommonEnrollmentUi(int mainLayout, LayoutInflater inflater, ViewGroup container)
    {
        mainView = inflater.inflate(mainLayout, container, false);

        mListView = (ListView) mainView.findViewById(R.id.listView);
        mProgress = (ProgressBar) mainView.findViewById(R.id.progress);
        mSwipeLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipe_container);
        mTitle = (TextView) mainView.findViewById(R.id.head_text);
        mBackButton = (ImageView)mainView.findViewById(R.id.img_back_arrow);
        mMenuButton = (ImageView)mainView.findViewById(R.id.hamburger);
        // The back button and menu button are each either hidden or shown with their default click
        // handler, chosen from flags that must already be set.
        if(!backButtonEnabled){
            hideBackButton();
        }
        else{
            setDefaultBackClick();
        }
        if(!menuButtonEnabled){
            hideMenuButton();
        }
        else{
            setDefaultMenuClick();
        }
    }

    /**
     * Default persists nothing and reports failure; subclasses that save drafts override it.
     */
    @Override
    public boolean saveEnrollment(Enrollment enrollment){
        return false;
    }

    @Override
    public void showBackButton(){
        if(mBackButton != null){
            mBackButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBackButton(){
        if(mBackButton != null){
            mBackButton.setVisibility(View.GONE);
        }
    }

    public void showMenuButton(){
        if(mMenuButton != null){
            mMenuButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideMenuButton(){
        if(mMenuButton != null){
            mMenuButton.setVisibility(View.GONE);
        }
    }


    public void setBackButtonClickListener(View.OnClickListener listener){
        if(mBackButton != null){
            mBackButton.setOnClickListener(listener);
        }
    }

    /**
     * The flag is checked again, so a direct call while the back button is disabled does nothing.
     * A click hands off to the host activity's normal back handling.
     */
    public void setDefaultBackClick(){
        if(backButtonEnabled && mBackButton != null){
            mBackButton.setVisibility(View.VISIBLE);
            setBackButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "enrollment back button click");
                    mActivity.onBackPressed();
                }
            });
        }
    }


    /**
     * The click casts mActivity to OnShoppingManagerInteractionListener, so a host activity that
     * does not implement it throws ClassCastException on the first tap.
     */
    public void setDefaultMenuClick(){
        if(menuButtonEnabled && mMenuButton != null){
            showMenuButton();
            mMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((OnShoppingManagerInteractionListener)mActivity).toggleSideMenu();
                }
            });
        }
    }



    /**
     * Callback for getEnrollmentCountries; each request calls one of the two methods, on success
     * or on a Volley error.
     */
    public interface OnEnrollmentCountriesResponseListener
    {
        void onSuccessfulEnrollmentCountriesResponse(JSONArray rspCountries);
        void onFailureEnrollmentCountriesResponse(VolleyError error);
    }

    @Override
    public void getEnrollmentCountries(final OnEnrollmentCountriesResponseListener onEnrollmentCountriesResponseListener, final boolean showModalProgress)
    {
        this.gettingCountries = true;
        // The modal progress bar appears only when the caller asks for it and no pull-to-refresh
        // spinner is already running, so two spinners never show at once.
        if(mSwipeLayout != null && mSwipeLayout.isRefreshing() == false && showModalProgress) {
            showLoading();
        }
        VolleyJsonArrayRequest countriesRequest = new VolleyJsonArrayRequest(
                serviceListener.getBaseUrl()+ EnrollmentConfiguration.URL_COUNTRIES,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray rspCountries)
                    {
                        // Both indicators are cleared before the listener runs, so the listener
                        // may start a new request that shows them again.
                        hideLoading();
                        hideRefreshing();
                        onEnrollmentCountriesResponseListener.onSuccessfulEnrollmentCountriesResponse(rspCountries);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        hideLoading();
                        hideRefreshing();
                        onEnrollmentCountriesResponseListener.onFailureEnrollmentCountriesResponse(error);
                    }
                });
        // A 12 000 ms timeout with zero retries means one attempt that fails after 12 seconds;
        // with no retries the backoff multiplier never applies.
        countriesRequest.setRetryPolicy(new DefaultRetryPolicy(
                12 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding to the queue returns at once; the result arrives later through the listeners
        // above.
        serviceListener.getVolleyQueue().add(countriesRequest);
    }

    /**
     * isAdded is checked before mActivity is used to find the default preferences; a detached
     * fragment returns false and writes nothing.
     */
    protected boolean cacheEnrollment(Enrollment enrollment){
        boolean result = false;
        if(isAdded()) {
            result = cacheEnrollment(enrollment, PreferenceManager.getDefaultSharedPreferences(mActivity));
        }
        return result;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded. Each call replaces the
     * single saved draft, so only the latest enrollment is kept.
     */
    protected boolean cacheEnrollment(Enrollment enrollment, SharedPreferences prefs){
        boolean result = false;
        if(isAdded()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(CACHE_KEY_LAST_ENROLLMENT_DRAFT, enrollment.toJson());
            result = editor.commit();
            if (result) {
                Log.d(TAG, "cached enrollment success ");
            } else {
                Log.d(TAG, "cache enrollment failed");
            }
        }
        return result;
    }

    protected boolean cacheEnrollmentCountries(JSONArray jaCountries){
        boolean result = false;
        if(isAdded()) {
            result = cacheEnrollmentCountries(jaCountries, PreferenceManager.getDefaultSharedPreferences(mActivity));
        }
        return result;
    }

    protected boolean cacheEnrollmentCountries(JSONArray jaCountries, SharedPreferences prefs){
        boolean result = false;
        if(isAdded()) {
            SharedPreferences.Editor editor = prefs.edit();
            // The array's string form is stored under one fixed key, so each call replaces the
            // whole cached country list.
            editor.putString(CACHE_KEY_ENROLLMENT_COUNTRIES, jaCountries instanceof JSONArray ? JSONArrayInstrumentation.toString((JSONArray) jaCountries) : jaCountries.toString());
            result = editor.commit();
            if (result) {
                Log.d(TAG, "cached enrollment countries success ");
            } else {
                Log.d(TAG, "cache enrollment countries failed");
            }
        }
        return result;
    }

    /***
     * caches the json enrollment types, keyed by the given language iso code.
     */
    protected boolean cacheEnrollmentTypes(JSONArray jaEnrollmentTypes, String languageIso)
    {
        // Unlike the countries and draft wrappers, this one reads mActivity's preferences before
        // any isAdded check; the check happens in the overload.
        return cacheEnrollmentTypes(jaEnrollmentTypes, languageIso, PreferenceManager.getDefaultSharedPreferences(mActivity));
    }


    protected boolean cacheEnrollmentTypes(JSONArray jaEnrollmentTypes, String languageIso, SharedPreferences prefs){
        boolean result = false;
        if(isAdded()) {
            SharedPreferences.Editor editor = prefs.edit();
            // The key depends on the language, so lists for different languages live side by side;
            // a null languageIso throws on toLowerCase.
            editor.putString(CACHE_KEY_ENROLLMENT_TYPES + languageIso.toLowerCase(), jaEnrollmentTypes instanceof JSONArray ? JSONArrayInstrumentation.toString((JSONArray) jaEnrollmentTypes) : jaEnrollmentTypes.toString());
            result = editor.commit();
        }
        return result;
    }


    protected boolean cacheEnrollmentPackages(JSONArray jaEnrollmentPackages, String languageIso){
        // Same pattern as cacheEnrollmentTypes, using the business kits prefix joined to the
        // lowercased language code.
        return cacheEnrollmentPackages(jaEnrollmentPackages, languageIso, PreferenceManager.getDefaultSharedPreferences(mActivity));
    }

    protected boolean cacheEnrollmentPackages(JSONArray jaEnrollmentPackages, String languageIso, SharedPreferences prefs){
        boolean result = false;
        if(isAdded()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(CACHE_KEY_ENROLLMENT_BUSINESS_KITS + languageIso.toLowerCase(), jaEnrollmentPackages instanceof JSONArray ? JSONArrayInstrumentation.toString((JSONArray) jaEnrollmentPackages) : jaEnrollmentPackages.toString());
            result = editor.commit();
        }
        return result;
    }


    /**
     * Returns null both when nothing is cached and when parsing throws, so callers cannot tell a
     * missing cache from a corrupt one. A cached empty array comes back as an empty array, not
     * null.
     */
    protected JSONArray getCachedEnrollmentCountries(SharedPreferences prefs){
        JSONArray jaResult = null;
        if (prefs.contains(CACHE_KEY_ENROLLMENT_COUNTRIES)) {
            String sCountries = prefs.getString(CACHE_KEY_ENROLLMENT_COUNTRIES, "");
            try {
                Log.d(TAG, "get cached countries string: " + sCountries);
                jaResult = Utilities.GetJsonArray(sCountries);
            } catch (Exception ex) {
                Log.d(TAG, "Error restoring enrollment countries from cache: " + ex.getMessage());
            }
        }
        return jaResult;
    }

    /**
     * Looks up the entry written by cacheEnrollmentTypes for the same language code; "EN" and "en"
     * share one entry because both sides lowercase the code.
     */
    protected JSONArray getCachedEnrollmentTypes(SharedPreferences prefs, String languageIso)
    {
        JSONArray jaResult = null;
        if (prefs.contains(CACHE_KEY_ENROLLMENT_TYPES + languageIso.toLowerCase())) {
            String sTypes = prefs.getString(CACHE_KEY_ENROLLMENT_TYPES + languageIso.toLowerCase(), "");
            try {
                Log.d(TAG, "get cached enrollment types string: " + sTypes);
                jaResult = Utilities.GetJsonArray(sTypes);
            } catch (Exception ex) {
                Log.d(TAG, "Error restoring enrollment types from cache: " + ex.getMessage());
            }
        }
        return jaResult;
    }

    /**
     * Mirrors getCachedEnrollmentTypes for business kits, returning null on a missing key or a
     * parse exception.
     */
    protected JSONArray getCachedEnrollmentPackages(SharedPreferences prefs, String languageIso){
        JSONArray jaResult = null;
        if (prefs.contains(CACHE_KEY_ENROLLMENT_BUSINESS_KITS + languageIso.toLowerCase())) {
            String sBizKits = prefs.getString(CACHE_KEY_ENROLLMENT_BUSINESS_KITS + languageIso.toLowerCase(), "");
            try {
                Log.d(TAG, "get cached business kits string: " + sBizKits);
                jaResult = Utilities.GetJsonArray(sBizKits);
            } catch (Exception ex) {
                Log.d(TAG, "Error restoring enrollment kits from cache: " + ex.getMessage());
            }
        }
        return jaResult;
    }

    /**
     * Rebuilds the saved draft with Gson. Malformed JSON is logged and gives null, so a null
     * result means either no draft or an unreadable one.
     */
    protected Enrollment getCachedEnrollment(SharedPreferences prefs){
        Enrollment businessEnrollment = null;
        if (prefs.contains(CACHE_KEY_LAST_ENROLLMENT_DRAFT)) {
            String sEnrollment = prefs.getString(CACHE_KEY_LAST_ENROLLMENT_DRAFT, "");
            try {
                Log.d(TAG, "cached business enrollment string: " + sEnrollment);
                Gson gson = new Gson();
                businessEnrollment = gson instanceof Gson ? GsonInstrumentation.fromJson((Gson) gson, sEnrollment, Enrollment.class) : gson.fromJson(sEnrollment, Enrollment.class);
            } catch (Exception ex) {
                Log.d(TAG, "Error restoring enrollment from cache: " + ex.getMessage());
            }
        }
        return businessEnrollment;
    }

    @Override
    public void getEnrollmentTypes(String languageIso, boolean showModalProgress)
    {
        // Only one types request runs at a time; a call made while one is in flight is logged and
        // dropped.
        if(gettingEnrollmentTypes){
            Log.d(TAG, "already getting enrollment types");
        }
        else {
            // The language code is lowercased and appended to the configured types path, just like
            // the cache key.
            String sTypesUrl = serviceListener.getBaseUrl() + EnrollmentConfiguration.URL_ENROLLMENT_TYPES + languageIso.toLowerCase();
            Log.d(TAG, "enrollment types url: " + sTypesUrl);
            VolleyJsonArrayRequest enrollTypeRequest = new VolleyJsonArrayRequest(
                    sTypesUrl,
                    new Response.Listener<JSONArray>()
                    {
                        @Override
                        public void onResponse(JSONArray rspEnrollmentTypes)
                        {
                            Log.d(TAG, "enrollment types: " + (rspEnrollmentTypes instanceof JSONArray ? JSONArrayInstrumentation.toString((JSONArray) rspEnrollmentTypes) : rspEnrollmentTypes.toString()));
                            // The busy flag is cleared before the hook runs, so the hook can start
                            // another types request without being blocked.
                            gettingEnrollmentTypes = false;
                            hideLoading();
                            hideRefreshing();
                            onSuccessfulEnrollmentTypesResponse(rspEnrollmentTypes);
                        }
                    },
                    new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            Log.d(TAG, "enrollment types ERROR: " + error.getMessage());
                            gettingEnrollmentTypes = false;
                            hideLoading();
                            hideRefreshing();
                            onFailureEnrollmentTypesResponse(error);
                        }
                    });
            // Progress is shown only after the request is built, using the same rule as for
            // countries: only when asked and not already pull-refreshing.
            if(mSwipeLayout != null && mSwipeLayout.isRefreshing() == false && showModalProgress) {
                showLoading();
            }
            // The flag is set before the request is queued, so a call arriving while the request
            // is pending hits the guard above.
            gettingEnrollmentTypes = true;
            Log.d(TAG, "getting enrollment types from server.");
            enrollTypeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            serviceListener.getVolleyQueue().add(enrollTypeRequest);
        }
    }

    /**
     * Empty by default; subclasses override it to use the types array delivered by
     * getEnrollmentTypes.
     */
    protected void onSuccessfulEnrollmentTypesResponse(JSONArray rspTypes){}

    protected void onFailureEnrollmentTypesResponse(VolleyError error){}

    /**
     * Empty by default; subclasses may override it.
     */
    protected void onEnrollmentVolleyFailure(VolleyError error){}

    /**
     * Needs mSwipeLayout, so call it after getCommonEnrollmentUi. A pull gesture goes to
     * onSwipeRefreshPull, and the colors cycle through the four platform holo colors.
     */
    public void setupSwipeRefresh(){
        if(mSwipeLayout == null){
            Log.d(TAG, "swipe layout is null");
        }
        else {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onSwipeRefreshPull();
                }
            });
            mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
    }


    /**
     * Empty by default; a subclass reloads its data here and should call hideRefreshing when
     * finished.
     */
    protected void onSwipeRefreshPull(){}

    @Override
    public void getEnrollmentTermsAndConditions(){}

    /**
     * These defaults return a new empty array rather than null, so callers can iterate without a
     * null check.
     */
    @Override
    public JSONArray getEnrollmentCartItems(){return new JSONArray();}


    @Override
    public JSONArray getEnrollmentProducts(){return new JSONArray();}


    @Override
    public JSONArray getEnrollmentLanguages(String country)
    {
        return new JSONArray();
    }


    /**
     * Resource ids are positive, so 0 or a negative id is ignored, as is a null parent or an id
     * missing under the parent.
     */
    public void ShowView(int id, View parentView)
    {
        if(parentView != null && id > 0) {
            View v = parentView.findViewById(id);
            if (v != null){
                v.setVisibility(View.VISIBLE);
            }
        }
    }


    public void HideView(int id, View parentView)
    {
        if(parentView != null && id > 0) {
            View v = parentView.findViewById(id);
            if (v != null){
                v.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns trimmed text, for example " 42 " gives "42". It returns "" when the id is 0, the
     * parent is null, the view is missing, or the view is not a TextView.
     */
    protected String get(int id, View parentView)
    {
        String s = "";
        if(id != 0 && parentView != null) // ensure not null or default
        {
            View v = parentView.findViewById(id);
            if(v instanceof TextView)
                s = get((TextView) v);
        }
        return s;
    }

    /**
     * Never returns null; a null TextView gives "".
     */
    protected String get(TextView tv)
    {
        String s = "";
        if(tv != null) // ensure not null
            s = tv.getText().toString().trim();
        return s;
    }


    /**
     * A null text, or the literal word "null" in any letter case, is shown as an empty string.
     * Unlike get, this method calls findViewById without checking parentView for null.
     */
    protected void set(int id, String text, View parentView)
    {
        if(text == null || text.equalsIgnoreCase("null")) // ensure not null or default
        {
            text = "";
        }
        View v = parentView.findViewById(id);
        if(v instanceof TextView)
            set(text, (TextView) v);
    }

    /**
     * Applies the same "null" to empty rule, so direct callers get it too.
     */
    protected void set(String text, TextView tv)
    {
        if ((text == null) || (text.equalsIgnoreCase("null")))
            text = "";
        if (tv != null)
            tv.setText(text);
    }


    /**
     * getResources requires the fragment to be attached; before attachment it throws
     * IllegalStateException.
     */
    protected String lokl(int key){
        return getResources().getString(key);
    }

    /**
     * Tells the application state monitor that a screen has started; onStop reports the matching
     * stop, so the two calls stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
