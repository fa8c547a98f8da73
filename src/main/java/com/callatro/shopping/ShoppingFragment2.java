/*
 * Shows the shopping catalogue as tabs, one per category, each tab a ShoppingGridFragment of that
 * category's products. The factory methods set the interaction and checkout listeners and the
 * enrollment flag on the instance, and put category and dry-run options into the arguments, which
 * onCreate reads back before reporting a page view. onStart gets the categories from the
 * interaction listener, or reuses mCategories, and populateViewPager builds the pager adapter,
 * binds the TabLayout and restores the selected tab. onAttach must run before onCreate, and
 * onCreateView before populateViewPager, because they set the OnVolleyInteractionListener, the
 * title list and the views used later. The static VIEW_PAGER_PAGE and categoryState are shared by
 * every instance.
 */
package com.callatro.shopping;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callatro.prospector.R;
import com.callatro.webservice.OnVolleyInteractionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A simple {@link Fragment} subclass. Activities that create an instance of this
 * fragment must implement {@link OnShoppingManagerInteractionListener}.
 */
public class ShoppingFragment2 extends AbstractShoppingFragment {
	private OnVolleyInteractionListener onVolleyInteractionListener;
	private OnShoppingManagerInteractionListener mOnShoppingManagerInteractionListener;
	private ShoppingFragmentPagerAdapter mAdapter;
	public static final int TIMEOUT = 60000;
	/**
	 * Last selected tab, shared by all instances: the page listener in populateViewPager writes
	 * it, and a later instance reads it there to reopen the same tab.
	 */
	public static int VIEW_PAGER_PAGE = 0;
	public static String categoryState = "";
	private CartFragment.OnCartFragmentListener mOnCartFragmentListener;
	private ListView mListview;
    /**
     * Tab titles in category order; getPageTitle indexes this list with the same position the
     * adapter uses for its fragment list, so titles and fragments must be appended together.
     */
    ArrayList<String> page_titles;
	
	/**
	 * Builds the fragment without an arguments bundle, so onCreate keeps the field defaults. The
	 * listener is also stored as the checkout listener, so it must implement
	 * CartFragment.OnCartFragmentListener or the cast in setCheckoutListener throws
	 * ClassCastException. mIsEnrolling is kept on this instance only, not in the arguments.
	 */
	public static ShoppingFragment2 newInstance(OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener, boolean isEnrollShopping) {
		ShoppingFragment2 fragment = new ShoppingFragment2();
		categoryState = "";
		fragment.setOnShoppingFragmentInteractionListener(onShoppingFragmentInteractionListener);
		fragment.mIsEnrolling = isEnrollShopping;
		fragment.setCheckoutListener(onShoppingFragmentInteractionListener);
		return fragment;
	}
	
	/**
	 * Same as the two-argument factory, but the dry-run flag also goes into the arguments. No
	 * category id is put, so onCreate reads the Bundle defaults for missing keys: null for
	 * viewCategoryId and false for viewProducts.
	 */
	public static ShoppingFragment2 newInstance(OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener, boolean isEnrollShopping, boolean isDryRun) {
		Bundle args = new Bundle();
		ShoppingFragment2 fragment = new ShoppingFragment2();
		categoryState = "";
		fragment.setOnShoppingFragmentInteractionListener(onShoppingFragmentInteractionListener);
		fragment.mIsEnrolling = isEnrollShopping;
		fragment.setCheckoutListener(onShoppingFragmentInteractionListener);
		args.putBoolean(ARG_DRY_RUN, isDryRun);
		fragment.setArguments(args);
		return fragment;
	}

	
	
	public void setCheckoutListener(OnShoppingFragmentInteractionListener cartCheckoutListener) {
		this.mOnCartFragmentListener = (CartFragment.OnCartFragmentListener) cartCheckoutListener;
	}

