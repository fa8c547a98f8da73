/*
 * Shows one product's details in a dialog and lets the user pick retail and autoship quantities
 * before reporting back. The product arrives as JSON in the fragment arguments; onCreate rebuilds
 * it as a Product and notes whether it already has quantities, and onCreateView binds the views,
 * fills them and installs the button handlers. The working quantities live in two int fields that
 * the plus and minus buttons change. They are copied onto the product only when the done button is
 * tapped, which then passes the product to the listener's OnCartItemUpdate.
 */
package com.callatro.shopping;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.prospector.R;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDialogFragment extends AbstractProductDetailsFragment {

    /**
     * Called by the done button with the edited product.
     */
    private OnCartItemUpdateListener mOnCartItemUpdateListener;

    /**
     * Argument key for the product JSON; both newInstance methods write it and onCreate reads it.
     */
    private final static  String KEY_JSON_STRING = "itemkey";
    public final static String PRODUCT_INTENT_KEY = "cartitem";
    public final static String ISCART_INTENT_KEY = "iscartitem";
    public final static String SHOW_AUTOSHIP =  "showAutoShip";


    private static final String TAG = "ProductDialogFrag";



    /**
     * Takes the product already as JSON text, which must use the upper camel case keys that
     * onCreate expects.
     */
    public static ProductDialogFragment newInstance(OnCartItemUpdateListener onCartItemUpdateListener, String itemJson)
    {
        ProductDialogFragment productDialogFragment = new ProductDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_JSON_STRING, itemJson);
        productDialogFragment.setArguments(args);
        // The listener is kept only in a field, not in the arguments; a fragment recreated by the
        // system takes its parent fragment in onCreate.
        productDialogFragment.setOnCartItemUpdateListener(onCartItemUpdateListener);
        return productDialogFragment;
    }

    public static ProductDialogFragment newInstance(OnCartItemUpdateListener callback, Product item)
    {
        ProductDialogFragment fragment = new ProductDialogFragment();
        // Serializes with the same upper camel case naming that onCreate uses to read it back, so
        // each field round-trips; keys written under another policy would not match the Product
        // fields when read.
        Gson gson = new GsonBuilder()  .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)  .create();
        String itemJson = gson.toJson(item);
        Bundle args = new Bundle();
        args.putString(KEY_JSON_STRING, itemJson);
        fragment.setArguments(args);
        fragment.setOnCartItemUpdateListener(callback);
        return fragment;
    }



    private JSONObject selectedItemJson;
    /**
     * Working retail and autoship quantities, seeded from the product in setProductAutoship and
     * written back to it only by the done button, so closing without done leaves the product as it
     * was.
     */
    private int selectedItemQty;
    private int selectedItemQtyAutoship;




    WebView wvDetails;
    SimpleDraweeView imgProduct;


    TextView    tvProductName,
            tvProductCategory,
            tvPriceRetail,
            tvPriceAutoship,
            tvClose, tvRetailQty,
            tvAutoshipQty,
            textViewDoneButton;



    RelativeLayout layoutAutoship,
            layoutRetail;

    Button btnRetailQtyAdd,
            btnRetailQtySubtract,
            btnAutoshipQtyAdd,
            btnAutoshipQtySubtract,
            btnMyCart,
            btnDelete;



    boolean showAutoShip = true;
    /**
     * Set in onCreate when the product already has any retail or autoship quantity; it picks the
     * done button's label.
     */
    boolean isCartItem = false;



    private Product mSelectedProduct = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreated has no listener set: the shopping manager holding it is
        // its listener.
        if (mOnCartItemUpdateListener == null) {
            mOnCartItemUpdateListener = (OnCartItemUpdateListener) getParentFragment();
        }
        Bundle args = getArguments();
        if (args != null) {
            try {

                // The JSON string is first parsed with org.json, and its text is then given to
                // Gson with upper camel case naming to build the Product.
                selectedItemJson =  new JSONObject( getArguments().getString(KEY_JSON_STRING) );
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                this.mSelectedProduct = gson.fromJson(selectedItemJson.toString(), Product.class);
                // Either quantity being positive marks the product as already in the cart; for
                // example, retail 0 with autoship 2 still counts.
                if (mSelectedProduct.quantity > 0 || mSelectedProduct.autoshipQuantity > 0)
                    this.isCartItem = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the framework adds the view returned here to the
        // container itself.
        View mainView = inflater.inflate(R.layout.activity_shopping_product_dialog, container, false);



        Log.d(TAG, "onCreateView()");

        layoutAutoship = (RelativeLayout) mainView.findViewById(R.id.LayoutAutoshipOptions);
        layoutRetail = (RelativeLayout) mainView.findViewById(R.id.LayoutRetailOptions);

        tvProductName = (TextView)  mainView.findViewById(R.id.TxtProductName);
        tvProductCategory = (TextView)  mainView.findViewById(R.id.TxtProductCategory);
        tvPriceRetail = (TextView)  mainView.findViewById(R.id.TxtPriceRetail);
        tvPriceAutoship = (TextView)  mainView.findViewById(R.id.TxtPriceAutoship);
        tvClose = (TextView)  mainView.findViewById(R.id.closebutton);
        tvRetailQty = (TextView)  mainView.findViewById(R.id.TxtRetailQty);
        tvAutoshipQty = (TextView)  mainView.findViewById(R.id.TxtAutoshipQty);
        btnRetailQtyAdd = (Button)    mainView.findViewById(R.id.plus);
        btnRetailQtySubtract = (Button)    mainView.findViewById(R.id.minus);
        btnAutoshipQtyAdd = (Button)    mainView.findViewById(R.id.BtnPlusAutoship);
        btnAutoshipQtySubtract = (Button)    mainView.findViewById(R.id.BtnMinusAutoship);

        wvDetails = (WebView)  mainView.findViewById(R.id.textpopup);
        imgProduct = (SimpleDraweeView) mainView.findViewById(R.id.popupimage);



        // Order matters: setProductAutoship seeds the two working quantities, so
        // setProductQuantities must come after it to display them.
        try {
            setProductDetails();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            setProductAutoship();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setProductQuantities();




        textViewDoneButton = (TextView) mainView.findViewById(R.id.buttondone);
        // Copies the working quantities onto the product and reports it; this handler does not
        // dismiss the dialog itself.
        textViewDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProductDialogFragment.this.mSelectedProduct.quantity = ProductDialogFragment.this.selectedItemQty;
                ProductDialogFragment.this.mSelectedProduct.autoshipQuantity = ProductDialogFragment.this.selectedItemQtyAutoship;

                mOnCartItemUpdateListener.OnCartItemUpdate(mSelectedProduct);
            }
        });

        setQtyClickListeners();


        // The label reads update for a product already holding quantities and add otherwise.
        if (isCartItem) {
            Log.d(TAG, "is cart item");
            textViewDoneButton.setText(getString(R.string.CLIENT_PRODUCTDETAILSVC_LABEL_UPDATECART));
        } else {
            textViewDoneButton.setText(getString(R.string.CLIENT_PRODUCTDETAILSVC_LABEL_ADDTOCART));
        }

        return mainView;
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Destroying the WebView frees its internal resources once the fragment is gone; the null
        // check covers a fragment whose view was never created.
        if(wvDetails != null)
            wvDetails.destroy();
    }

    /**
     * Each time the dialog starts, it reports the page name through the Application, which must
     * implement OnVolleyInteractionListener or the cast throws ClassCastException.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        ((OnVolleyInteractionListener) getActivity().getApplication()).sendPageFromLibrary("Shopping-ProductDetails");
    }

    private void setProductDetails() throws JSONException
    {

        Uri imageUri = Uri.parse(mSelectedProduct.imageUrl);
        imgProduct.setImageURI(imageUri);

        String tempString =  mSelectedProduct.name;
        // Text fields that are null or the literal string "null", in any case, are left at the
        // layout's default text.
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            tvProductName.setText(tempString);

        tempString =  mSelectedProduct.categoryName;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            tvProductCategory.setText(tempString);


        tempString =  mSelectedProduct.priceFormatted;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            tvPriceRetail.setText(tempString);

        tempString =  mSelectedProduct.autoshipPriceFormatted;
        if (tempString != null && !tempString.equalsIgnoreCase("null"))
            tvPriceAutoship.setText(tempString);

        if (mSelectedProduct.details != null) {
            // The HTML details are loaded as text/html in UTF-8 with no base URL, so relative
            // links in them have no base to resolve against.
            wvDetails.loadDataWithBaseURL(null, mSelectedProduct.details, "text/html", "utf-8", null);
        }
    }

    private void setProductQuantities()
    {
        // Shows the working quantities, not the product's own fields.
        tvRetailQty.setText( String.valueOf(selectedItemQty) );
        tvAutoshipQty.setText( String.valueOf(selectedItemQtyAutoship) );
    }


    private void setProductAutoship() throws JSONException
    {

        if(!showAutoShip) {
            layoutAutoship.setVisibility(View.GONE);
        }

        // Whether the product may be put on auto order decides whether the autoship controls are
        // shown.
        if( mSelectedProduct.isAllowedOnAutoOrder)
            layoutAutoship.setVisibility(View.VISIBLE);
        else {
            layoutAutoship.setVisibility(View.GONE);
            selectedItemQtyAutoship = 0;
        }
        // The working quantities start from the product's saved quantities; for example, a cart
        // item with retail quantity 2 opens showing 2.
        selectedItemQty = mSelectedProduct.quantity;
        selectedItemQtyAutoship = mSelectedProduct.autoshipQuantity;

    }


    private void  setQtyClickListeners()
    {
        // modify the retail quantity
        btnRetailQtyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                selectedItemQty++;
                // Products whose categoryId is "2" are capped at 1: from 1, plus goes to 2 and is
                // pulled back to 1.
                if ("2".equals(mSelectedProduct.categoryId) && selectedItemQty > 1) {
                    selectedItemQty = 1;
                }
                tvRetailQty.setText(String.valueOf(selectedItemQty));
            }
        });

        btnRetailQtySubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItemQty--;
                // Minus stops at 0, so the quantity never goes negative; at 0, a tap leaves it at
                // 0.
                if (selectedItemQty < 0)
                    selectedItemQty = 0;
                tvRetailQty.setText(String.valueOf(selectedItemQty));
            }
        });

        // modify the autoship quantity also

        btnAutoshipQtyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedItemQtyAutoship++;

                // The same cap of 1 for categoryId "2" applies to the autoship quantity.
                if ("2".equals(mSelectedProduct.categoryId) && selectedItemQtyAutoship > 1) {
                    selectedItemQtyAutoship = 1;
                }

                tvAutoshipQty.setText(String.valueOf(selectedItemQtyAutoship));
            }
        });

        btnAutoshipQtySubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The autoship quantity likewise floors at 0.
                selectedItemQtyAutoship = selectedItemQtyAutoship - 1;
                if (selectedItemQtyAutoship < 0)
                    selectedItemQtyAutoship = 0;

                tvAutoshipQty.setText(String.valueOf(selectedItemQtyAutoship));
            }
        });
    }

    @Override
    public  void setOnCartItemUpdateListener(OnCartItemUpdateListener onCartItemUpdateListener){
        // Overrides the base class setter; both newInstance methods call it before the fragment is
        // shown.
        mOnCartItemUpdateListener = onCartItemUpdateListener;
    }


}
