/*
 * Shows a shopping cart in one of two modes, chosen by the listener when the fragment is created:
 * an enrollment cart held in memory by the listener, or a regular cart fetched as JSON from the
 * server's shopping/cart endpoint. For the server cart, each response's CartItems array has the
 * Summary rows appended after it, each tagged with issummary. The merged array is shown through a
 * CartListAdapter, and item changes post to shopping/updateitem and then fetch the cart again. For
 * the enrollment cart, EnrollCartAdapter lists enrollment packages, then cart products, then
 * summary rows. The listener receives taps, checkout and badge counts, while the Application
 * object supplies the Volley queue and base URL.
 */
package com.callatro.shopping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.enrollment.models.EnrollmentCartItem;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends AbstractCartFragment {

    private static final String KEY_IS_ENROLL = "isEnroll";
    private static final String TAG = "CartFragment";
	private ListView lvLineItems;
	private Button btnCheckout;
	/**
	 * Last full response of the cart fetch, set only while the fragment is visible.
	 */
	JSONObject cartJson;
	/**
	 * Cart item rows followed by summary rows tagged issummary. It is replaced by each successful
	 * response and keeps its previous value when a response lacks CartItems.
	 */
	public JSONArray cartproducts;
    ProgressBar mProgressBar;
	public shoppinglistadapter adapter;
	public View popup;
	public JSONObject selecteditem;
	/**
	 * Posted as AutoshipDate by updateShippingAutoship; nothing in this class changes it from the
	 * empty string.
	 */
	String autoshipDate = "";
	public boolean viewingcart = false;

    private OnVolleyInteractionListener mOnVolleyInteractionListener;
    private OnCartFragmentListener mOnCartFragmentListener;
    /**
     * Read from the arguments in onCreate; stays false when the fragment has no arguments.
     */
    private boolean mIsEnroll;
    /**
     * Fetched once in onCreate; checkout stores its products list in the Enrollment singleton.
     */
    private ShoppingCart mEnrollShoppingCart;
    private Activity mActivity;

    public CartFragment(){
    }

    /**
     * The enroll flag goes into the arguments Bundle. The listener is only held in a field; a
     * fragment recreated without it takes its parent fragment in onCreate.
     */
    public static CartFragment newInstance(OnCartFragmentListener listener){

        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        // Reads the mode from the listener, so a null listener throws here rather than later.
        args.putBoolean(KEY_IS_ENROLL, listener.isEnrollCart());
        fragment.setArguments(args);
        fragment.setCheckoutListener(listener);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity whose Application implements
        // OnVolleyInteractionListener, otherwise the casts throw ClassCastException.
        mActivity = (Activity)context;
        mOnVolleyInteractionListener = (OnVolleyInteractionListener)mActivity.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            mIsEnroll = getArguments().getBoolean(KEY_IS_ENROLL);
        }
        // A fragment the system recreated has no listener set: the shopping manager holding it is
        // its listener.
        if (mOnCartFragmentListener == null) {
            mOnCartFragmentListener = (OnCartFragmentListener) getParentFragment();
        }
        // By this point a listener must exist, either from newInstance or from the parent
        // fragment; otherwise this call throws.
        mEnrollShoppingCart = mOnCartFragmentListener.getEnrollCart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.activity_cart_list, container, false);
        mActivity.setTitle(getString(R.string.CLIENT_SHOPPING_CART_VIEW_TITLE));
        // Reset on every new view so a recreated view never shows rows from an earlier one.
        cartproducts = new JSONArray();
        selecteditem = new JSONObject();
        btnCheckout = (Button) mainView.findViewById(R.id.checkoutbutton);
        // Stays hidden until getCartProducts decides. The enrollment path shows it at once, the
        // server path only after a response with at least one item.
        btnCheckout.setVisibility(View.GONE);
        lvLineItems = (ListView) mainView.findViewById(R.id.list_lineitems);
        mProgressBar = (ProgressBar) mainView.findViewById(R.id.progress);
        viewingcart = true;
        // The click listener below is attached in this same call on the main thread, so it is in
        // place before any tap on the button can be handled.
        getCartProducts();

        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsEnroll) {
                    //verify volume level before continuing
                    if(mOnCartFragmentListener.getEnrollCart().getBusinessVolumeTotal() < mOnCartFragmentListener.getMinVolume()) {
                        new AlertDialog.Builder(mActivity).setMessage(mOnCartFragmentListener.getErrorMessageMinVolume()).setNeutralButton(getString(R.string.ALERT_BUTTON_OKAY_TEXT), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                    else {

                        // The products list must be set on the singleton before
                        // onCartCheckout(true), so the enrollment step it leads to reads the
                        // current cart.
                        Enrollment.getInstance().products = mEnrollShoppingCart.getProductsList();

                        mOnCartFragmentListener.onCartCheckout(true);
                        mOnVolleyInteractionListener.sendPageFromLibrary("Enrollment-Success");
                    }
                }else{
                    mOnCartFragmentListener.onCartCheckout(false);
                }
            }
        });

        // Reports a page name to the application listener that depends on the cart mode.
        if(mIsEnroll) {
            mOnVolleyInteractionListener.sendPageFromLibrary("Enrollment-Cart");
        }else {
            mOnVolleyInteractionListener.sendPageFromLibrary("Shopping-Cart");
        }

        return mainView;
    }


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the checkout button each time the fragment stops; it is shown again only by the
		// loading paths in getCartProducts.
		Button btnCheckout = (Button)getActivity().findViewById(R.id.checkoutbutton);
		btnCheckout.setVisibility(View.GONE);
	}

	private void getCartProducts(){
        if(mIsEnroll){
            //show enrollment items first
            ShoppingCart cart = mOnCartFragmentListener.getEnrollCart();
            // Enrollment packages come from the Enrollment singleton and are drawn at the top by
            // EnrollCartAdapter. Any EnrollmentCartItem left in the listener's cart is removed
            // here first, so the list shows it only through the singleton.
            removeEnrollItems(cart);
            lvLineItems.setAdapter(new EnrollCartAdapter(this, R.layout.list_cart_item, cart));
            btnCheckout.setVisibility(View.VISIBLE);
        }else {

            // The progress bar stays visible until either the response handler or the error
            // handler hides it.
            mProgressBar.setVisibility(View.VISIBLE);

            String requestUrl = mOnVolleyInteractionListener.getBaseUrl() + "shopping/cart";
            VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(requestUrl, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("CartFragment getcart: ", response.toString());

                    // A response that arrives after the fragment is hidden is dropped without
                    // touching its views.
                    if (isVisible()) {
                        mProgressBar.setVisibility(View.GONE);
                        cartJson = response;

                        try {
                            // If CartItems is missing, the exception is only logged and
                            // cartproducts keeps its earlier array, which is empty on a fresh
                            // view.
                            cartproducts = response.getJSONArray("CartItems");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (cartproducts != null) {
                            if (cartproducts.length() > 0) {
                                btnCheckout.setVisibility(View.VISIBLE);
                                // The badge is counted before summary rows are appended, so only
                                // real items add to it.
                                sendBadgeCount(cartproducts);
                            } else {
                                btnCheckout.setVisibility(View.GONE);

                                mOnCartFragmentListener.updateBadgeNumber(0);
                            }

                            JSONArray summary = null;

                            try {
                                summary = response.getJSONArray("Summary");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (summary != null) {
                                for (int i = 0; i < summary.length(); i++) {
                                    JSONObject row = null;
                                    try {
                                        row = summary.getJSONObject(i);
                                        // Tagging lets selectedProduct ignore taps on these rows.
                                        // For example, 3 items and 2 summary rows give a 5-row
                                        // array whose rows 3 and 4 carry issummary.
                                        row.put("issummary", true);
                                        cartproducts.put(row);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            setDataCart();
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressBar.setVisibility(View.GONE);
                    FragVolley.handleVolleyError(error, getActivity());
                }
            });


            // The fragment is the tag so onDestroy can cancel this fetch with cancelAll(this).
            volleyJsonObjectRequest.setTag(this);
            // 10-second timeout, zero retries and a backoff multiplier of 1, so a slow server
            // gives one attempt and then the error handler.
            volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            mOnVolleyInteractionListener.getVolleyQueue().add(volleyJsonObjectRequest);
        }
	}

    /**
     * Index-based removal over a list that shrinks during the loop. Removing at x shifts later
     * items down, which is why the index is stepped back.
     */
    private void removeEnrollItems(ShoppingCart cart) {
        for(int x = 0; x < cart.size(); x++){
            if(cart.getCartItem(x) instanceof EnrollmentCartItem){
                cart.remove(x);
                // stay on the same index, the next item has moved into it
                x--;
            }
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		//Get the selected item here.
		Activity act = getActivity();
		// Request code 444 returns the chosen cart row as a JSON string under the cartitem extra.
		// Its code, name and both quantities are parsed into a Product and posted as an update.
		if(requestCode == 444){    // Cart item selected.
			if(resultCode == act.RESULT_OK) {
				String cartitem = data.getExtras().getString("cartitem");
				JSONObject itemdata = null;
				try {
					itemdata = new JSONObject(cartitem);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Product item = new Product();
				try {
					item.itemCode = itemdata.getString("ItemCode");
					item.name = itemdata.getString("Name");
					item.autoshipQuantity = itemdata.getInt("AutoshipQuantity");
					item.quantity = itemdata.getInt("Quantity");
					updateServer(item);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
        // Only the cart fetch is tagged with this fragment. Update and shipping requests are not
        // cancelled here and can still answer after destruction.
        mOnVolleyInteractionListener.getVolleyQueue().cancelAll(this);
	}

	/**
	 * Unlike the response handler in getCartProducts, a missing CartItems or Summary array throws
	 * out of this method, and the caller only logs it. The badge is sent before summary rows are
	 * appended.
	 */
	protected void setCart(JSONObject rsp) throws JSONException{
		cartproducts = rsp.getJSONArray("CartItems");
        sendBadgeCount(cartproducts);

		if(cartproducts != null) {
            if(cartproducts.length() > 0) {
                btnCheckout.setVisibility(View.VISIBLE);
            }
            else {
                btnCheckout.setVisibility(View.GONE);
            }


            JSONArray summary = rsp.getJSONArray("Summary");
            if(summary != null) {
                for(int i=0; i < summary.length(); i++){
                    JSONObject row = summary.getJSONObject(i);
                    row.put("issummary", true);
                    cartproducts.put(row);
                }
            }
            setDataCart();
        }
	}

	/**
	 * Posts the item's code and both quantities. A zero quantity is how deleteProduct removes an
	 * item.
	 */
	private void updateServer(Product item) throws JSONException{
		JSONObject parmeters = new JSONObject();
		parmeters.put("ItemCode", item.itemCode);
		parmeters.put("AutoshipQuantity", item.autoshipQuantity);
		parmeters.put("Quantity", item.quantity);
		Log.w("Update Item Parameters:", parmeters.toString());

        String requestUrl = mOnVolleyInteractionListener.getBaseUrl() + "shopping/updateitem";
        VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(requestUrl, parmeters, new com.android.volley.Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response){
                try {
                    // The update response is applied to the list at once; the fetch that follows
                    // then replaces it again.
                    setCart(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cart is re-fetched once the update has answered, so it reads the updated
                // cart.
                getCartProducts();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the cart is fetched again only while visible, so the list returns to
                // the server's state instead of showing the attempted change.
                if(isVisible()){
                    getCartProducts();
                }
            }
        });
        mOnVolleyInteractionListener.getVolleyQueue().add(volleyJsonObjectRequest);
	}


	protected void setDataCart(){
		// A new adapter is built over cartproducts on every call, so the list always reflects the
		// current array, summary rows included.
		CartListAdapter adapter = new CartListAdapter(this, R.layout.list_cart_item, cartproducts);
		lvLineItems.setAdapter(adapter);
		lvLineItems.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts the autoship date to shopping/updatecartshipping and rebuilds the list from the reply
	 * in the same way as the cart fetch. Unlike that fetch, it does not check visibility, update
	 * the badge or change the checkout button.
	 */
	private void updateShippingAutoship() throws JSONException{
		JSONObject row = new JSONObject();
		row.put("AutoshipDate", autoshipDate);

		Log.w("request:", row.toString());
		mProgressBar.setVisibility(View.VISIBLE);

        String requestUrl = mOnVolleyInteractionListener.getBaseUrl() + "shopping/updatecartshipping";
        VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(requestUrl, row, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("rspUpdateShipping:", response.toString());

                JSONObject json = response;
                if (json != null) {

                    mProgressBar.setVisibility(View.GONE);
                    try {
                        cartproducts = json.getJSONArray("CartItems");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (cartproducts != null) {
                        JSONArray summary = null;
                        try {
                            summary = json.getJSONArray("Summary");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (summary != null) {
                            for (int i = 0; i < summary.length(); i++) {
                                JSONObject row = null;
                                try {
                                    row = summary.getJSONObject(i);
                                    row.put("issummary", true);
                                    cartproducts.put(row);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        setDataCart();
                    }
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FragVolley.handleVolleyError(error, getActivity());
                mProgressBar.setVisibility(View.GONE);
            }
        });

        mOnVolleyInteractionListener.getVolleyQueue().add(volleyJsonObjectRequest);
	}

    /**
     * Sums Quantity over all rows; a row without Quantity is logged and adds nothing. For example,
     * rows with quantities 2 and 3 send a badge of 5. A null array sends no update at all.
     */
    public void sendBadgeCount(JSONArray data) {
        if(data != null) {
            int badgecount = 0;
            for(int i=0; i < data.length(); i++)
            {
                try {
                    JSONObject row = data.getJSONObject(i);
                    badgecount += row.getInt("Quantity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mOnCartFragmentListener.updateBadgeNumber(badgecount);
        }
    }

    public void setCheckoutListener(OnCartFragmentListener cartCheckoutListener){
        mOnCartFragmentListener = cartCheckoutListener;
    }

	/**
	 * Deletion is an update with both quantities set to 0, so the server response and the
	 * following fetch drive the list like any other change.
	 */
	public void deleteProduct(JSONObject rowTemp)
	{
		new Product();
		Product item = new Product();
		try {
			item.itemCode = rowTemp.getString("ItemCode");
			item.name = rowTemp.getString("Name");
			item.autoshipQuantity = 0;
			item.quantity = 0;
			updateServer(item);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Rows without an issummary key count as cart items; only rows tagged true are ignored.
	 */
	public void selectedProduct(JSONObject rowTemp){
        try {
            boolean issummary = false;

            if(rowTemp.has("issummary")) {
                issummary = rowTemp.getBoolean("issummary");
            }

            if(!issummary) {

                mOnCartFragmentListener.onCartItemClicked(rowTemp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


	}

	/**
	 * Called from EnrollCartAdapter rows. Enrollment packages never reach here because their click
	 * handler filters them out.
	 */
	public void selectedEnrollProduct(Product prod){
		mOnCartFragmentListener.onCartItemClicked(prod);
	}

    /**
     * Positions run in three ranges: enrollment packages, then cart products offset by the package
     * count, then summary items. With 2 packages and 3 products, position 1 is package 1, position
     * 3 is product 1 and position 5 is summary item 0.
     */
    private class EnrollCartAdapter extends ArrayAdapter<Product> {

        ShoppingCart mCart = null;
        ArrayList<EnrollmentCartItem> mEnrollItems = null;
        private final int mResourceID;
        LayoutInflater inflater;

        public EnrollCartAdapter(CartFragment context, int resource, ShoppingCart objects) {
            super(context.getActivity(), resource);
            mCart = objects;
            mResourceID = resource;
            inflater = LayoutInflater.from(context.getActivity());
            // The package list is read from the singleton once per adapter, so packages added to
            // it later appear only through this shared reference.
            mEnrollItems = Enrollment.getInstance().enrollmentPackages;
        }

        @Override
        public Product getItem(int position) {
            // Uses the raw position with no package offset; the delete handler subtracts the
            // offset before calling it.
            return mCart.getCartItem(position);
        }

        @Override
        public int getCount() {
            // The count adds the cart's size with summary rows to the package count, so every
            // position past products and packages maps to a summary item.
            return mCart.sizeWithSummary() + mEnrollItems.size();
        }

        private class ViewHolder {
            SimpleDraweeView img;
            TextView price;
            TextView name;
            TextView qty;
            public TextView autoShipQty;
            Button deletebutton;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            final Product product;

            if(position < mCart.size() + mEnrollItems.size()) {

                ViewHolder holder = new ViewHolder();

                // Each call inflates a new row and ignores convertView, so no row state carries
                // over between positions.
                view = inflater.inflate(mResourceID, null);
                holder.img = (SimpleDraweeView)view.findViewById(R.id.imgSponsor);
                holder.name = (TextView)view.findViewById(R.id.title);
                holder.price = (TextView)view.findViewById(R.id.price);
                holder.qty = (TextView) view.findViewById(R.id.qty);
                holder.deletebutton = (Button) view.findViewById(R.id.deletebutton);
                if(position < mEnrollItems.size()) {
                    product = mEnrollItems.get(position);
                }
                else{
                    product = mCart.getCartItem(position - mEnrollItems.size());
                }
                // Enrollment packages have no delete button, so they can only be removed outside
                // this list.
                if(product instanceof EnrollmentCartItem){
                    holder.deletebutton.setVisibility(View.GONE);
                }
                else {
                    holder.deletebutton.setVisibility(View.VISIBLE);
                }

                holder.deletebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!(product instanceof EnrollmentCartItem)) {
                            // Removes the cart product shown at this position and sends a badge
                            // from the cart's non-autoship count. The list is then redrawn, which
                            // shifts every later position down by one.
                            mCart.remove(getItem(position - mEnrollItems.size()));
                            mOnCartFragmentListener.updateBadgeNumber(mCart.getCartCountNotAutoship());
                            notifyDataSetChanged();
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!(product instanceof EnrollmentCartItem)) {
                            selectedEnrollProduct(product);
                        }
                    }
                });

                holder.autoShipQty = (TextView) view.findViewById(R.id.autoShipQty);
                if(product != null) {

                    holder.name.setText(product.name);
                    holder.price.setText(product.priceFormatted);

                    view.setTag(holder);

                    // The autoship line is filled only for a positive autoship quantity; otherwise
                    // it is cleared.
                    if(product.autoshipQuantity>0) {

                        holder.autoShipQty.setText(getContext().getString(R.string.CLIENT_SHOPPING_CART_AUTOSHIP_QTY_TEXT, product.autoshipQuantity));
                    }
                    else {
                        holder.autoShipQty.setText("");
                    }


                    if (holder.qty != null ) {
                        holder.qty.setText(getContext().getString(R.string.CLIENT_SHOPPING_CART_QUANTITY_TEXT, product.quantity));
                    }

                    String urlString = product.imageUrl;
                    // The image is set only when imageUrl is present; getImageUri supplies the Uri
                    // for the image view.
                    if(urlString != null) {
                        holder.img.setImageURI(product.getImageUri());
                    }
                }
            }
            else{
                // The summary index is the position minus the cart products and packages. With 2
                // packages and 3 products, position 6 reads summary item 1.
                SummaryItem summaryItem = mCart.getSummaryItem(position - mCart.size() - mEnrollItems.size());
                ViewHolder holder = new ViewHolder();

                view = inflater.inflate(R.layout.list_cart_summary_item, null);
                TextView summaryTitle = (TextView) view.findViewById(R.id.summarytitle);
                TextView summaryValue = (TextView) view.findViewById(R.id.summaryvalue);
                summaryTitle.setText(summaryItem.title);
                summaryValue.setText(summaryItem.value);

                // Summary rows carry an empty holder as their tag; none of its fields is filled.
                view.setTag(holder);
            }
            return view;
        }
    }

    /**
     * Implemented by the fragment's creator or its parent fragment. It supplies the enrollment
     * cart, the minimum business volume and its error text, and receives row taps (as a Product or
     * a JSON row), checkout with the cart mode, and badge counts.
     */
    public interface OnCartFragmentListener {
        public void onCartItemClicked(Product product);
        public void onCartItemClicked(JSONObject jsonObject);
        public void onCartCheckout(boolean isEnrollCart);
        public void updateBadgeNumber(int badgecount);
        public ShoppingCart getEnrollCart();
        public boolean isEnrollCart();
        public double getMinVolume();
        public String getErrorMessageMinVolume();
    }
}