	/**
	 * Starts from the two-argument factory, then sets a bundle holding the category id, the
	 * products flag and, only when categories is non-null, the categories as a JSON string. No
	 * dry-run flag is put, so mIsDryRun reads false.
	 */
	public static ShoppingFragment2 newInstance(OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener, String categoryID, boolean viewProducts, @Nullable JSONArray categories, boolean isEnrollShopping) {
		ShoppingFragment2 fragment = newInstance(onShoppingFragmentInteractionListener, isEnrollShopping);
		Bundle args = new Bundle();
		categoryState = categoryID;
		args.putString(ARG_CATEGORY_ID, categoryID);
		args.putBoolean(ARG_VIEW_PRODUCTS, viewProducts);
		if( categories != null ){
			args.putString(ARG_CATEGORIES, categories.toString());
		}
		fragment.setArguments(args);

		return fragment;
	}

	public static ShoppingFragment2 newInstance(OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener, String categoryID, @Nullable JSONArray categories, boolean isEnrollShopping) {
		ShoppingFragment2 fragment = newInstance(onShoppingFragmentInteractionListener, isEnrollShopping);
		Bundle args = new Bundle();
		categoryState = categoryID;
		args.putString(ARG_CATEGORY_ID, categoryID);
		if( categories != null ){
			args.putString(ARG_CATEGORIES, categories.toString());
		}
		fragment.setArguments(args);

		return fragment;
	}

	private static final String ARG_CATEGORY_ID = "param1";
	private static final String ARG_VIEW_PRODUCTS = "param2";
	private static final String ARG_CATEGORIES = "param3";
	private static final String ARG_DRY_RUN = "param4";
	

	private static final String TAG = "ShoppingFragment";
	String mCurrentTitle = null;
	String viewCategoryId = "";
	boolean viewProducts = false;
	boolean RequestingProductTree = false;
	/**
	 * Categories from the first load; once set, onStart skips the listener call and rebuilds the
	 * pager from this list.
	 */
	public ArrayList<Category> mCategories = null;
	private boolean mIsEnrolling;
	private JSONArray mProducts = null;
	private String mEnrollLanguage;
	private int mEnrollType;
	private TabLayout mTabLayout = null;
	private ViewPager mViewPager;
	private boolean mIsDryRun;
	private ProgressBar mProgressBar;
	private Activity activity;

	private Button mCheckoutButtonEnroll;
	private ShoppingCart mEnrollShoppingCart;
	private OnShoppingFragmentInteractionListener mOnShoppingFragmentInteractionListener;










	/**
	 * Required public no-argument constructor
	 */
	public ShoppingFragment2() {
		viewProducts = false;
	}
	
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The context must be an Activity that implements OnShoppingManagerInteractionListener,
		// and its application must implement OnVolleyInteractionListener, or these casts throw
		// ClassCastException.
		this.activity = (Activity) activity;
		onVolleyInteractionListener = (OnVolleyInteractionListener) this.activity.getApplication();
		mOnShoppingManagerInteractionListener = (OnShoppingManagerInteractionListener) activity;
		page_titles = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system recreated has no listener set: the shopping manager holding it is
		// its listener.
		if (mOnShoppingFragmentInteractionListener == null) {
			setOnShoppingFragmentInteractionListener((OnShoppingFragmentInteractionListener) getParentFragment());
			setCheckoutListener(mOnShoppingFragmentInteractionListener);
		}
		if (getArguments() != null) {
			viewCategoryId = getArguments().getString(ARG_CATEGORY_ID);
			viewProducts = getArguments().getBoolean(ARG_VIEW_PRODUCTS);
			mIsDryRun = getArguments().getBoolean(ARG_DRY_RUN);
		}
		





