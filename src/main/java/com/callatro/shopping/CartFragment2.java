/*
 * Shows the shopping cart as a list and lets the user edit, delete or check out its items, talking
 * to the shopping web service through the Volley queue that the application provides.
 * getCartProducts loads the cart, appends the response's Summary rows to cartproducts flagged with
 * CartListAdapter.ISSUMMARY_KEY, and setDataCart binds that shared array to a new adapter. Item
 * edits arrive through onActivityResult and deletions through deleteProduct; both go to
 * updateServer, which shows the server's answer and then reloads the cart. The host supplies an
 * OnCartFragmentListener for checkout, item clicks and the badge count, and the Application must
 * implement OnVolleyInteractionListener.
 */
package com.callatro.shopping;

import android.app.Activity;
import android.content.Context;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.enrollment.models.EnrollmentCartItem;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment2 extends AbstractCartFragment {
	/**
	 * Argument key read in onCreate; newInstance stores an empty Bundle, so with that factory
	 * getBoolean returns its default false and the shopping (non-enrollment) path runs.
	 */
	private static final String KEY_IS_ENROLL = "isEnroll";
	private OnVolleyInteractionListener mOnVolleyInteractionListener;
	private final static String TAG = "CartFragment";

	private Activity mActivity;
	private OnCartFragmentListener mOnCartFragmentListener;

	private ListView lvLineItems;
	private Button btnCheckout;
	JSONObject cartJson;
	private ShoppingCart mEnrollShoppingCart;
	private boolean mIsEnroll;
	/**
	 * Cart items followed by flagged summary rows; each cart response replaces it, and setDataCart
	 * hands it to a new adapter.
	 */
	public JSONArray cartproducts;
	public shoppinglistadapter adapter;
	public JSONObject selecteditem;
	public View popup;
	String autoshipDate = "";
	ProgressBar mProgressBar;

	/**
	 * Creates a new instance of this fragment with the given listener.
	 *
	 * @return A new instance of fragment CartFragment2.
	 */
	public static CartFragment2 newInstance(OnCartFragmentListener cartCheckoutListener) {
		CartFragment2 fragment = new CartFragment2();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		// The listener lives only in this field, not in the arguments, so callers must create the
		// fragment through this factory for the callbacks to be set.
		fragment.setCheckoutListener(cartCheckoutListener);
		return fragment;
	}

	public CartFragment2() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host Context is cast to Activity and its Application to OnVolleyInteractionListener;
		// an app whose Application does not implement that interface fails here with
		// ClassCastException.
		mActivity = (Activity) activity;
		mOnVolleyInteractionListener = (OnVolleyInteractionListener) mActivity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mIsEnroll = getArguments().getBoolean(KEY_IS_ENROLL);
		}
	}

	public boolean viewingcart = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View mainView = inflater.inflate( R.layout.activity_cart_list, container, false );
		mActivity.setTitle(getString(R.string.CLIENT_SHOPPING_CART_VIEW_TITLE));
		// Reset on every view creation; until a cart response arrives, setDataCart is not called
		// and the list has no adapter.
		cartproducts = new JSONArray();
		selecteditem = new JSONObject();
		btnCheckout = (Button) mainView.findViewById(R.id.checkoutbutton);
		// Checkout stays hidden until a cart response reports at least one item.
		btnCheckout.setVisibility(View.GONE);
		lvLineItems = (ListView) mainView.findViewById(R.id.list_lineitems);

		mProgressBar = (ProgressBar) mainView.findViewById(R.id.progress );

		viewingcart = true;

		// The request is asynchronous, so the click listener set below is in place before any
		// response can show the button.
		getCartProducts();
		btnCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (mIsEnroll) {
					// In enrollment mode the enrollment cart's products are copied into the
					// Enrollment singleton before the host is told to check out, so the next step
					// can read them there.
					Enrollment.getInstance().products = mEnrollShoppingCart.getProductsList();
					mOnCartFragmentListener.onCartCheckout(true);
					mOnVolleyInteractionListener.sendPageFromLibrary("Enrollment-Success");
				} else {
					mOnCartFragmentListener.onCartCheckout(false);
				}
			}
		});


		// The page name passed to sendPageFromLibrary depends on the mode.
		if (mIsEnroll) {
			mOnVolleyInteractionListener.sendPageFromLibrary("Enrollment-Cart");
		} else {
			mOnVolleyInteractionListener.sendPageFromLibrary("Shopping-Cart");
		}



		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides the checkout button found in the activity's view tree each time the fragment
		// stops; onCreateView hides it again, and only a non-empty cart response shows it.
		Button checkoutButton=(Button)getActivity().findViewById(R.id.checkoutbutton);
		checkoutButton.setVisibility(View.GONE);
	}

	private void getCartProducts() {
		// Only shopping mode loads from the server; in enrollment mode nothing is requested and
		// setDataCart is not reached from here.
		if (!mIsEnroll) {
			mProgressBar.setVisibility(View.VISIBLE);
			VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(mOnVolleyInteractionListener.getBaseUrl() + "shopping/cart", new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.d("CartFragment getcart: ", response instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) response) : response.toString());
					// A response that arrives after the fragment is hidden is dropped before any
					// view is touched.
					if (!isVisible()) {
						return;
					}
					mProgressBar.setVisibility(View.GONE);
					cartJson = response;

					try {
						// If CartItems is missing, the exception is logged and cartproducts keeps
						// the array it already held, which on a first load is the empty one from
						// onCreateView.
						cartproducts = response.getJSONArray("CartItems");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (cartproducts != null) {
						if (cartproducts.length() > 0) {
							btnCheckout.setVisibility(View.VISIBLE);
							// The badge is computed before summary rows are appended, so it counts
							// item quantities only; for example, items with Quantity 2 and 3 give
							// a badge of 5. With an empty cart no badge is sent from here.
							sendBadgeCount(cartproducts);
						} else {
							btnCheckout.setVisibility(View.GONE);
						}

						JSONArray summary = null;
						try {
							summary = response.getJSONArray("Summary");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Summary rows are appended after the cart items and flagged for the adapter
						if (summary != null) {
							for (int i = 0; i < summary.length(); i++) {
								try {
									// A summary row that fails to parse is skipped, and the
									// remaining rows are still appended.
									JSONObject row = summary.getJSONObject(i);
									row.put(CartListAdapter.ISSUMMARY_KEY, true);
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
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mProgressBar.setVisibility(View.GONE);
					FragVolley.handleVolleyError(error, getActivity());
				}
			});
			// The tag lets onDestroy cancel this request through cancelAll(this).
			volleyJsonObjectRequest.setTag(this);
			// A 10 second timeout with zero retries, so a slow server produces one error callback
			// rather than repeated requests.
			volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			mOnVolleyInteractionListener.getVolleyQueue().add(volleyJsonObjectRequest);
		}
	}

	private void removeEnrollItems(ShoppingCart cart) {
		for (int x = 0; x < cart.size() ; x++) {
			if (cart.getCartItem(x) instanceof EnrollmentCartItem) {
				cart.remove(x);
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Handles only request code 444 with resultCode -1, which is Activity.RESULT_OK; the
		// extras must carry the edited item as JSON text under "cartitem".
		if(requestCode==444 && resultCode==-1)
		{
			Bundle extras = data.getExtras();
			String cartitem = extras.getString("cartitem");
			JSONObject selecteditem = null;
			try {
				selecteditem = new JSONObject(cartitem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Product tmpItem = new Product();
			try {
				// All four keys are required; a missing one throws before updateServer, so no
				// update is sent.
				tmpItem.itemCode = selecteditem.getString("ItemCode");
				tmpItem.name  = selecteditem.getString("Name");
				tmpItem.autoshipQuantity = selecteditem.getInt("AutoshipQuantity");
				tmpItem.quantity = selecteditem.getInt("Quantity");
				updateServer(tmpItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only requests tagged with this fragment, which here is the cart load from
		// getCartProducts.
		mOnVolleyInteractionListener.getVolleyQueue().cancelAll(this);
	}

	/**
	 * Unlike the handler in getCartProducts, any missing key throws out of this method: without
	 * CartItems nothing changes, and without Summary the badge and button are updated but the list
	 * is not rebuilt. The badge is sent even for an empty cart, giving 0.
	 */
	protected void setCart(JSONObject rsp) throws JSONException {
		cartproducts = rsp.getJSONArray("CartItems");
		sendBadgeCount(cartproducts);
		if (cartproducts != null) {
			if (cartproducts.length() > 0) {
				btnCheckout.setVisibility(View.VISIBLE);
			} else {
				btnCheckout.setVisibility(View.GONE);
			}


			JSONArray summary = rsp.getJSONArray("Summary");

			if (summary != null) {
				for (int i = 0; i < summary.length(); i++) {
					JSONObject row = summary.getJSONObject(i);
					row.put(CartListAdapter.ISSUMMARY_KEY, true);
					cartproducts.put(row);
				}
			}
			setDataCart();
		}
	}

	private void updateServer(final Product product) throws JSONException {

		JSONObject parmeters = new JSONObject();
		// Sends ItemCode, AutoshipQuantity and Quantity to shopping/updateitem; deleteProduct uses
		// this with both quantities set to zero.
		parmeters.put("ItemCode", product.itemCode);
		parmeters.put("AutoshipQuantity", product.autoshipQuantity);
		parmeters.put("Quantity", product.quantity);

		Log.w("Update Item Parameters:", parmeters instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) parmeters) : parmeters.toString());

		VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(mOnVolleyInteractionListener.getBaseUrl() + "shopping/updateitem", parmeters, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The update response is shown right away; a failure to parse it is only
					// logged, and the reload that follows still runs.
					setCart(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The refresh starts once the update has answered, so it reads the updated cart.
				getCartProducts();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the cart is reloaded only while the fragment is visible, so the list
				// returns to the server's current state.
				if (isVisible()) {
					getCartProducts();
				}
			}
		});
		mOnVolleyInteractionListener.getVolleyQueue().add(volleyJsonObjectRequest);
	}

	protected void setDataCart() {
		// A new adapter is built over cartproducts on each call, so the list shows the array as it
		// stands at that moment.
		CartListAdapter2 adapter = new CartListAdapter2(this, R.layout.list_cart_item, cartproducts);
		lvLineItems.setAdapter(adapter);
		lvLineItems.setVisibility(View.VISIBLE);
	}

	private void updateShippingAutoship() throws JSONException
	{
		// Sends autoshipDate to shopping/updatecartshipping and redraws the list from the returned
		// CartItems plus flagged Summary rows; unlike the cart load, it leaves the badge and the
		// checkout button as they are.
		JSONObject row = new JSONObject();
		row.put("AutoshipDate", autoshipDate);

		Log.w("request:", row instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) row) : row.toString());

		mProgressBar.setVisibility(View.VISIBLE);
		VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(mOnVolleyInteractionListener.getBaseUrl() + "shopping/updatecartshipping", row, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.d("rspUpdateShipping:", response instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) response) : response.toString());
				JSONObject rsp = response;
				if (rsp == null) {
					return;
				}
				mProgressBar.setVisibility(View.GONE);
				JSONObject json = rsp;
				try {
					cartproducts = json.getJSONArray("CartItems");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (cartproducts == null) {
					return;
				}

				JSONArray summary = null;
				try {
					summary = json.getJSONArray("Summary");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (summary != null) {
					for (int i = 0; i < summary.length(); i++) {
						try {
							JSONObject row = summary.getJSONObject(i);
							row.put(CartListAdapter.ISSUMMARY_KEY, true);
							cartproducts.put(row);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				setDataCart();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				FragVolley.handleVolleyError(error, getActivity());
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mOnVolleyInteractionListener.getVolleyQueue().add(volleyJsonObjectRequest);
	}

	public void sendBadgeCount( JSONArray data )
	{
		// Sums Quantity over the rows; a row without an integer Quantity is logged and skipped,
		// and a null array reports 0.
		int badgecount = 0;
		if(data!=null)
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = null;
			try {
				row = data.getJSONObject(i);
				badgecount += row.getInt( "Quantity" );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mOnCartFragmentListener.updateBadgeNumber(badgecount);
	}

	public void setCheckoutListener(OnCartFragmentListener cartCheckoutListener) {
		mOnCartFragmentListener = cartCheckoutListener;
	}

	public void deleteProduct(JSONObject rowTemp)
	{
		Product btnItem = new Product();
		Product tmpItem = new Product();
		try {
			tmpItem.itemCode = rowTemp.getString("ItemCode");
			tmpItem.name  = rowTemp.getString("Name");
			// Deletion is an update with both quantities set to zero; the row must still carry
			// ItemCode and Name, or nothing is sent.
			tmpItem.autoshipQuantity = 0;
			tmpItem.quantity = 0;
			updateServer( tmpItem );
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public void selectedProduct(JSONObject rowTemp)
	{
		try {
			boolean issummary = false;
			// Summary rows added by the cart load carry this flag; they are not items, so clicks
			// on them are not forwarded.
			if ( rowTemp.has(CartListAdapter.ISSUMMARY_KEY) && rowTemp.getBoolean( CartListAdapter.ISSUMMARY_KEY ) == true) {
				issummary = true;
			} else {
				issummary = false;
			}
			if (!issummary) {
				mOnCartFragmentListener.onCartItemClicked(rowTemp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void selectedEnrollProduct(Product prod)
	{
		mOnCartFragmentListener.onCartItemClicked(prod);
	}

	/**
	 * Lists the Enrollment singleton's packages first, then the regular cart items, then the
	 * cart's summary items; the count is mCart.sizeWithSummary() plus the number of packages. Each
	 * getView call inflates a new row and ignores convertView.
	 */
	private class EnrollCartAdapter extends ArrayAdapter<Product> {
		ShoppingCart mCart = null;
		ArrayList<EnrollmentCartItem> mEnrollItems = null;
		private final int mResourceID;

		public EnrollCartAdapter( CartFragment2 context, int resource, ShoppingCart objects) {

			super(context.getActivity(), resource);
			mCart = objects;
			mResourceID = resource;
			inflater = LayoutInflater.from(context.getActivity());
			mEnrollItems = Enrollment.getInstance().enrollmentPackages;
		}
		/**
		 * Indexes the cart directly without the package offset, so callers pass the position minus
		 * the package count, as the delete handler does.
		 */
		@Override
		public Product getItem(int position) {
			return mCart.getCartItem(position);
		}
		public int getCount() {
			return mCart.sizeWithSummary() + mEnrollItems.size();
		}
		LayoutInflater inflater;

		public View getView( int position, View convertView, ViewGroup parent) {
			View view;
			if (position < mCart.size() + mEnrollItems.size()) {
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(mResourceID , null);
				holder.img = (SimpleDraweeView) view.findViewById(R.id.imgSponsor);
				holder.name = (TextView) view.findViewById(R.id.title);
				holder.price = (TextView) view.findViewById(R.id.price);
				holder.qty = (TextView) view.findViewById(R.id.qty);

				holder.deletebutton = (Button) view.findViewById(R.id.deletebutton);

				// Enrollment packages come first, followed by the regular cart items
				final Product row = (position < mEnrollItems.size()) ? mEnrollItems.get(position) : mCart.getCartItem(position - mEnrollItems.size());

				// Packages cannot be deleted or opened here: their delete button is hidden and
				// both click handlers ignore them.
				if (row instanceof EnrollmentCartItem) {
					holder.deletebutton.setVisibility(View.GONE);
				} else {
					holder.deletebutton.setVisibility(View.VISIBLE);
				}

				final Product product = row;
				holder.deletebutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!(product instanceof EnrollmentCartItem)) {
							mCart.remove(getItem(position - mEnrollItems.size()));
							notifyDataSetChanged();
						}
					}
				});
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!(product instanceof EnrollmentCartItem)) {
							selectedEnrollProduct(product);
						}
					}
				});

				holder.autoShipQty = (TextView) view.findViewById(R.id.autoShipQty);


					holder.name.setText(row.name);

					holder.price.setText(row.priceFormatted);



				// Set the tag for the viewholder
				view.setTag(holder);

				// The autoship line shows only for a positive autoship quantity; otherwise it is
				// blanked.
				if ( row.autoshipQuantity > 0 ) {
					holder.autoShipQty.setText( getContext().getString( R.string.CLIENT_SHOPPING_CART_AUTOSHIP_QTY_TEXT, row.autoshipQuantity ) );
				} else {
					holder.autoShipQty.setText( "" );
				}
				if ( holder.qty != null ) {
					holder.qty.setText( getContext().getString( R.string.CLIENT_SHOPPING_CART_QUANTITY_TEXT, row.quantity ) );
				}
				String urlString = row.imageUrl;
				if (urlString != null) {
					holder.img.setImageURI(row.getImageUri());
				}
			} else {
				// Positions past the products map to summary indices from 0; for example, with 2
				// packages and 3 cart items, position 5 gives summary item 0.
				SummaryItem summaryItem = mCart.getSummaryItem(position - mCart.size() - mEnrollItems.size());

				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.list_cart_summary_item, null);
				TextView titleView = (TextView) view.findViewById(R.id.summarytitle);
				TextView valueView = (TextView) view.findViewById(R.id.summaryvalue);
				titleView.setText(summaryItem.title);
				valueView.setText(summaryItem.value);
				// Set the tag for the viewholder
				view.setTag(holder);
			}
			return view;
		}

		private class ViewHolder {
			public TextView autoShipQty;
			SimpleDraweeView img;
			TextView name;
			TextView price;
			TextView qty;
			Button deletebutton;
		}
	}

	/**
	 * Host callbacks: checkout with the mode flag, item clicks as a JSON row in shopping mode or
	 * as a Product in enrollment mode, edits of a Product, and the badge total from
	 * sendBadgeCount.
	 */
	public interface OnCartFragmentListener {
		void editCartItem(Product item);
		void onCartCheckout( boolean isEnroll );
		void onCartItemClicked(JSONObject item);
		void onCartItemClicked(Product item);
		void updateBadgeNumber(int badgecount);
	}
}
