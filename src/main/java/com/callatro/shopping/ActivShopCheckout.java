/*
 * Shows the checkout: a summary fetched from the server, a shipping-method spinner, an optional
 * card form, and a button that places the order. The path depends on mEnrollmentObject: when it is
 * set, summaries come from enrollment/calculator and the order goes to enrollment; when it is
 * null, summaries come from the session cart and the order goes to shopping/saveorder. shippingId
 * and autoshipDate are shared by both steps, so the spinner's choice is what gets placed. Every
 * request goes through send, which tags it with this fragment so that onDestroy can cancel
 * whatever is still in flight.
 */
package com.callatro.shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.callatro.enrollment.models.CreditCard;
import com.callatro.enrollment.models.Enrollment;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout: the order summary with its shipping method and autoship date, the card form when the
 * config asks for it, and the order (a shop order or an enrollment) placed from it.
 */
public class ActivShopCheckout extends Fragment {

	/**
	 * Callbacks for a placed order; place calls one of them only when the answer carries a
	 * "Message" key.
	 */
	public interface OnCheckoutInteractionListener {
		/**
		 * Gets the answer's "OrderId" and "Message", each "" when absent.
		 */
		void onCheckoutSuccess(String orderId, String msg);

		/**
		 * Gets the answer's "OrderIds", "AutoshipIds", "DistributorId" and "Message" as strings,
		 * each "" when absent.
		 */
		void onEnrollmentCheckoutSuccess(String orderIds, String autoshipIds, String distributorId, String message);
	}

	/**
	 * Set only by newInstance, so a fragment built another way has no listener and no config.
	 */
	private OnCheckoutInteractionListener mListener;
	Enrollment mEnrollmentObject;
	ShoppingConfig mShoppingConfig;
	ProgressBar mProgressBar;
	/**
	 * Expiry pickers; creditCard parses their text as whole numbers, so any text set on them must
	 * be digits.
	 */
	Button month, year;
	/**
	 * True while a summary request is running; requestShipping drops new calls until the answer
	 * arrives.
	 */
	boolean mIsUpdatingShipping = false;
	JSONArray shippingtotals = new JSONArray();
	/**
	 * Sent as "AutoshipDate" with cart requests; stays "" unless something else in the class sets
	 * it.
	 */
	String autoshipDate = "";
	/**
	 * The methods from the first summary; spinner positions index into this array.
	 */
	private JSONArray shippingoptions;
	/**
	 * The chosen method's ShippingMethodId; "" until the first summary lists methods.
	 */
	private String shippingId = "";
	/**
	 * Lets the spinner's first onItemSelected, fired when the adapter is set, pass without a
	 * request.
	 */
	private boolean firstRunCompleted = false;
	private View mainView;