        // Reports one page name per creation, chosen by viewProducts, through the listener set in
        // onAttach.
        if( viewProducts ){
            onVolleyInteractionListener.sendPageFromLibrary("Shopping-Products");
        }else{
            onVolleyInteractionListener.sendPageFromLibrary("Shopping-Categories");
        }
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_shopping_products2, container, false);
		mTabLayout = (TabLayout) mainView.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		mProgressBar = (ProgressBar) mainView.findViewById(R.id.progress);
		mCheckoutButtonEnroll = (Button) mainView.findViewById(R.id.checkoutbuttonenroll);
		// The spinner stays visible until populateViewPager hides it when the categories arrive.
		mProgressBar.setVisibility(View.VISIBLE);
		return mainView;
	}

	@Override
	public void onStart() {
		// Categories are loaded once and then reused from mCategories on later starts, through the
		// interaction listener set by a factory method or taken in onCreate.
		if( mCategories == null ) {
			mOnShoppingFragmentInteractionListener.getCategoriesInBackground(new OnShoppingFragmentInteractionListener.CategoriesCallback() {
				@Override
				public void done(ArrayList<Category> categories) {
					populateViewPager(categories);
				}
			});
		}else{
			populateViewPager(mCategories);
		}
		super.onStart();
	}

	/**
	 * Builds one grid page and one title per category, in list order, and attaches them to the
	 * pager. It then links the tabs and moves to the saved tab. Example: categories [Shoes, Bags]
	 * give tab 0 titled Shoes and tab 1 titled Bags.
	 */
	private void populateViewPager(ArrayList<Category> categories) {

		// The categories callback can arrive after the fragment is detached or the activity is
		// finishing; the views and resources used below would then be unavailable.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		mProgressBar.setVisibility(View.GONE);
		Log.d(TAG, "categories size = " + categories.size());
		mCategories =categories;
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (Category category: categories) {
			page_titles.add(category.name);
			fragments.add(ShoppingGridFragment.newInstance(mOnShoppingFragmentInteractionListener, category.getProducts()));
		}
		// The child fragment manager is used because the pages are nested inside this fragment.
		mAdapter = new ShoppingFragmentPagerAdapter(getChildFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);

		mTabLayout.setTabTextColors(getResources().getColor(R.color.abc_primary_text_material_light), getResources().getColor(R.color.shopping_tab_indicator));
		mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mAdapter);
		mTabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.shopping_tab_indicator));
		mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

		// Restore the last selected page once the pager has been set up.
		final int temp_page = VIEW_PAGER_PAGE;
		// temp_page captures VIEW_PAGER_PAGE now. The post defers the jump until after the current
		// main-thread work, by which time the listener below is registered and writes the restored
		// position back into VIEW_PAGER_PAGE.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mViewPager.setCurrentItem(temp_page, false);
			}
		});
		if (getArguments() != null) {
			// No factory puts a "page" int, so getInt returns 0 and this first selects tab 0; the
			// posted runnable then moves to the saved tab.
			mViewPager.setCurrentItem(getArguments().getInt("page"));
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageSelected(int position) {
					// Stored statically so the next instance reopens this tab. The listener is
					// registered only when arguments exist, so a fragment built by the
					// two-argument factory never updates it.
					VIEW_PAGER_PAGE = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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





	public void setOnShoppingFragmentInteractionListener(
			OnShoppingFragmentInteractionListener onShoppingFragmentInteractionListener) {
		mOnShoppingFragmentInteractionListener = onShoppingFragmentInteractionListener;
	}



	@Override
	public void setEnrollLanguage(String enrollLanguage) {
		this.mEnrollLanguage = enrollLanguage;
	}
	
	/**
	 * Serves the prebuilt pages from mFragments by position and takes titles from the outer
	 * page_titles list, so both lists must be in the same order.
	 */
	public class ShoppingFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> mFragments;
		ActionBar mActionBar;

		
		public ShoppingFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mFragments = fragments;

		}

		
		@Override
		public int getCount() {
			return mFragments.size();
		}


		@Override
		public CharSequence getPageTitle(int position) {
			return page_titles.get(position);
		}
		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
		
		
		public void setActionBar(ActionBar actionBar) {

			this.mActionBar = actionBar;
		}
	}

	
}
