/*
 * Hosts the pager-based shopping flow. newInstance hands the config's enroll and dry-run flags to
 * init and saves them, together with the config JSON, in the arguments, which onCreate reads back.
 * onCreateView inflates the header, wires the left button to the side menu and installs a
 * ShoppingFragment2 as the child without a back stack; onRefresh installs a fresh one after the
 * base refresh. The child's request for categories comes through getCategoriesInBackground, which
 * relays it to the base loader and passes the list on. The getter overrides supply the config, the
 * cart count view and the cart, product-detail and catalogue screens.
 */
package com.callatro.shopping;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.prospector.R;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Activities that create an instance of this fragment must implement the
 * {@link OnShoppingManagerInteractionListener} interface.
 */
public class ShoppingManagerFragment2 extends AbstractShoppingManagerFragment
        implements
        OnShoppingFragmentInteractionListener,
        ProductDialogFragment2.OnCartItemUpdateListener,
        CartFragment2.OnCartFragmentListener{
    private static final String ARG_SHOPPING_CONFIG = "shoppingConfig";


    public static final String ARG_IS_ENROLL_SHOPPING = "isEnrollShopping";
    public static final String ARG_DRY_RUN = "dryRun";

    private boolean mIsEnrollShopping;

    /**
     * init gets both flags before the arguments are set. The same flags and the full config JSON
     * also go into the arguments so onCreate can restore them after recreation.
     */
    public static ShoppingManagerFragment2 newInstance(ShoppingConfig shoppingConfig ) {
        ShoppingManagerFragment2 fragment = new ShoppingManagerFragment2();
        fragment.init(shoppingConfig.isEnrollShopping, shoppingConfig.isDryRun);
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ENROLL_SHOPPING, shoppingConfig.isEnrollShopping);
        args.putBoolean(ARG_DRY_RUN, shoppingConfig.isDryRun);
        Gson gson = new Gson();
        args.putString(ARG_SHOPPING_CONFIG, gson.toJson(shoppingConfig));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // mIsEnrollShopping feeds getShoppingFragment, while the parsed config feeds the child
            // built in onCreateView and onRefresh.
            mIsEnrollShopping = getArguments().getBoolean(ARG_IS_ENROLL_SHOPPING);
            Gson gson = new Gson();
            mShoppingConfig = gson.fromJson(getArguments().getString(ARG_SHOPPING_CONFIG), ShoppingConfig.class);     
        }
        
        if(getShoppingConfig().isDryRun){
        	ShoppingCart mOfflineCart = new ShoppingCart();
			mOfflineCart.add(Product.getMockProduct());
        }
    }

    public ViewPager mPager;

    String[] page_titles;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_shopping_manager2,
                container, false);
        TextView title = (TextView) mainView.findViewById(R.id.title);
        // The cart count view is the header's right-hand view, which getCartCountTextView returns.
        mTextViewShoppingCartCount = (TextView) mainView.findViewById(R.id.imageViewRight);
        title.setText(R.string.CLIENT_PROSPECTOR_CONTACTS_TITLE);
        FrameLayout back = (FrameLayout) mainView.findViewById(R.id.leftButton);
        // The left button toggles the side menu; the activity must implement
        // OnShoppingManagerInteractionListener or the cast throws ClassCastException on click.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnShoppingManagerInteractionListener)getActivity()).toggleSideMenu();
            }
        });

        // The child is built with this fragment's enrollment and dry-run settings.
        replaceFragmentNoBackstack(ShoppingFragment2.newInstance(this, mShoppingConfig.isEnrollShopping, mShoppingConfig.isDryRun));
        return mainView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }

        /**
         * Reports a page view for pager positions 0 to 6, one fixed page name each, through the
         * application's OnVolleyInteractionListener; any other position sends nothing. Example:
         * position 2 sends "Prospector-Contacts-Hot".
         */
        private void doAnal(int position) {

            switch (position) {
                case 0:

                    ((OnVolleyInteractionListener)getActivity().getApplication()).sendPageFromLibrary("Prospector-Contacts-All");
                    break;
                case 1:
                    ((OnVolleyInteractionListener)getActivity().getApplication()).sendPageFromLibrary("Prospector-Contacts-Active");
                    break;
                case 2:
                    ((OnVolleyInteractionListener)getActivity().getApplication()).sendPageFromLibrary("Prospector-Contacts-Hot");
                    break;
                case 3:
                    ((OnVolleyInteractionListener)getActivity().getApplication()).sendPageFromLibrary("Prospector-Contacts-OnIce");
                    break;
                case 4:
                    ((OnVolleyInteractionListener)getActivity().getApplication()).sendPageFromLibrary("Prospector-Contacts-Pending");
                    break;
                case 5:
                    ((OnVolleyInteractionListener)getActivity().getApplication()).sendPageFromLibrary("Prospector-Contacts-Won");
                    break;
                case 6:
                    ((OnVolleyInteractionListener)getActivity().getApplication()).sendPageFromLibrary("Prospector-Contacts-Unworkable");
                    break;
            }
        }

	/**
	 * Latest callback from the child; the relay in getCategoriesInBackground reads it when loading
	 * finishes.
	 */
	private OnShoppingFragmentInteractionListener.CategoriesCallback childCategoriesCallback;


	@Override
	public void getCategoriesInBackground(OnShoppingFragmentInteractionListener.CategoriesCallback childCategoriesCallback) {
		// The callback is kept in a field and read only at completion. If a second request arrives
		// before the first load finishes, both results go to the newer callback.
		this.childCategoriesCallback = childCategoriesCallback;
		super.getCategoriesInBackground(new OnShoppingFragmentInteractionListener.CategoriesCallback() {
			@Override
			public void done(ArrayList<Category> categories) {
				ShoppingManagerFragment2.this.childCategoriesCallback.done(categories);
			}
		});

	}


	@Override
	public void onRefresh() {
		super.onRefresh();

		// After a refresh the shopping view is rebuilt with the same settings used in
		// onCreateView.
		replaceFragmentNoBackstack(ShoppingFragment2.newInstance(this, mShoppingConfig.isEnrollShopping, mShoppingConfig.isDryRun));
	}

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mTextViewShoppingCartCount;
	private FrameLayout mMenuButton;
	private ImageView mMenuButtonImage;
    private TextView mTextViewTitle;
    private ShoppingConfig mShoppingConfig;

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
		return ProductDialogFragment2.newInstance(this, product);
	}

    /**
     * Uses the two-argument factory, so the child gets no arguments bundle and reads no dry-run
     * flag or category.
     */
    @Override
    protected AbstractShoppingFragment getShoppingFragment() {
        return ShoppingFragment2.newInstance(this, mIsEnrollShopping);
    }

	@Override
	public AbstractCartFragment getCartFragment() {
		// Each call creates a new CartFragment2 with this manager as its listener.
		return CartFragment2.newInstance(this);
	}

    @Override
    public void editCartItem(Product prod) {

        super.editCartItem(prod);
    }

    
}
