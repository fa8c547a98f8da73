/*
 * Lists the business packages for the current language and enrollment type and starts enrollment
 * shopping with the one package tapped. onStart shows a copy cached under the key
 * "language/enrollmentType", then fetches from the server with Volley. The response is cached
 * under the same key and displayed. The base-class flag gettingBusinessPackages drops any fetch
 * started while another is in flight. A tap replaces the cart's packages with that single kit and
 * caches the enrollment before opening the shopping screen. An optional info button opens a small
 * dialog, and the inner Adapter renders each JSON row.
 */
package com.callatro.enrollment.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.enrollment.interfaces.IBackStack;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.enrollment.models.EnrollmentCartItem;
import com.callatro.enrollment.models.EnrollmentConfiguration;
import com.callatro.dalteza.JsonAdapter;
import com.callatro.prospector.R;
import com.callatro.shopping.ShoppingConfig;
import com.callatro.shopping.ShoppingManagerFragment;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrollmentBusinessPackagesFragment extends EnrollmentFragment {

  public static String TAG = "EnrollBizPacksFragment";
  /**
   * Page name reported to the application's listener at each onStart.
   */
  public static String GA_SCREEN_NAME = "Enrollment-BusinessPackageProducts";

  /**
   * Holds the last array, from the cache or the server; the click handler indexes it by list
   * position, so it must match what the adapter shows.
   */
  JSONArray mBusinessPackages;

  Adapter mBusinessPackagesAdapter;

  public static EnrollmentBusinessPackagesFragment newInstance() {
    // New Instance
    Bundle args = new Bundle();
    EnrollmentBusinessPackagesFragment fragment = new EnrollmentBusinessPackagesFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    try {
      mActivity = (Activity) context;
      serviceListener = (OnVolleyInteractionListener) mActivity.getApplication();
    } catch (ClassCastException e) {
      throw new ClassCastException(
              mActivity.toString() + " must implement serviceInteractionListener");
    }

    super.onAttach(context);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    super.getCommonEnrollmentUi(R.layout.fragment_enroll_business_package, inflater, container);

    if (swipeToRefreshEnabled) {
      setupSwipeRefresh();
    }

    return mainView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Set Title
    super.setTitle(getString(R.string.CLIENT_ENROLL_BUSINESSKITS_SCREEN_TITLE));
    //if the title length is bigger than 20 set it to a smaller font size
    if (mTitle.getText().toString().length() > 20)
      mTitle.setTextSize(16);

    // Shown only when the configuration enables it, and only if the layout contains the button.
    if (EnrollmentConfiguration.getInstance().showBusinessKitsIButton) {
      // Custom IButton
      Button iButton1 = (Button) mainView.findViewById(R.id.ibutton1);

      if (iButton1 != null) {
        iButton1.setVisibility(View.VISIBLE);

        iButton1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // The dialog is pinned near the top left at offset 50, 200 pixels, with no title and a
            // transparent window, so only the custom popup layout is visible.
            final Dialog dialog = new Dialog(getActivity());
            //set the position of the pop up
            android.view.WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.x = 50;   //x position
            wmlp.y = 200;   //y position

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow()
                    .setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT)
                    );
            dialog.setContentView(R.layout.custom_alert_popup);
            TextView text = (TextView) dialog.findViewById(R.id.alerttxt);
            text.setText(R.string.CLIENT_ENROLLMENT_PACK_DETAILS);
            // Lets long detail text scroll inside the fixed popup.
            text.setMovementMethod(new ScrollingMovementMethod());

            Button dialogButton = (Button) dialog.findViewById(R.id.dialogclose);
            // if button is clicked, close the dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            });

            dialog.show();
          }
        });
      }
    }

    // See if business packages are cached
    SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(mActivity);

    // Packages are cached per language and enrollment type, as the request asks for them.
    JSONArray newBusinessKits = getCachedEnrollmentPackages(sharedPreferences,
            Enrollment.getInstance().languageIso + "/" + Enrollment.getInstance().enrollmentType);
    // A cache hit displays at once and refreshes without the loader; a miss fetches with isInitial
    // true.
    if (newBusinessKits != null && newBusinessKits.length() > 0) {
      Log.d(TAG, "got cached enrollment packages");
      mBusinessPackages = newBusinessKits;
      setBusinessPackages();
      getBusinessPackages(Enrollment.getInstance().languageIso, false);
    } else {
      getBusinessPackages(Enrollment.getInstance().languageIso, true);
    }

    serviceListener.sendPageFromLibrary(GA_SCREEN_NAME);
  }

  @Override
  protected void onSwipeRefreshPull() {
    // Passes true, but showLoading also requires that the swipe layout is not refreshing, so the
    // pull spinner is not doubled by the loader.
    getBusinessPackages(Enrollment.getInstance().languageIso, true);
  }

  private void getBusinessPackages(String langIso, final boolean isInitial) {

    // A call made while a request is in flight is dropped, not queued.
    if (gettingBusinessPackages) {
      Log.d(TAG, "already getting business packages");
    } else {
      // The URL ends in language and type, for example base + path + "en/2" for language "en" and
      // type 2, which matches the cache key.
      String url = serviceListener.getBaseUrl()
              + EnrollmentConfiguration.URL_ENROLLMENT_BUSINESS_PACKAGES
              + langIso
              + "/" + Enrollment.getInstance().enrollmentType;
      Log.d(TAG, "business kits url: " + url);
      VolleyJsonArrayRequest jar = new VolleyJsonArrayRequest(
              url,
              new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                  // The flag is cleared on both success and error, so the next fetch is always
                  // allowed once one finishes.
                  gettingBusinessPackages = false;
                  hideLoading();
                  hideRefreshing();
                  Log.d(TAG, response.toString());

                  mBusinessPackages = response;
                  // The cache key is rebuilt from the singleton at response time, not from the
                  // langIso argument.
                  boolean success =
                          cacheEnrollmentPackages(mBusinessPackages,
                                  Enrollment.getInstance().languageIso + "/" + Enrollment.getInstance().enrollmentType);
                  if (success) {
                    Log.d(TAG, "successfully cached enrollment packages for language iso: "
                            + Enrollment.getInstance().languageIso);
                  } else {
                    Log.d(TAG, "error caching enrollment packages for language iso: "
                            + Enrollment.getInstance().languageIso);
                  }
                  // Skips the UI when the fragment is detached; setBusinessPackages also checks
                  // visibility.
                  if (isAdded()) {
                    setBusinessPackages();
                  }
                }
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  gettingBusinessPackages = false;
                  hideLoading();
                  hideRefreshing();
                  Log.d(TAG, "get business packages failure: " + error.getMessage());
                }
              }
      );

      // The loader appears only on an initial load, and only if the swipe layout exists and is not
      // already refreshing.
      if (isInitial) {
        if (mSwipeLayout != null && !mSwipeLayout.isRefreshing()) {
          showLoading();
        }
      }

      gettingBusinessPackages = true;
      // One 60-second attempt with zero retries, so a slow server is not asked twice.
      jar.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      serviceListener.getVolleyQueue().add(jar);
    }
  }

  /**
   * When the fragment is not visible nothing is rebuilt, and the next onStart shows the cached
   * copy.
   */
  private void setBusinessPackages() {
    if (this.isVisible()) {
      // Business Packages To List View
      mBusinessPackagesAdapter = new Adapter(getActivity(),
              R.layout.list_enroll_business_package,
              mBusinessPackages);
      mListView.setAdapter(mBusinessPackagesAdapter);
      // End Business Packages To List View

      // Wire Up On Item Click Listener
      mListView.setOnItemClickListener(
              new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> mListView, View view, int position, long id) {
                  // If reading ItemCode or Name fails, empty strings are used and the item is
                  // still added.
                  JSONObject row = null;
                  String itemcode = "";
                  String name = "";

                  try {
                    row = mBusinessPackages.getJSONObject(position);
                    itemcode = row.getString("ItemCode");
                    name = row.getString("Name");
                  } catch (JSONException ex) {
                    Log.d(TAG, "json exception: " + ex.getMessage());
                  }

                  // The cart ends with exactly one package: quantity 1, no autoship, marked as a
                  // kit and not a website bundle.
                  Enrollment.getInstance().products.clear();
                  Enrollment.getInstance().enrollmentPackages.clear();

                  EnrollmentCartItem temp = new EnrollmentCartItem();
                  temp.itemCode = itemcode;
                  temp.name = name;
                  temp.autoshipQuantity = 0;
                  temp.quantity = 1;
                  try {
                    temp.imageUrl = row.getString("ImageUrl");
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  temp.isKitItem = true;
                  temp.isWebsiteBundle = false;
                  Enrollment.getInstance().enrollmentPackages.add(temp);

                  // Cache
                  cacheEnrollment(Enrollment.getInstance());

                  // Start Screen
                  ShoppingConfig config =
                          new ShoppingConfig.Builder()
                                  .setIsEnrollShopping(true)
                                  .setEnrollType(Enrollment.getInstance().enrollmentType)
                                  .setLanguage(Enrollment.getInstance().languageIso)
                                  .build();
                  ShoppingManagerFragment frag = ShoppingManagerFragment.newInstance(config);
                  ((IBackStack) mActivity).replaceFragmentAddBackstack(frag);
                }
              }
      );
    }
  }

  /**
   * Renders rows from JsonAdapter's items array.
   */
  private class Adapter extends JsonAdapter {
    LayoutInflater inflater = LayoutInflater.from(getContext());

    public Adapter(Context context, int resource, JSONArray objects) {
      super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new view is inflated on every call; convertView is not reused.
      View view = inflater.inflate(R.layout.list_enroll_business_package, parent, false);
      TextView tv = (TextView) view.findViewById(R.id.title);
      TextView text = (TextView) view.findViewById(R.id.desc);
      TextView price = (TextView) view.findViewById(R.id.price);
      TextView autoshipPrice = null;
      // The autoship price view is optional: a missing resource id raises NoSuchFieldError, and
      // the field is then skipped.
      try {
        autoshipPrice = (TextView) view.findViewById(R.id.autoship_price);
      } catch (NoSuchFieldError e) {
/* ignore */ }

      SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.img);

      try {
        JSONObject row = items.getJSONObject(position);
        if (row != null) {
          tv.setText(row.getString("Name"));
          text.setText(row.getString("Text"));
          price.setText(row.getString("PriceFormatted"));
          if (autoshipPrice != null) {
            // This view shows the business volume text, not an autoship price.
            autoshipPrice.setText(row.getString("BusinessVolumeString"));
          }
          if (img != null && row.has("ImageUrl")) {
            img.setImageURI(Uri.parse(row.getString("ImageUrl")));
          }
        }
      } catch (Exception ex) {
        Log.d(TAG, "error get view: " + ex.getMessage());
      }

      return view;
    }
  }
}
