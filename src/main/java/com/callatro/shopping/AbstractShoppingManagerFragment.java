/*
 * Base for the shop screens: it owns the header, the cart badge and a child fragment container.
 * Subclasses supply the cart, catalogue and product-details screens plus a ShoppingConfig. In
 * enroll mode the cart lives locally in mEnrollCart, and the config's purchase limits are checked
 * before anything is added. Otherwise each cart change and refresh is a Volley request to the
 * server's shopping endpoints, and the reply is counted into the badge. Every request goes through
 * queue, which tags it with this fragment so that onDestroy can cancel any still pending. Checkout
 * hands off to the enrollment form or to ActivShopCheckout, and success is reported to the host
 * activity.
 */
package com.callatro.shopping;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.enrollment.fragments.EnrollmentFormFragment;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Header, cart badge and child-fragment navigation shared by the shopping managers. In enroll mode
 * the cart is the local one below; otherwise it is the server's cart of the session.
 */
public abstract class AbstractShoppingManagerFragment extends Fragment
		implements
		OnShoppingFragmentInteractionListener,
		AbstractProductDetailsFragment.OnCartItemUpdateListener,
		CartFragment.OnCartFragmentListener,
		ActivShopCheckout.OnCheckoutInteractionListener {

	/**
	 * Used only in enroll mode; it is final, so it lasts as long as this fragment instance.
	 */
	private final ShoppingCart mEnrollCart = new ShoppingCart();

	public abstract AbstractCartFragment getCartFragment();

	public abstract ShoppingConfig getShoppingConfig();

	protected abstract TextView getCartCountTextView();

	protected abstract AbstractProductDetailsFragment getProductDetailsFragment(Product product);

	protected abstract AbstractShoppingFragment getShoppingFragment();

	/**
	 * Must run before the view is created for the mock product to count in the first badge
	 * refresh.
	 */
	void init(boolean isEnrollShopping, boolean isDryRun) {
		// a dry run starts with one mock product in the cart
		if (isDryRun) {
			mEnrollCart.add(Product.getMockProduct());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.shopping_cart_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replaceFragmentAddToBackstack(getCartFragment());
			}
		});
		// The badge is filled in once the header views exist.
		onRefresh();
	}

	/** Shows the cart count again: the local cart's in enroll mode, else the server cart's. */
	public void onRefresh() {
		if (getShoppingConfig().isEnrollShopping) {
			updateBadgeNumber(mEnrollCart.getCartCountNotAutoship());
			return;
		}
		// The reply goes to a CartListener that only updates the badge, without closing any
		// screen.
		queue(new VolleyJsonObjectRequest(service().getBaseUrl() + "shopping/cart", new CartListener(false), null));
	}

	private OnVolleyInteractionListener service() {
		// The application object must implement OnVolleyInteractionListener, which supplies the
		// base URL and the request queue; getActivity must be non-null here.
		return (OnVolleyInteractionListener) getActivity().getApplication();
	}

	private void queue(com.android.volley.Request<?> request) {
		// The tag lets onDestroy cancel every request this fragment queued.
		request.setTag(this);
		service().getVolleyQueue().add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without an activity, service cannot reach the queue, so cancelling is skipped.
		if (getActivity() != null) {
			service().getVolleyQueue().cancelAll(this);
		}
	}

	/** Counts a server cart's items into the badge; after an item update it also closes the details. */
	private class CartListener implements Response.Listener<JSONObject> {
		final boolean closeDetails;

		CartListener(boolean closeDetails) {
			this.closeDetails = closeDetails;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Sums Quantity over CartItems: items with quantities 2 and 3 give a badge of 5, and a
			// reply without CartItems gives 0.
			int count = 0;
			JSONArray items = response.optJSONArray("CartItems");
			for (int i = 0; items != null && i < items.length(); i++) {
				count += items.optJSONObject(i).optInt("Quantity");
			}
			// The reply may arrive after the fragment has left its activity; in that case neither
			// the badge nor the back stack is touched.
			if (isAdded()) {
				updateBadgeNumber(count);
				if (closeDetails) {
					// Pops the product details screen that sent the update.
					getChildFragmentManager().popBackStack();
				}
			}
		}
	}

	// navigation among the child fragments

	public void replaceFragmentAddToBackstack(Fragment fragment) {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.shopping_manager_container, fragment)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void replaceFragmentBackstack(Fragment fragment) {
		replaceFragmentAddToBackstack(fragment);
	}

	@Override
	public void replaceFragmentNoBackstack(Fragment fragment) {
		replaceFragmentNoBackstack(fragment, null);
	}

	@Override
	public void replaceFragmentNoBackstack(Fragment fragment, String tag) {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.shopping_manager_container, fragment, tag)
				.commit();
	}

	/**
	 * Pops a child screen; true when it did. In enroll mode the catalogue itself is the first
	 * back-stack entry, and it is left to the activity.
	 */
	public boolean onBackPressed() {
		// In enroll mode with one back-stack entry, nothing is popped and false is returned. In
		// normal mode, that same single entry would be popped.
		int root = getShoppingConfig().isEnrollShopping ? 1 : 0;
		if (getChildFragmentManager().getBackStackEntryCount() > root) {
			getChildFragmentManager().popBackStack();
			return true;
		}
		return false;
	}

	/**
	 * Needs the view to exist; taps then go to the activity's onBackPressed.
	 */
	public void menuButtonToBackArrow() {
		((ImageView) getView().findViewById(R.id.header_left_image)).setImageResource(R.drawable.shopping_back_arrow);
		getView().findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * The host activity must implement OnShoppingManagerInteractionListener for the menu tap to
	 * work.
	 */
	public void backArrowToMenuButton() {
		((ImageView) getView().findViewById(R.id.header_left_image)).setImageResource(R.drawable.shopping_menu);
		getView().findViewById(R.id.leftButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnShoppingManagerInteractionListener) getActivity()).toggleSideMenu();
			}
		});
	}

	// OnShoppingFragmentInteractionListener

	@Override
	public String getEnrollLanguage() {
		return getShoppingConfig().language;
	}

	@Override
	public int getEnrollType() {
		return getShoppingConfig().enrollType;
	}

	@Override
	public void getCategoriesInBackground(final CategoriesCallback callback) {
		// Enroll mode asks for the product tree of the enroll language and type; otherwise it asks
		// for the whole catalogue, page 0.
		String url = getShoppingConfig().isEnrollShopping
				? service().getBaseUrl() + "enrollment/producttree/" + getEnrollLanguage() + "/" + getEnrollType()
				: service().getBaseUrl() + "shopping/producttree?category=all&page=0";
		queue(new VolleyJsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// UPPER_CAMEL_CASE maps JSON keys such as "ItemCode" onto Java fields such as
				// itemCode.
				ArrayList<Category> categories = new GsonBuilder()
						.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
						.fromJson(response.toString(), new TypeToken<ArrayList<Category>>() {}.getType());
				// The callback is reached only on success; an error goes to
				// FragVolley.handleVolleyError instead.
				callback.done(categories);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				FragVolley.handleVolleyError(error, getActivity());
			}
		}));
	}

	@Override
	public void onShoppingItemClick(Product item) {
		replaceFragmentAddToBackstack(getProductDetailsFragment(item));
	}

	// cart

	/**
	 * Puts the product from the details screen into the cart with its new quantities (0 and 0
	 * take it out). In enroll mode the config's purchase limits apply, a limit of 0 being none.
	 */
	@Override
	public void OnCartItemUpdate(Product p) {
		ShoppingConfig config = getShoppingConfig();
		if (config.isEnrollShopping) {
			// Whether the product is already in the cart decides how the new totals are found. For
			// a known product, the cart's own if-added totals are used; otherwise, price times
			// quantity is added to the current total.
			boolean inCart = mEnrollCart.getProductsList().contains(p);
			double total = inCart ? mEnrollCart.getTotalNoAutoshipIfAdd(p)
					: mEnrollCart.getTotalNoAutoship() + p.price * p.quantity;
			double autoshipTotal = inCart ? mEnrollCart.getAutoShipTotalIfAdd(p)
					: mEnrollCart.getAutoShipTotal() + p.autoshipPrice * p.autoshipQuantity;
			// With a maximum of 100, a cart at 80 and a new product at 15 times 2, the total of
			// 110 exceeds it, so the message is shown and nothing is added. Both checks use strict
			// greater-than, so reaching a limit exactly is allowed.
			if (config.maxPurchase > 0 && total > config.maxPurchase) {
				alert(config.maxPurchaseMessage);
			} else if (config.maxAutoship > 0 && autoshipTotal > config.maxAutoship) {
				alert(config.maxAutoshipMessage);
			} else {
				mEnrollCart.add(p);
				updateBadgeNumber(mEnrollCart.getCartCountNotAutoship());
				// The details screen closes only after a successful add; after an alert, the user
				// stays on it.
				getChildFragmentManager().popBackStack();
			}
			return;
		}
		// Server mode sends the item code and both quantities; the badge update and the closing of
		// the details wait for the server's reply.
		try {
			JSONObject parameters = new JSONObject();
			parameters.put("ItemCode", p.itemCode);
			parameters.put("AutoshipQuantity", p.autoshipQuantity);
			parameters.put("Quantity", p.quantity);
			queue(new VolleyJsonObjectRequest(service().getBaseUrl() + "shopping/updateitem", parameters,
					new CartListener(true), new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					FragVolley.handleVolleyError(error, getActivity());
				}
			}));
		} catch (JSONException e) {
			// If the request body cannot be built, nothing is sent and the details screen stays
			// open.
			e.printStackTrace();
		}
	}

	public void addCartItem(Product p) {
		OnCartItemUpdate(p);
	}

	private void alert(String message) {
		new AlertDialog.Builder(getActivity()).setMessage(message)
				.setNeutralButton(getString(R.string.ALERT_BUTTON_OKAY_TEXT), null).show();
	}

	@Override
	public void onCartItemClicked(Product product) {
		onShoppingItemClick(product);
	}

	@Override
	public void onCartItemClicked(JSONObject jsonObject) {
		try {
			// The JSON item is first turned into a Product; if that fails, the click is ignored
			// after the trace is printed.
			onShoppingItemClick(new Product(jsonObject));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void editCartItem(Product product) {
		onCartItemClicked(product);
	}

	@Override
	public void onCartCheckout(boolean isEnrollCart) {
		// The enroll cart continues to the enrollment form on the host activity's back stack; a
		// server cart goes to checkout inside this fragment's container.
		if (isEnrollCart) {
			((OnShoppingManagerInteractionListener) getActivity()).replaceFragmentAddBackstack(EnrollmentFormFragment.newInstance());
		} else {
			replaceFragmentAddToBackstack(ActivShopCheckout.newInstance(this, null, getShoppingConfig()));
		}
	}

	@Override
	public void updateBadgeNumber(int num) {
		// A count of 0 or below hides the badge.
		getCartCountTextView().setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		getCartCountTextView().setText("" + num);
	}

	@Override
	public ShoppingCart getEnrollCart() {
		return mEnrollCart;
	}

	@Override
	public boolean isEnrollCart() {
		return getShoppingConfig().isEnrollShopping;
	}

	@Override
	public double getMinVolume() {
		return getShoppingConfig().minVolume;
	}

	@Override
	public String getErrorMessageMinVolume() {
		return getShoppingConfig().minVolumeMessage;
	}

	// checkout

	/** Shows the order's success over the host, which then leaves the shop. */
	@Override
	public void onCheckoutSuccess(String orderId, String msg) {
		// The dialog goes on the activity's fragment manager rather than this fragment's children,
		// and the host is then told to move on.
		ShoppingSuccessDialogFragment.newInstance(orderId, msg)
				.show(getActivity().getSupportFragmentManager(), "shoppingSuccess");
		((OnShoppingManagerInteractionListener) getActivity()).loadFragmentAfterShoppingSuccess();
	}

	@Override
	public void onEnrollmentCheckoutSuccess(String orderIds, String autoshipIds, String distributorId, String message) {
		// Only the order ids and the message are shown; the autoship and distributor ids are not
		// used.
		onCheckoutSuccess(orderIds, message);
	}

	/**
	 * The arguments carry the order id and message, so they are kept if the dialog is recreated.
	 */
	public static class ShoppingSuccessDialogFragment extends DialogFragment {
		static ShoppingSuccessDialogFragment newInstance(String orderId, String message) {
			ShoppingSuccessDialogFragment fragment = new ShoppingSuccessDialogFragment();
			Bundle args = new Bundle();
			args.putString("orderId", orderId);
			args.putString("message", message);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.layout_enrollment_success_dialog, container, false);
			((TextView) view.findViewById(R.id.txt_success_header)).setText(R.string.CLIENT_SHOPPING_CART_CHECKOUT_PURCHASE_SUCCESS);
			((TextView) view.findViewById(R.id.txt_success_thankyou)).setText(getArguments().getString("message"));
			((TextView) view.findViewById(R.id.txt_success_orderid)).setText(
					getString(R.string.CLIENT_ENROLL_ORDER_ID) + ":" + getArguments().getString("orderId"));
			// The distributor id row is hidden for shop orders.
			view.findViewById(R.id.txt_success_distributorid).setVisibility(View.GONE);
			view.findViewById(R.id.btn_purchase_successful).setOnClickListener(new ShoppingSuccessDismissListener(this));
			return view;
		}
	}
}