	/**
	 * mEnrollmentObject may be null, which selects the cart path; config must not be null, because
	 * onCreateView reads it at once.
	 */
	public static ActivShopCheckout newInstance(OnCheckoutInteractionListener listener, Enrollment enrollment, ShoppingConfig config) {
		ActivShopCheckout fragment = new ActivShopCheckout();
		fragment.mListener = listener;
		fragment.mEnrollmentObject = enrollment;
		fragment.mShoppingConfig = config;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the view before requestShipping is called, since setShippingMethods looks up
		// the spinner through mainView.
		mainView = inflater.inflate(R.layout.fragment_shop_checkout, container, false);
		mProgressBar = (ProgressBar) mainView.findViewById(R.id.progress);
		month = (Button) mainView.findViewById(R.id.expiresmonth);
		year = (Button) mainView.findViewById(R.id.expiresyear);
		month.setOnClickListener(new MonthPickerClickListener(this));
		year.setOnClickListener(new YearPickerClickListener(this));
		mainView.findViewById(R.id.checkout_back).setOnClickListener(new BackButtonClickListener(this));
		mainView.findViewById(R.id.continueButton).setOnClickListener(new SaveOrderClickListener(this));
		// The card section is hidden with GONE, so it takes no space when the config turns the
		// form off.
		mainView.findViewById(R.id.layout_credit_card).setVisibility(
				mShoppingConfig.shouldShowCreditCardForm ? View.VISIBLE : View.GONE);
		try {
			// true marks the first load: the answer fills the spinner and, on the cart path, comes
			// from GET shopping/cart.
			requestShipping(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((OnVolleyInteractionListener) getActivity().getApplication()).sendPageFromLibrary(
				mShoppingConfig.isEnrollShopping ? "Enrollment-Checkout" : "Shopping-Checkout");
		return mainView;
	}

	/**
	 * Requires the host application to implement OnVolleyInteractionListener, and requires an
	 * attached activity.
	 */
	private OnVolleyInteractionListener service() {
		return (OnVolleyInteractionListener) getActivity().getApplication();
	}

	private void send(Request<?> request) {
		// 60-second timeout and zero retries, so an order POST that times out is never sent a
		// second time.
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag lets onDestroy cancel every request this fragment started, and only those.
		request.setTag(this);
		service().getVolleyQueue().add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A detached fragment has no activity, and service() would fail on the null.
		if (getActivity() != null) {
			service().getVolleyQueue().cancelAll(this);
		}
	}

	/** Sends the chosen shipping method and autoship date; the answer redraws the summary. */
	void updateShippingAutoship() throws JSONException {
		requestShipping(false);
	}

	/**
	 * The summary: a shop order's comes from the session's cart (shopping/cart, then
	 * shopping/updatecartshipping on a change); an enrollment's is calculated from the enrollment
	 * (enrollment/calculator, the old enrollment screen's path). The first answer also fills the
	 * shipping methods.
	 */
	private void requestShipping(final boolean firstLoad) throws JSONException {
		// A call made while a summary is still loading is dropped, not queued, so a quick second
		// spinner change gets no request of its own.
		if (mIsUpdatingShipping) {
			return;
		}
		mIsUpdatingShipping = true;
		mProgressBar.setVisibility(View.VISIBLE);
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The flag is cleared only in the success path shown here.
				mIsUpdatingShipping = false;
				if (firstLoad) {
					// The methods are set before the summary is redrawn. On the first load this
					// also resets shippingId to the first method.
					setShippingMethods(response.optJSONArray("ShippingMethods"));
				}
				new ShippingUpdateResponseListener(ActivShopCheckout.this).onResponse(response);
			}
		};
		String base = service().getBaseUrl();
		if (mEnrollmentObject != null) {
			// On the first load shippingId is still "", because the spinner fills only after this
			// answer.
			mEnrollmentObject.shippingMethodId = shippingId;
			send(new VolleyJsonObjectRequest(base + "enrollment/calculator", new JSONObject(mEnrollmentObject.toJson()),
					listener, new ShippingUpdateErrorListener(this)));
		} else if (firstLoad) {
			send(new VolleyJsonObjectRequest(base + "shopping/cart", listener, new ShippingUpdateErrorListener(this)));
		} else {
			JSONObject row = new JSONObject();
			row.put("ShippingId", shippingId);
			row.put("AutoshipDate", autoshipDate);
			send(new VolleyJsonObjectRequest(base + "shopping/updatecartshipping", row, listener, new ShippingUpdateErrorListener(this)));
		}
	}

