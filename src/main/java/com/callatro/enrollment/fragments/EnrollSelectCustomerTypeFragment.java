/*
 * Shows the enrollment types for the current language and turns a tapped type into the next
 * enrollment step. onStart first shows any copy cached in SharedPreferences, then asks the base
 * class to fetch fresh types. The success callback stores, caches and displays them, and records
 * which type id belongs to distributors. A tap sets the enrollment configuration, empties the cart
 * held by the Enrollment singleton and caches it. It then opens either the shopping screen with
 * purchase limits or the business packages screen. onAttach must run first, because it sets
 * mActivity and serviceListener, which every later step uses.
 */
package com.callatro.enrollment.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.callatro.enrollment.adapters.EnrollmentTypeAdapter;
import com.callatro.enrollment.interfaces.IBackStack;
import com.callatro.enrollment.interfaces.IEnrollConfiguration;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.prospector.R;
import com.callatro.shopping.ShoppingConfig;
import com.callatro.shopping.ShoppingManagerFragment;
import com.callatro.webservice.OnVolleyInteractionListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollSelectCustomerTypeFragment extends EnrollmentFragment {
  private static final String TAG = "EnrollCustTypeFragment";

  private boolean disableRetail = true;

  /**
   * Static, so it is shared by every instance; the click handler reads rows from it by list
   * position, so it is always assigned before setEnrollmentTypes builds the adapter from it.
   */
  public static JSONArray mEnrollmentTypes;

  private com.callatro.enrollment.adapters.EnrollmentTypeAdapter mEnrollmentTypeAdapter;

  /**
   * Arguments are an empty bundle; all setup comes from the Enrollment and EnrollmentConfiguration
   * singletons.
   */
  public static EnrollSelectCustomerTypeFragment newInstance() {
    // New Instance
    EnrollSelectCustomerTypeFragment fragment = new EnrollSelectCustomerTypeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    Log.d(TAG, "onAttach() called");

    // The application object must implement both OnVolleyInteractionListener and
    // IEnrollConfiguration; if it does not, the cast fails and a ClassCastException is rethrown
    // with a clearer message.
    try {
      mActivity = (Activity) context;
      serviceListener = (OnVolleyInteractionListener) mActivity.getApplication();

      // Sets the configuration type used while selecting the enrollment type
      IEnrollConfiguration config = (IEnrollConfiguration) mActivity.getApplication();
      // Resets the configuration to type 0 for the enrollment country while no type is chosen yet;
      // a later tap overwrites it with the distributor or preferred configuration.
      config.setEnrollConfiguration(
              0,
              Enrollment.getInstance().enrollCountry
      );

    } catch (ClassCastException e) {
      throw new ClassCastException(
              mActivity.toString() + " must implement serviceInteractionListener");
    }

    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate() called");

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    Log.d(TAG, "onCreateView() called");

    super.getCommonEnrollmentUi(R.layout.fragment_enroll_select_customer_type,
            inflater, container);

    // Setup default back click
    super.setDefaultBackClick();

    // The flag is set by whoever creates the fragment; without it no pull-to-refresh is wired.
    if (swipeToRefreshEnabled) {
      setupSwipeRefresh();
    }

    return mainView;
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.d(TAG, "onStart()");

    // Set Title
    super.setTitle(getString(R.string.CLIENT_ENROLL_TYPE_SCREEN_TITLE));

    // See if enrollment types are cached
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    // The cache is keyed by language ISO code, so a language change never shows types cached for
    // another language.
    JSONArray newEnrollmentTypes = getCachedEnrollmentTypes(sharedPreferences,
            Enrollment.getInstance().languageIso);
    // On a cache hit the list appears at once and the refetch runs with false, so no blocking
    // loader is shown; only a miss fetches with true, because there is nothing on screen yet.
    if (newEnrollmentTypes != null && newEnrollmentTypes.length() > 0) {
      Log.d(TAG, "got cached enrollment types");
      mEnrollmentTypes = newEnrollmentTypes;
      setEnrollmentTypes();
      getEnrollmentTypes(Enrollment.getInstance().languageIso,
              false);
    } else {
      getEnrollmentTypes(Enrollment.getInstance().languageIso, true);
    }

    // Reports this page name to the application's listener on every start, including returns from
    // the back stack.
    serviceListener.sendPageFromLibrary("Enrollment-CustomerTypeSelection");
  }

  @Override
  protected void onSwipeRefreshPull() {
    // The list is already shown, so the refresh fetch passes false.
    getEnrollmentTypes(Enrollment.getInstance().languageIso, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  protected void onSuccessfulEnrollmentTypesResponse(JSONArray response) {
    Log.d(TAG, "enrollment type success: " + response.toString());

    // Clearing the in-flight flag lets the next refresh or onStart start a new request.
    gettingEnrollmentTypes = false;
    hideLoading();
    mEnrollmentTypes = response;

    // Cache the enrollment types
    boolean success =
            cacheEnrollmentTypes(mEnrollmentTypes,
                    Enrollment.getInstance().languageIso);
    if (success) {
      Log.d(TAG, "successfully cached enrollment types for language iso: "
              + Enrollment.getInstance().languageIso);
    } else {
      Log.d(TAG, "error caching enrollment types for language iso: "
              + Enrollment.getInstance().languageIso);
    }

    // Record the Id for Distributors
    try {
      // Takes the first row whose TypeEnumValue equals DEFAULT_DISTRIBUTOR_ENUM and stores its
      // EnrollmentTypeId. For example, a row with that enum and id 3 makes 3 the distributor id.
      // Rows without TypeEnumValue are skipped. If no row matches, the previously stored id stays.
      for (int i = 0; i < response.length(); i++) {
        JSONObject jRow = response.getJSONObject(i);
        if (jRow.has("TypeEnumValue")) {
          if (jRow.getInt("TypeEnumValue") == EnrollmentConfiguration.DEFAULT_DISTRIBUTOR_ENUM) {
            EnrollmentConfiguration.getInstance().distributorEnrollmentTypeId =
                    jRow.getInt("EnrollmentTypeId");
            break;
          }
        }
      }
    } catch (Exception ex) {
      Log.d(TAG, "Error finding enrollment distributor id: " + ex.getMessage());
    }

    // When the fragment is not visible the list is not rebuilt; the cache written above is what
    // the next onStart shows.
    if (this.isVisible()) {
      setEnrollmentTypes();
    }
  }

  @Override
  protected void onFailureEnrollmentTypesResponse(VolleyError error) {
    // On failure the list stays as it was, whether cached or empty.
    gettingEnrollmentTypes = false;
    hideLoading();
  }

  /**
   * Builds a new adapter over the whole array and replaces the click listener; it is called again
   * after each successful fetch.
   */
  private void setEnrollmentTypes() {
    Log.d(TAG, "setting enrollment types");

    // Select Customer Type List View
    mEnrollmentTypeAdapter =
            new EnrollmentTypeAdapter(getActivity(), R.layout.list_item_enrollment_customer_type,
                    mEnrollmentTypes);
    mListView.setAdapter(mEnrollmentTypeAdapter);

    // Wire Up On Item Click Listener
    mListView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> mListView, View view, int position, long id) {
                try {
                  JSONObject jRow = mEnrollmentTypes.getJSONObject(position);
                  int enrollType = jRow.getInt("EnrollmentTypeId");

                  // If the enrollment type is disabled
                  if (!(EnrollmentConfiguration.getInstance().disableEnrollmentTypeID == 0) &&
                          (EnrollmentConfiguration.getInstance().disableEnrollmentTypeID == enrollType)) {
                    //Disable the enrollment type you can do nothing, just exit the function
                    return;
                  }

                  // Limits default to 0 and messages to empty strings when the row omits them, and
                  // these defaults are passed to the shopping configuration as they are.
                  double maxAutoshipPurchase = 0;
                  double maxPurchase = 0;
                  double minVolume = 0;
                  String maxAutoshipPurchaseMessage = "";
                  String maxPurchaseMessage = "";
                  String minVolumeMessage = "";

                  if (jRow.has("MaxAutoshipPurchase")) {
                    maxAutoshipPurchase = jRow.getDouble("MaxAutoshipPurchase");
                  }
                  if (jRow.has("MaxPurchase")) {
                    maxPurchase = jRow.getDouble("MaxPurchase");
                  }
                  if (jRow.has("MinVolume")) {
                    minVolume = jRow.getDouble("MinVolume");
                  }

                  if (jRow.has("MaxAutoshipPurchaseMessage")) {
                    maxAutoshipPurchaseMessage = jRow.getString("MaxAutoshipPurchaseMessage");
                  }
                  if (jRow.has("MaxPurchaseMessage")) {
                    maxPurchaseMessage = jRow.getString("MaxPurchaseMessage");
                  }
                  if (jRow.has("MinVolumeMessage")) {
                    minVolumeMessage = jRow.getString("MinVolumeMessage");
                  }

                  // Set Enrollment Configuration
                  IEnrollConfiguration config = (IEnrollConfiguration) mActivity.getApplication();

                  //check if this enrollment type is for distributors
                  if (enrollType == EnrollmentConfiguration.getInstance().distributorEnrollmentTypeId) {
                    // Compares against the id recorded in onSuccessfulEnrollmentTypesResponse. If
                    // that id is 3, tapping the row with id 3 selects the distributor
                    // configuration, and any other row selects the preferred one.
                    config.setEnrollConfiguration(
                            EnrollmentConfiguration.DEFAULT_DISTRIBUTOR_ENUM,
                            Enrollment.getInstance().enrollCountry
                    );
                  } else {
                    //since its a customer types the enrollment
                    config.setEnrollConfiguration(
                            EnrollmentConfiguration.DEFAULT_PREFERRED_ENUM,
                            Enrollment.getInstance().enrollCountry
                    );
                  }

                  // Set enrollment Type
                  Enrollment.getInstance().enrollmentType = jRow.getInt("EnrollmentTypeId");

                  // Handle Cart
                  Enrollment.getInstance().products.clear();
                  // Both product lists are emptied so that items chosen under an earlier type do
                  // not carry over.
                  Enrollment.getInstance().enrollmentPackages.clear();

                  // Cache
                  Enrollment.getInstance().hasBusinessPackage = jRow.getBoolean("HasBusinessPackage");

                  // getBoolean throws if HasBusinessPackage is missing; the catch below then stops
                  // navigation, though the configuration and enrollmentType are already changed.
                  cacheEnrollment(Enrollment.getInstance());

                  // Types without a business package go straight to enrollment shopping, with the
                  // card form shown and the row's limits and messages applied.
                  if (!jRow.getBoolean("HasBusinessPackage")) {
                    ShoppingConfig shoppingConfig =
                            new ShoppingConfig.Builder()
                                    .setIsEnrollShopping(true)
                                    .setShouldShowCreditCardForm(true)
                                    .setMaxAutoship(maxAutoshipPurchase, maxAutoshipPurchaseMessage)
                                    .setMaxPurchase(maxPurchase, maxPurchaseMessage)
                                    .setMinVolume(minVolume, minVolumeMessage)
                                    .setEnrollType(enrollType)
                                    .setLanguage(Enrollment.getInstance().languageIso)
                                    .build();
                    // The shopping screen is pushed onto the back stack, so Back returns to this
                    // list.
                    ShoppingManagerFragment frag = ShoppingManagerFragment.newInstance(shoppingConfig);
                    ((IBackStack) mActivity).replaceFragmentAddBackstack(frag);
                  } else {
                    // Start Screen

                    // Set Enrollment Configuration
                    config.setEnrollConfiguration(
                            EnrollmentConfiguration.DEFAULT_DISTRIBUTOR_ENUM,
                            Enrollment.getInstance().enrollCountry
                    );

                    EnrollmentBusinessPackagesFragment frag =
                            EnrollmentBusinessPackagesFragment.newInstance();
                    frag.setBackButtonEnabled(true);
                    frag.setSwipeToRefreshEnabled(true);
                    frag.setShowProgressEnabled(true);
                    ((IBackStack) mActivity).replaceFragmentAddBackstack(frag);
                  }
                } catch (Exception ex) {
                  // Any JSON error during a tap is only logged, and no screen is opened.
                  Log.d(TAG, "error on click: " + ex.getMessage());
                }
              }
            }
    );
  }
}
