/*
 * Shows one level of the shopping catalogue in a ListView, either the categories of a product tree
 * or the products of one category, for shopping or for enrollment. A fragment whose arguments
 * carry no categories fetches the tree with Volley in onCreateView; otherwise it parses them and
 * skips the fetch. extractProducts flattens each category's Products and hands them to
 * displayCategoriesOrProducts, which fills the list. Tapping a category opens a child
 * ShoppingFragment through replaceFragmentNoBackstack; tapping a product calls
 * onShoppingItemClick. onAttach must run before onCreate, which uses the listener it stores, and
 * the static categoryState is shared by all instances.
 */
package com.callatro.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingFragment extends AbstractShoppingFragment {
	private static final String TAG = "ShoppingFragment";

    private Activity activity;

    /**
     * The product tree: an array of category objects with Name, CategoryId, Products and
     * optionally SubCategories; null until read from the arguments or fetched.
     */
    public JSONArray mCategories = null;
    /**
     * Every category's Products in one array, built by extractProducts and only valid after it
     * runs.
     */
    private JSONArray mProducts = null;

    // the fragment initialization parameters
    private static final String ARG_CATEGORY_ID = "param1";
    private static final String ARG_VIEW_PRODUCTS = "param2";
    private static final String ARG_CATEGORIES = "param3";

    private static final String ARG_PARAM4 = "param4";



    String mCurrentTitle = null;

    /**
     * Static, so one value for all instances: the base newInstance resets it to "", and the
     * category factories and a category tap set it to the chosen CategoryId.
     */
    public static String categoryState = "";

    public static final int TIMEOUT = 60000;
    private ListView mListview;
    private OnShoppingFragmentInteractionListener mOnShoppingFragmentInteractionListener;
    private OnVolleyInteractionListener onVolleyInteractionListener;
    private ProgressBar mProgressBar;
    private OnShoppingManagerInteractionListener mOnShoppingManagerInteractionListener;
    /**
     * The category whose products are shown; "" in product mode lists every product.
     */
    String viewCategoryId = "";
    private boolean mIsEnrolling;
    private CartFragment.OnCartFragmentListener mOnCartFragmentListener;
    private ShoppingCart mEnrollShoppingCart;
    private Button mCheckoutButtonEnroll;

    /**
     * True shows products, false shows categories; onCreate sets it from ARG_VIEW_PRODUCTS.
     */
    boolean viewProducts = false;

    public ShoppingFragment() {
        viewProducts = false;
        // Required empty public constructor
    }


    boolean RequestingProductTree = false;
    public static ShoppingFragment newInstance(OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener, boolean isEnrolling) {
        ShoppingFragment fragment = new ShoppingFragment();
        // The category factories call this first and set categoryState afterwards, so
        // newInstance(l, "12", cats, false) leaves it at "12", not "".
        categoryState = "";
        fragment.setOnShoppingFragmentInteractionListener(onShoppingFragmentInteractionListener);
        fragment.mIsEnrolling = isEnrolling;
        // The same object is stored as both listener types, so it must also implement
        // CartFragment.OnCartFragmentListener or setCheckoutListener throws ClassCastException.
        fragment.setCheckoutListener(onShoppingFragmentInteractionListener);

        return fragment;
    }

    public void setCheckoutListener(OnShoppingFragmentInteractionListener mOnShoppingFragmentInteractionListener) {
        // A null listener casts without error and gives a null cart listener.
        this.mOnCartFragmentListener = (CartFragment.OnCartFragmentListener) mOnShoppingFragmentInteractionListener;
    }

    /**
     * Opens a product list for the category (eligibleProducts lands in ARG_VIEW_PRODUCTS, read as
     * viewProducts); categories are passed as a JSON string so children skip the network fetch.
     */
    public static ShoppingFragment newInstance(OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener, String categoryId, boolean eligibleProducts, @Nullable JSONArray categories, boolean isEnrolling) {
        ShoppingFragment fragment = newInstance(onShoppingFragmentInteractionListener, isEnrolling);
        Bundle args = new Bundle();
        categoryState = categoryId;
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putBoolean(ARG_VIEW_PRODUCTS, eligibleProducts);


        if (categories != null) {
            String jsonArray;
            // The tree travels as JSON text because a Bundle holds no JSONArray; onCreate parses
            // it back.
            if (!(categories instanceof JSONArray))
                jsonArray = categories.toString();
            else
                jsonArray = JSONArrayInstrumentation.toString((JSONArray)categories);
            args.putString(ARG_CATEGORIES, jsonArray);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the category list again for a subcategory; ARG_VIEW_PRODUCTS stays absent, so viewProducts
     * reads false.
     */
    public static ShoppingFragment newInstance(OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener, String categoryId, @Nullable JSONArray categories, boolean isEnrolling) {
        ShoppingFragment fragment = newInstance(onShoppingFragmentInteractionListener, isEnrolling);
        Bundle args = new Bundle();
        categoryState = categoryId;
        args.putString(ARG_CATEGORY_ID, categoryId);


        if (categories != null) {
            String jsonArray;
            if (!(categories instanceof JSONArray))
                jsonArray = categories.toString();
            else
                jsonArray = JSONArrayInstrumentation.toString((JSONArray)categories);
            args.putString(ARG_CATEGORIES, jsonArray);
        }


        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity implementing OnShoppingManagerInteractionListener, and its
        // Application must implement OnVolleyInteractionListener, or these casts throw
        // ClassCastException.
        activity = (Activity) context;
        onVolleyInteractionListener = (OnVolleyInteractionListener) activity.getApplication();
        mOnShoppingManagerInteractionListener = (OnShoppingManagerInteractionListener) activity;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreated has none of newInstance's fields: the shopping manager
        // holding it is its listener and knows whether it enrolls.
        if (mOnShoppingFragmentInteractionListener == null) {
            // The parent fragment must implement both listener interfaces, or the casts here and
            // in setCheckoutListener fail.
            setOnShoppingFragmentInteractionListener((OnShoppingFragmentInteractionListener) getParentFragment());
            setCheckoutListener(mOnShoppingFragmentInteractionListener);
            mIsEnrolling = mOnCartFragmentListener.isEnrollCart();
        }
        if (getArguments() != null) {
            // getString can give null if ARG_CATEGORY_ID was never put; onResume and
            // displayCategoriesOrProducts call isEmpty on it.
            viewCategoryId = getArguments().getString(ARG_CATEGORY_ID);
            viewProducts = getArguments().getBoolean(ARG_VIEW_PRODUCTS);

            try {
                if (getArguments().getString(ARG_CATEGORIES) != null) {
                    String catArray = getArguments().getString(ARG_CATEGORIES);
                    // Text that fails to parse leaves mCategories null, so onCreateView falls back
                    // to fetching the tree.
                    mCategories = JSONArrayInstrumentation.init(catArray);
                } else {
                    mCategories = null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mCategories = null;
            }

        }

        if (mIsEnrolling) {
            // mIsEnrolling is set by newInstance, or from the manager for a fragment the system
            // recreated.
            mEnrollShoppingCart = mOnCartFragmentListener.getEnrollCart();

            if (viewProducts) {
                // Each of the four combinations of enrollment and mode reports its own page name.
                onVolleyInteractionListener.sendPageFromLibrary("Enrollment-Products");
            } else {
                onVolleyInteractionListener.sendPageFromLibrary("Enrollment-ProductCategories");
            }

        } else {

            if (viewProducts) {
                onVolleyInteractionListener.sendPageFromLibrary("Shopping-Products");
            } else {
                onVolleyInteractionListener.sendPageFromLibrary("Shopping-Categories");
            }

        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_shopping_products, container, false);
        mListview = (ListView) mainView.findViewById(R.id.listView);
        // Both views are found before the fetch below, since getProductTree shows mProgressBar
        // straight away and later fills mListview.
        mProgressBar = (ProgressBar) mainView.findViewById(R.id.progress);

        try {
            // If the layout lacks this view, findViewById gives null, and a missing id field
            // raises NoSuchFieldError; either way the button stays null and onStart skips it.
            mCheckoutButtonEnroll = (Button) mainView.findViewById(R.id.checkoutbuttonenroll);
        } catch (NoSuchFieldError e) {
            mCheckoutButtonEnroll = null;
        }

        if (mCategories == null) {
            // The list stays empty until the response arrives and extractProducts displays it.
            getProductTree();

        } else {
            extractProducts();
            displayCategoriesOrProducts(viewProducts, viewCategoryId);

        }
        return mainView;
    }
    
    @Override
    public void onStart() {
    	// The button shows only while enrolling and is hidden otherwise.
    	if (mCheckoutButtonEnroll != null) {
            if (mIsEnrolling) {
                mCheckoutButtonEnroll.setVisibility(View.VISIBLE);
                mCheckoutButtonEnroll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Checkout waits until the enroll cart reaches the minimum volume: a
                        // volume of 80 against a minimum of 100 shows the minimum-volume message,
                        // while 100 or more proceeds.
                        if (mOnCartFragmentListener.getEnrollCart().getBusinessVolumeTotal() < mOnCartFragmentListener.getMinVolume()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    activity).setMessage(mOnCartFragmentListener.getErrorMessageMinVolume()).setNeutralButton(
                                    getString(R.string.ALERT_BUTTON_OKAY_TEXT), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            alertDialog.show();
                        } else {

                            // prepare products list
                            Enrollment.getInstance().products = mEnrollShoppingCart.getProductsList();

                            // The products are copied into the Enrollment singleton just before,
                            // so the checkout step finds them there.
                            mOnCartFragmentListener.onCartCheckout(true);
                        }
                    }
                });
            } else {
                mCheckoutButtonEnroll.setVisibility(View.GONE);
            }

        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!viewCategoryId.isEmpty()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getProductTree() {
        mProgressBar.setVisibility(View.VISIBLE);
        String url;

        if (mIsEnrolling) {
            // For language L and type T this gives the base URL followed by
            // enrollment/producttree/L/T; shopping always asks for every category on page 0.
            url = onVolleyInteractionListener.getBaseUrl() + "enrollment/producttree/" + mOnShoppingFragmentInteractionListener.getEnrollLanguage() + "/" + mOnShoppingFragmentInteractionListener.getEnrollType();
        } else {
            url = onVolleyInteractionListener.getBaseUrl() + "shopping/producttree?category=all&page=0";
        }

        Log.d("product tree url: ", url);

        final long time = System.currentTimeMillis();
        VolleyJsonArrayRequest VolleyJsonArrayRequest = new VolleyJsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "time to response = "+(System.currentTimeMillis() - time));
                        // The spinner is hidden on every response; a null response leaves
                        // mCategories unchanged and nothing is displayed.
                        mProgressBar.setVisibility(View.GONE);

                        if (response != null) {
                            String productString;
                            if (!(response instanceof JSONArray))
                                productString = response.toString();
                            else
                                productString = JSONArrayInstrumentation.toString((JSONArray)response);

                            Log.d("get product tree: ", productString);
                            // Assigned before extractProducts, which reads mCategories and needs
                            // it non-null.
                            mCategories = response;


                            extractProducts();

                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error goes to FragVolley, the spinner is hidden, and the list
                // stays empty.
                FragVolley.handleVolleyError(error, activity);
                mProgressBar.setVisibility(View.GONE);
                Log.d(TAG, "product tree Failure:");
            }
        }
        );

        // A 10-second timeout, no retries, and a backoff multiplier of 1.
        VolleyJsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        onVolleyInteractionListener.getVolleyQueue().add(VolleyJsonArrayRequest);

    }

    private void extractProducts() {
        mProducts = new JSONArray();
        // For categories [{Products:[a,b]},{Products:[c]}] this yields [a,b,c]. A category without
        // Products throws, is logged and skipped, and a bad product ends its category after the
        // products already added.
        for (int x = 0; x < mCategories.length(); x++) {
            try {
                JSONArray productArray = mCategories.getJSONObject(x).getJSONArray("Products");
                for (int y = 0; y < productArray.length(); y++) {
                    mProducts.put(productArray.getJSONObject(y));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every path that fills mCategories reaches the display through here.
        displayCategoriesOrProducts(viewProducts, viewCategoryId);

    }

    private void displayCategoriesOrProducts(boolean displayProducts, String viewCategoryId) {

        if (displayProducts) {
            if (!viewCategoryId.isEmpty()) {
                ArrayList<Product> products = new ArrayList<>();
                int len = mProducts.length();
                // UPPER_CAMEL_CASE maps the Java field categoryId to the JSON key CategoryId,
                // matching the tree's capitalised keys.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                for (int x = 0; x < len; x++) {
                    try {
                        // Each product object is turned back into JSON text so Gson can build a
                        // Product from it.
                        String productString = mProducts.getString(x);
                        Product product;
                        if (!(gson instanceof Gson))
                            product = gson.fromJson(productString, Product.class);
                        else
                            product = GsonInstrumentation.fromJson((Gson) gson, productString, Product.class);

                        // Matching ignores case, so a product with CategoryId "ab" is listed for
                        // viewCategoryId "AB".
                        if (product.categoryId.equalsIgnoreCase(viewCategoryId)) {
                            products.add(product);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                final ProductsAdapter adapter = new ProductsAdapter(activity, R.layout.list_item_shopping_product, products);
                mListview.setAdapter(adapter);
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The tapped row's Product, taken from the same adapter the list shows,
                        // goes to the listener.
                        Product row = adapter.getItem(position);
                        mOnShoppingFragmentInteractionListener.onShoppingItemClick(row);

                    }
                });
            } else {
                // With no category id, every product from every category is listed unfiltered.
                final ProductsAdapter adapter = new ProductsAdapter(activity, R.layout.list_item_shopping_product, mProducts);
                mListview.setAdapter(adapter);
                mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Product row = adapter.getItem(position);
                        mOnShoppingFragmentInteractionListener.onShoppingItemClick(row);

                    }
                });
            }
        } else if ((mCategories != null && mCategories.length() > 0)) {

            // Reached only for a non-empty tree; in category mode a null or empty tree leaves the
            // list with no adapter.
            final ShoppingCategoryAdapter adapter = new ShoppingCategoryAdapter(activity, R.layout.list_item_categories, mCategories);
            mListview.setAdapter(adapter);
            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    JSONObject row = adapter.getItem(position);
                    try {
                        String catTitle = null;
                        if (row.getString("Name") != null) {
                            catTitle = row.getString("Name");
                        }
                        boolean hasChildren = false;
                        // JSON null reads back through getString as the text "null", so only a
                        // real value counts as children; for example, {"SubCategories": null}
                        // opens a product list.
                        if (row.has("SubCategories") && row.get("SubCategories") != null) {
                            if (!row.getString("SubCategories").equalsIgnoreCase("null")) {
                                hasChildren = true;
                            }
                        }
                        // Set before the child is created; newInstance then resets it and sets it
                        // to the same CategoryId again.
                        categoryState = row.getString("CategoryId");
                        ShoppingFragment shoppingFragment;
                        // A category with children opens another category-mode fragment; a leaf
                        // opens product mode filtered to its CategoryId. Both receive the whole
                        // tree, so neither fetches again.
                        if (hasChildren) {
                            shoppingFragment = ShoppingFragment.newInstance(mOnShoppingFragmentInteractionListener,
                                    row.getString("CategoryId"), mCategories, mIsEnrolling);
                        } else {
                            shoppingFragment = ShoppingFragment.newInstance(mOnShoppingFragmentInteractionListener,
                                    row.getString("CategoryId"), true, mCategories, mIsEnrolling);
                        }
                        // A missing Name or CategoryId throws JSONException before this line, so
                        // tapping that row opens nothing.
                        mOnShoppingFragmentInteractionListener.replaceFragmentNoBackstack(shoppingFragment, catTitle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }


    /**
     * Also called from onCreate with the parent fragment when this fragment has no listener.
     */
    public void setOnShoppingFragmentInteractionListener(OnShoppingFragmentInteractionListener mOnShoppingFragmentInteractionListener) {
        this.mOnShoppingFragmentInteractionListener = mOnShoppingFragmentInteractionListener;
    }

    private String mEnrollLanguage;

    @Override
    public void setEnrollLanguage(String enrollLanguage) {
        mEnrollLanguage = enrollLanguage;
    }

}