	private void setShippingMethods(JSONArray methods) {
		// A missing "ShippingMethods" gives an empty spinner and leaves shippingId as it was.
		shippingoptions = methods == null ? new JSONArray() : methods;
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < shippingoptions.length(); i++) {
			names.add(shippingoptions.optJSONObject(i).optString("Name"));
		}
		// The first method becomes the default. For example,
		// [{"Name":"Ground","ShippingMethodId":"5"}, …] sets shippingId to "5" before any tap.
		if (names.size() > 0) {
			shippingId = shippingoptions.optJSONObject(0).optString("ShippingMethodId");
		}
		// Spinner position i shows names[i], which came from shippingoptions[i], so positions map
		// one-to-one onto the array.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner) mainView.findViewById(R.id.spinner1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The id is stored even on the first, automatic selection, so saveOrder sends it
				// without a refresh.
				shippingId = shippingoptions.optJSONObject(pos).optString("ShippingMethodId");
				// the first selection is the default the summary already shows
				if (firstRunCompleted) {
					try {
						updateShippingAutoship();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					firstRunCompleted = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** The card as typed; an unchosen month or year stays 0. */
	private CreditCard creditCard() {
		CreditCard card = new CreditCard();
		card.cardholderName = text(R.id.cname);
		card.cardNumber = text(R.id.cnumber);
		card.cvv = text(R.id.ccv);
		// For example, the text "07" gives 7, and an empty button gives 0.
		card.expirationMonth = month.getText().length() > 0 ? Integer.parseInt(month.getText().toString()) : 0;
		card.expirationYear = year.getText().length() > 0 ? Integer.parseInt(year.getText().toString()) : 0;
		return card;
	}

	private String text(int id) {
		// Leading and trailing spaces are removed, so a name or number with only spaces becomes
		// "".
		return ((EditText) mainView.findViewById(id)).getText().toString().trim();
	}

	/** Places the session cart's order (the old checkout's shopping/saveorder). */
	void saveOrder() throws JSONException {
		JSONObject parameters = new JSONObject();
		parameters.put("ShippingId", shippingId);
		parameters.put("AutoshipDate", autoshipDate);
		// The card goes in only when the form is shown. Gson's UPPER_CAMEL_CASE turns cardNumber
		// into "CardNumber" and expirationMonth into "ExpirationMonth".
		if (mShoppingConfig.shouldShowCreditCardForm) {
			parameters.put("CreditCard", new JSONObject(new GsonBuilder()
					.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().toJson(creditCard())));
		}
		place("shopping/saveorder", parameters, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mListener.onCheckoutSuccess(response.optString("OrderId"), response.optString("Message"));
			}
		});
	}

	/** Submits the enrollment with its card and shipping (the old enrollment screen's POST enrollment). */
	void saveEnrollOrder() throws JSONException {
		// Card and shipping are written into the shared enrollment before it is serialized, so the
		// body carries the current form and spinner state.
		mEnrollmentObject.creditCard = creditCard();
		mEnrollmentObject.shippingMethodId = shippingId;
		place("enrollment", new JSONObject(mEnrollmentObject.toJson()), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mListener.onEnrollmentCheckoutSuccess(response.optString("OrderIds"), response.optString("AutoshipIds"),
						response.optString("DistributorId"), response.optString("Message"));
			}
		});
	}

	/** An answer without "Message" is shown as an error. */
	private void place(String path, JSONObject parameters, final Response.Listener<JSONObject> success) {
		// The success path hides the progress bar here; the error path leaves that to
		// CheckoutErrorListener.
		mProgressBar.setVisibility(View.VISIBLE);
		final View button = mainView.findViewById(R.id.continueButton);
		// Disabling the button blocks a second tap while the order is pending. Both answer paths
		// enable it again.
		button.setEnabled(false);
		send(new VolleyJsonObjectRequest(service().getBaseUrl() + path, parameters, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mProgressBar.setVisibility(View.GONE);
				button.setEnabled(true);
				// An answer without "Message" shows its raw JSON in an OK alert, and neither
				// success callback runs.
				if (response.has("Message")) {
					success.onResponse(response);
				} else {
					FragVolley.alertOk(response.toString(), getString(R.string.ALERT_TITLE_INFO_TEXT), getActivity());
				}
			}
		}, new CheckoutErrorListener(this) {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				// The button is enabled again before the inherited error handling runs.
				button.setEnabled(true);
				super.onErrorResponse(error);
			}
		}));
	}
}
