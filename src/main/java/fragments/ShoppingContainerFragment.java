/*
 * Builds the shop screen's three-tab strip and shows the products tab on a fresh start. Each tab
 * gets a listener that holds the three tab labels and three icons. On recreation it only looks up
 * the child fragment the fragment manager restored in inner_container. getCartProducts fetches the
 * cart with the session headers and stores the parsed answer in cart. It hands that answer to
 * CartFragment only when that tab is current and has a view. Failures go to the activity's error
 * handler while the fragment is still attached.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONObject;

import utilities.Utilities;

/**
 * The shop: tabs products, cart (with the checkout button) and autoship, each a child fragment in
 * R.id.inner_container. It keeps the session's cart (B2 shopping/cart/all) for the cart tab.
 */
public class ShoppingContainerFragment extends Fragment {
	/**
	 * Cast once in onCreateView; the failure callback reports through it.
	 */
	Main mActivity;
	/**
	 * The child fragment in inner_container. It is set here on restore, and getCartProducts reads
	 * it to decide whether the cart tab can be refreshed now.
	 */
	Fragment mCurrentFragment;
	View mCheckoutButton;
	/** The last cart answer: CartItems and Summary; null until loaded. */
	JSONObject cart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_shopping_container, container, false);
		view.findViewById(R.id.img_arrow).setOnClickListener(new ShoppingMenuListener(this));
		mCheckoutButton = view.findViewById(R.id.checkoutbutton);
		mCheckoutButton.setOnClickListener(new ShoppingCheckoutListener(this));
		TextView txt1 = (TextView) view.findViewById(R.id.txt1), txt2 = (TextView) view.findViewById(R.id.txt2),
				txt3 = (TextView) view.findViewById(R.id.txt3);
		ImageView img1 = (ImageView) view.findViewById(R.id.img1), img2 = (ImageView) view.findViewById(R.id.img2),
				img3 = (ImageView) view.findViewById(R.id.img3);
		View.OnClickListener products = new ShoppingTabProductsListener(this, txt1, txt2, txt3, img1, img2, img3);
		view.findViewById(R.id.tab1).setOnClickListener(products);
		view.findViewById(R.id.tab2).setOnClickListener(new ShoppingTabCartListener(this, txt1, txt2, txt3, img1, img2, img3));
		view.findViewById(R.id.tab3).setOnClickListener(new ShoppingTabAutoshipListener(this, txt1, txt2, txt3, img1, img2, img3));
		// A fresh start runs the products listener directly, with a null view, to show the first
		// tab. On restore the child fragment already exists, so only its reference is recovered.
		if (savedInstanceState == null)
			products.onClick(null);
		else
			mCurrentFragment = getChildFragmentManager().findFragmentById(R.id.inner_container);
		return view;
	}

	/** Reloads the cart and shows it in the cart tab when that is open. */
	void getCartProducts() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.get(Main.GetApi2PostUrl() + "shopping/cart/all", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				cart = Utilities.GetJson(rsp);
				// Otherwise the answer is only stored in cart. A null parse leaves cart null and
				// refreshes nothing.
				if (cart != null && mCurrentFragment instanceof CartFragment && mCurrentFragment.getView() != null)
					((CartFragment) mCurrentFragment).setDataCart();
			}

			@Override
			public void onFailure(Throwable e, String rsp) {
				// The answer can arrive after the fragment is detached, and mActivity still points
				// at the old activity, so attachment is checked through getActivity.
				if (getActivity() != null)
					mActivity.error(rsp, e);
			}
		});
	}
}
