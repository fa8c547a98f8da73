/*
 * Shows the enrollment countries in a list; tapping a country opens a dialog of its languages, and
 * choosing one records the country and language in the shared Enrollment singleton, caches it,
 * switches the app locale and pushes the customer-type screen. onCreate reads the enroller key and
 * an optional country JSON from the arguments. onStart shows cached countries at once and
 * refreshes them from the web service. The success callback stores, caches and rebinds the list.
 * The host activity must implement ILanguage and IBackStack, and its Application must implement
 * OnVolleyInteractionListener.
 */
package com.callatro.enrollment.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.callatro.enrollment.adapters.EnrollmentCountryAdapter;
import com.callatro.enrollment.interfaces.IBackStack;
import com.callatro.enrollment.interfaces.ILanguage;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.dalteza.Utilities;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollmentCountryFragment extends EnrollmentFragment implements
        EnrollmentFragment.OnEnrollmentCountriesResponseListener {

    private static final String TAG = "EnrollCountryFragment";
    private String mEnrollerKey = "";
    private EnrollmentCountryAdapter mCountryAdapter;
    /**
     * Static, so it outlives any one fragment instance and is shared by all of them; it is
     * overwritten from the arguments, the preference cache or a service response.
     */
    private static JSONArray countries;
    private ILanguage mLanguageListener;
    private IBackStack mBackstackListener;

    /**
     * The id is stored only when it is non-null and non-empty; otherwise the bundle stays empty
     * and onCreate leaves mEnrollerKey as "".
     */
    public static EnrollmentCountryFragment newInstance(String enrollerId) {

        Bundle bundle = new Bundle();

        if (enrollerId != null && enrollerId.length() > 0) {

            bundle.putString("enrollment_enroller_id", enrollerId);

        } else {

            Log.d(TAG, "Enrollment id is null or empty");
        }

        EnrollmentCountryFragment fragment = new EnrollmentCountryFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {

        Log.d(TAG, "onAttach() called");

        try {

            // All three casts run inside the try, so whichever one fails is rethrown as a
            // ClassCastException with the same message.
            mActivity = (Activity) context;
            serviceListener = (OnVolleyInteractionListener) mActivity.getApplication();
            mLanguageListener = (ILanguage) mActivity;
            mBackstackListener = ((IBackStack) mActivity);

        } catch (ClassCastException e) {

            throw new ClassCastException(mActivity.toString()
                    + " must implement serviceInteractionListener");
        }

        // The listeners are assigned before super.onAttach runs, so they are already set when the
        // superclass attach logic executes.
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate() called");

        Bundle args = getArguments();

        if (args == null) {

            Log.d(TAG, "get arguments is null");

        } else {

            try {

                if (args.containsKey("enrollment_enroller_id")) {

                    Log.d(TAG, "assigning customer key: " + args.getString("enrollment_enroller_id"));

                    mEnrollerKey = args.getString("enrollment_enroller_id");
                    // The key is also written to the singleton right away; clearData later wipes
                    // it, which is why the language click handler restores it from mEnrollerKey.
                    Enrollment.getInstance().enrollerCustomerKey = args.getString("enrollment_enroller_id");
                }

                if (args.containsKey("enrollment_countries_json")) {

                    countries = Utilities.GetJsonArray(args.getString("enrollment_countries_json"));
                }

            } catch (Exception ex) {

                Log.d(TAG, "Error onCreate getting bundle: " + ex.getMessage());

                // If reading the bundle throws, the list falls back to an empty array instead of
                // keeping whatever an earlier instance left in the static field.
                countries = new JSONArray();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater in, ViewGroup container, Bundle savedInstance) {

        Log.d(TAG, "onCreateView() called");

        getCommonEnrollmentUi(R.layout.fragment_enroll_country, in, container);

        menuButtonEnabled = true;

        setDefaultMenuClick();

        if (swipeToRefreshEnabled) {

            setupSwipeRefresh();
        }

        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart()");

        //Set page title
        setTitle(getString(R.string.CLIENT_ENROLL_COUNTRY_LANGUAGE_SCREEN_TITLE));

        // Assign current locale
        mLanguageListener.assignLocale(mActivity, mLanguageListener.getLanguageIso());

        // Cache first: with no cached list, or an empty one, the fetch is called with true;
        // otherwise the cached list is bound immediately and a background refresh is called with
        // false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        JSONArray cachedCountries = getCachedEnrollmentCountries(sp);

        if (cachedCountries == null || cachedCountries.length() <= 0) {

            getEnrollmentCountries(this, true);

        } else {

            Log.d(TAG, "got cached enrollment countries");

            countries = cachedCountries;

            // If the fragment is not yet visible here, binding is skipped and the list is filled
            // when the refresh response arrives.
            setEnrollmentCountries();

            getEnrollmentCountries(this, false);
        }

        //send Pageview
        serviceListener.sendPageFromLibrary("Enrollment-CountryLanguageSelection");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Binds the static countries array to mListView and installs the row click handler; it does
     * nothing when countries is null or the fragment is not visible.
     */
    private void setEnrollmentCountries() {

        if (countries == null) {

            Log.d(TAG, "countries is null");

        } else if (!isVisible()) {

            Log.d(TAG, "fragment not visible");

        } else {

            mCountryAdapter = new EnrollmentCountryAdapter(mActivity, R.layout.list_item_countries, countries);

            mListView.setAdapter(mCountryAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    try {

                        final JSONObject row = countries.getJSONObject(position);

                        JSONArray languages = null;

                        if (row.has("Languages")) {

                            languages = row.getJSONArray("Languages");
                        }

                        // A country with no "Languages" key or an empty array ignores the tap and
                        // shows no dialog.
                        if (languages == null || languages.length() < 1) {

                            // Do nothing

                        } else {

                            List<String> languagesArray = new ArrayList<String>();

                            for (int i = 0; i < languages.length(); i++) {

                                languagesArray.add(languages.getJSONObject(i).getString("LanguageName"));
                            }

                            // Names are added in array order, so the dialog's index "which" points
                            // to the same entry in languages; with three languages, tapping the
                            // second item reads languages[1].
                            CharSequence[] cs = languagesArray.toArray(new CharSequence[languagesArray.size()]);
                            // Final copy so the anonymous dialog listener can reach the languages
                            // array.
                            final JSONArray array = languages;

                            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                            builder.setTitle(getResources().getString(R.string.ENROLL_COUNTRY_LANGUAGE_SELECT_LANGUAGE_TEXT))
                                    .setItems(cs, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {

                                                JSONObject lang = array.getJSONObject(which);

                                                // Clear all other data
                                                Enrollment.getInstance().clearData();

                                                // clearData has just reset the singleton, so the
                                                // enroller key must be put back before the new
                                                // country and language are set.
                                                Enrollment.getInstance().enrollerCustomerKey = mEnrollerKey;
                                                Enrollment.getInstance().enrollCountry = row.getString("CountryCode");
                                                Enrollment.getInstance().languageIso = lang.getString("LanguageIso");
                                                // languageIso and userLanguageIso both start from
                                                // the chosen language.
                                                Enrollment.getInstance().userLanguageIso = lang.getString("LanguageIso");

                                                Log.d(TAG, "setting language iso: " + Enrollment.getInstance().languageIso);

                                                // Cache new enrollment object
                                                cacheEnrollment(Enrollment.getInstance());

                                                mLanguageListener.assignLocale(getActivity(), lang.getString("LanguageIso"));

                                                // The next screen is configured before it is shown
                                                // and is added to the back stack, so Back returns to
                                                // this list.
                                                EnrollSelectCustomerTypeFragment enrollTypeFrag = EnrollSelectCustomerTypeFragment.newInstance();

                                                enrollTypeFrag.setBackButtonEnabled(true);
                                                enrollTypeFrag.setShowProgressEnabled(true);
                                                enrollTypeFrag.setSwipeToRefreshEnabled(true);

                                                mBackstackListener.replaceFragmentAddBackstack(enrollTypeFrag);

                                            } catch (JSONException jEx) {

                                                Log.d(TAG, "error selecting enrollment language: " + jEx.getMessage());
                                            }
                                        }
                                    });
                            builder.show();
                        }

                    } catch (Exception ex) {

                        // Catches failures before the dialog opens, such as an out-of-range
                        // position or a language entry without "LanguageName"; the tap is only
                        // logged.
                        Log.d(TAG, "error selecting enrollment language [1]: " + ex.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void onSuccessfulEnrollmentCountriesResponse(JSONArray countries) {

        hideLoading();

        hideRefreshing();

        // Cleared on both success and failure, so the request flag never stays set after a
        // response.
        gettingCountries = false;

        // The parameter is typed JSONArray, so any non-null value takes the
        // JSONArrayInstrumentation branch.
        Log.d(TAG, (!(countries instanceof JSONArray) ? countries.toString() : JSONArrayInstrumentation
                .toString((JSONArray) countries)));

        // Qualified name is required because the parameter shadows the static field.
        EnrollmentCountryFragment.countries = countries;

        // The list is cached before binding, so the next onStart finds it and skips the blocking
        // fetch.
        cacheEnrollmentCountries(countries);

        setEnrollmentCountries();
    }

    @Override
    public void onFailureEnrollmentCountriesResponse(VolleyError error) {

        hideLoading();

        hideRefreshing();

        gettingCountries = false;

        Log.d(TAG, "Error getting enrollment countries: " + error.getMessage());

        // On failure the list already bound (for example from cache) stays in place; only the
        // indicators are hidden and the error is handed to FragVolley.
        FragVolley.handleVolleyError(error, mActivity);
    }

    @Override
    protected void onSwipeRefreshPull() {

        // A pull-to-refresh uses the same fetch as the background refresh in onStart, passing
        // false.
        getEnrollmentCountries(this, false);
    }

    @Override
    public void showLoading() {
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE rather than INVISIBLE, so the progress view takes no layout space while hidden.
        mProgress.setVisibility(View.GONE);
    }
}
