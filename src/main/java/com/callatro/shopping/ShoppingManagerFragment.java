/*
 * Hosts the category-based shopping flow around a ShoppingFragment child. newInstance stores a
 * ShoppingConfig as JSON in the arguments. onCreate parses it back, before super.onCreate, into
 * purchase, autoship and volume limits with their messages, the enroll type and language, and, for
 * dry runs, an offline cart. onViewCreated then installs the child, with or without a back-stack
 * entry, and sets the header button and title. The class implements the listeners for the
 * shopping, cart, product-detail and checkout screens and passes itself to the screens it builds
 * through its getter overrides.
 */
package com.callatro.shopping;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.prospector.R;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.google.gson.Gson;

import org.json.JSONArray;

/**
 * Activities that create an instance of this fragment must implement the
 * {@link OnShoppingManagerInteractionListener} interface.
 */
public class ShoppingManagerFragment extends AbstractShoppingManagerFragment
		implements
		OnShoppingFragmentInteractionListener,
		AbstractProductDetailsFragment.OnCartItemUpdateListener,
		CartFragment.OnCartFragmentListener,
		ActivShopCheckout.OnCheckoutInteractionListener {
	private OnShoppingManagerInteractionListener mOnShoppingManagerInteractionListener;
	private Activity mActivity;
	private OnVolleyInteractionListener mOnVolleyInteractionListener;
	private static final String ARG_SHOPPING_CONFIG = "shoppingConfig";

	/**
	 * Serializes the whole config to JSON in the arguments, which the framework keeps across
	 * recreation, so onCreate can rebuild it.
	 */
	public static ShoppingManagerFragment newInstance(
			ShoppingConfig shoppingConfig) {
		ShoppingManagerFragment fragment = new ShoppingManagerFragment();
		Bundle args = new Bundle();

		args.putString(
				ARG_SHOPPING_CONFIG,
				new Gson().toJson(shoppingConfig));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The activity must implement OnShoppingManagerInteractionListener, and its application
		// OnVolleyInteractionListener, or these casts throw ClassCastException.
		mActivity = (Activity) activity;
		mOnVolleyInteractionListener = (OnVolleyInteractionListener) mActivity
				.getApplication();
		// Activity being attached must implement OnShoppingManagerInteractionListener
		mOnShoppingManagerInteractionListener = (OnShoppingManagerInteractionListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The config is parsed before super.onCreate, which creates the restored child screens,
		// and a restored ShoppingFragment asks this manager whether it enrolls.
		if (getArguments() != null) {
			Gson gson = new Gson();
			// Without arguments, none of this runs and the fields keep their defaults: enroll type
			// 0, empty language and an empty offline cart.
			mShoppingConfig = gson.fromJson(getArguments().getString(ARG_SHOPPING_CONFIG), ShoppingConfig.class);
			mMaxPurchase = mShoppingConfig.maxPurchase;
			mErrorMessageMaxPurchase = mShoppingConfig.maxPurchaseMessage;
			mMaxAutoship = mShoppingConfig.maxAutoship;
			mErrorMessageMaxAutoship = mShoppingConfig.maxAutoshipMessage;
			mMinVolume = mShoppingConfig.minVolume;
			mErrorMessageMinVolume = mShoppingConfig.minVolumeMessage;
			mEnrollType = mShoppingConfig.enrollType;
			mEnrollLanguage = mShoppingConfig.language;
			// A dry run replaces the empty offline cart with one that holds a single mock product.
			if (mShoppingConfig.isDryRun) {
				mOfflineCart = new ShoppingCart();
				mOfflineCart.add(Product.getMockProduct());
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View mainView = inflater.inflate(R.layout.fragment_shopping_manager,
				container, false);
		mTextViewShoppingCartCount = (TextView) mainView.findViewById(R.id.textViewShoppingCartCount);
		mTextViewTitle = (TextView) mainView.findViewById(R.id.title);
		mMenuButton = (FrameLayout) mainView.findViewById(R.id.leftButton);
		mMenuButtonImage = (ImageView) mainView.findViewById(R.id.header_left_image);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Enrollment shopping pushes the catalogue onto the back stack and shows a back arrow.
		// Otherwise the catalogue replaces the content and shows the menu button. A recreated
		// manager keeps the child screens the system restored.
		if (mShoppingConfig.isEnrollShopping) {
			// The enrollment child is built and given the enroll type and language even when
			// restoring, but it is added only when there is no saved state.
			ShoppingFragment shoppingFragment = ShoppingFragment.newInstance(this, mShoppingConfig.isEnrollShopping);
			shoppingFragment.setEnrollType(mEnrollType);
			shoppingFragment.setEnrollLanguage(mEnrollLanguage);
			if (savedInstanceState == null) {
				replaceFragmentAddToBackstack(shoppingFragment);
			}
			menuButtonToBackArrow();
		} else {
			if (savedInstanceState == null) {
				replaceFragmentNoBackstack(ShoppingFragment.newInstance(this, mShoppingConfig.isEnrollShopping));
			}
			backArrowToMenuButton();
		}
		mTextViewTitle.setText(getString(R.string.CLIENT_ENROLL_CATEGORY_VIEW_TITLE));
	}

	/**
	 * Shows the count only when it is positive; zero or a negative count hides the badge. Example:
	 * 3 shows "3".
	 */
	@Override
	public void updateBadgeNumber(int num) {
		if (num > 0) {
			mTextViewShoppingCartCount.setVisibility(View.VISIBLE);
			mTextViewShoppingCartCount.setText(""
					+ num);
		} else {
			mTextViewShoppingCartCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Enrollment success is handled as a normal checkout: only the order ids and the message are
	 * passed on, and the autoship and distributor ids are not.
	 */
	@Override
	public void onEnrollmentCheckoutSuccess(String orderIds,
			String autoshipOrderIds, String distributorIds, String message) {
		onCheckoutSuccess(orderIds, message);
	}

	/**
	 * Each call creates a new cart fragment with this manager as its listener.
	 */
	@Override
	public AbstractCartFragment getCartFragment() {
		return CartFragment.newInstance(this);
	}

	private Fragment mChildFragment;
	private JSONArray mCartData;
	private ShoppingConfig mShoppingConfig;
	private TextView mTextViewShoppingCartCount;
	private TextView mTextViewTitle;
	private FrameLayout mMenuButton;
	private ImageView mMenuButtonImage;
	private String mErrorMessageMaxPurchase;
	private double mMaxPurchase;
	private double mMaxAutoship;
	private String mErrorMessageMaxAutoship;
	private double mMinVolume;
	private String mErrorMessageMinVolume;
	/**
	 * Starts empty and is replaced in onCreate for dry runs.
	 */
	private ShoppingCart mOfflineCart = new ShoppingCart();
	private int mEnrollType = 0;
	private String mEnrollLanguage = "";

	@Override
	public ShoppingConfig getShoppingConfig() {
		return mShoppingConfig;
	}

	@Override
	protected TextView getCartCountTextView() {
		return mTextViewShoppingCartCount;
	}

	@Override
	protected AbstractProductDetailsFragment getProductDetailsFragment(
			Product product) {
		// Product details are shown as a ProductDialogFragment built with this manager as its
		// listener.
		return ProductDialogFragment.newInstance(this, product);
	}

	@Override
	protected AbstractShoppingFragment getShoppingFragment() {
		// Builds the catalogue with only the enroll flag; unlike in onViewCreated, no enroll type
		// or language is set.
		return ShoppingFragment.newInstance(this, mShoppingConfig.isEnrollShopping);
	}
}
