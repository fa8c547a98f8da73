/*
 * Shows the enrollment product picker and keeps the shared cart in Main.enrollobj in step with the
 * user's picks. onCreate builds a full-screen layout, puts a count badge on the cart button,
 * attaches a product popup, wires its buttons and requests the product categories over HTTP. When
 * the request succeeds, each element of the returned array becomes a ViewPager page that holds an
 * ActivEnrollProducts fragment with that category's Products. popupitem opens the popup for one
 * item and seeds its quantities from the cart through checkqtys; the plus and minus buttons change
 * the working counts, and the done button writes them back into the cart and refreshes the badge.
 * The continue button checks the cart for the enrollment type and opens the form, and any child
 * that returns Main.enrollkitcode as its result makes this activity finish with the same result.
 */
package com.Valrenor.itworks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.readystatesoftware.viewbadger.BadgeView;

import enroll.ActivEnrollCart;
import enroll.ActivEnrollForm;
import enroll.ActivEnrollProducts;

import java.util.Locale;

import dalteza.JSONArray;
import dalteza.JSONObject;

import objects.enrollItems;

import utilities.Utilities;

public class TrainingHome extends FragmentActivity {
	
	/**
	 * The adapter and pager stay null until the product request succeeds, because both are only
	 * assigned in its success callback.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	public Tracker existingTracker;
	/**
	 * Set by popupitem, cleared by hidePopUp and read by the back key to decide between closing
	 * the popup and finishing.
	 */
	private boolean popupvisible = false;
	public View popup;
	/**
	 * The item shown in the popup; the done handler reads its ItemCode, so popupitem must have set
	 * it before done is tapped.
	 */
	public JSONObject selecteditem;
	/**
	 * Working quantities for the popup only; they reach the cart only when done is tapped.
	 */
	public int selecteditemqty = 0;
	public int selecteditemqtyautoship = 0;
	/**
	 * One element per pager page, each read for its Title and Products.
	 */
	public JSONArray tilesarray;
	BadgeView badge;
	
	/**
	 * Recounts on each resume so the badge reflects cart changes made in other screens.
	 */
	protected void onResume()
	{
		super.onResume();
		updatebadge();
	}
	
	/**
	 * Sums qty plus any positive autoshipqty over the cart, e.g. entries (qty 2, autoship 1) and
	 * (qty 0, autoship 0) give 3 and show "3"; a total of 0 hides the badge. badge is created in
	 * onCreate, so this runs only after it.
	 */
	protected void updatebadge()
	{
		new JSONArray();

		int badgecount = 0;
		
		for(int i=0;i<Main.enrollobj.cart.size();i++)
		{
			enrollItems item = Main.enrollobj.cart.get(i);
				
			badgecount = badgecount + item.qty;
			
			if(item.autoshipqty>0)
			{
				badgecount = badgecount + item.autoshipqty;
			}
		}
		
		if(badgecount>0)
		{
			badge.setText(""+badgecount);
			badge.show();
		}
		else
		{
			badge.hide();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        EasyTracker.getInstance().setContext(this);
        existingTracker = EasyTracker.getTracker();
        
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_training_home);
		
		Button cart_btn = (Button)findViewById(R.id.cart_btn);
		badge = new BadgeView(this, cart_btn);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
        badge.setBadgeMargin(5,0);
        
        // The popup is inflated without a parent and added to the R.id.popup container; ShowView
        // and HideView later toggle that container, not the inflated view.
        popup = getLayoutInflater().inflate(R.layout.enroll_product_popupview, null);
    
    	ViewGroup viewGroup = (ViewGroup) findViewById(R.id.popup);
    	viewGroup.addView(popup);

		// Runs after the popup is attached, so any of its views that come from the popup layout
		// can be found through findViewById.
		setClicks();
		
		getIntent();
		// Starts empty until the product response replaces it.
		tilesarray = new JSONArray();
		getProdcuts();
		
		// The progress view is hidden again in both the success and the failure callbacks of the
		// request.
		ShowView(R.id.progress);
		
		RelativeLayout buttoncontinue = (RelativeLayout)findViewById(R.id.buttoncontinue);
		buttoncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Incremented on every tap, even when an alert is shown instead of opening the
            	// form.
            	Main.backstackenroll++;
            	
            	int countqty = 0;
            	
            	// count all ordered and autoship quantities in the cart
        		for(int i=0;i<Main.enrollobj.cart.size();i++)
        		{
        			enrollItems item = Main.enrollobj.cart.get(i);
        			
        			countqty = countqty + item.qty;
        			countqty = countqty + item.autoshipqty;
        			
        			if(item.iskititem == false && item.qty<=0 && item.autoshipqty>0)
        			{
        				
        			}
        			
        			if(item.iskititem == false && item.autoshipqty>0)
        			{
        				
        			}
        			
        		}
            	
            	// Distributor enrollment opens the form with no cart check; LOYC and RETC need at
            	// least one ordered or autoship unit, otherwise an alert is shown. For any other
            	// type, the only effect of the tap is the counter increment.
            	if(Main.enrollobj.EnrollmentType==Main.enrollobj.DISTRIBUTOR)
            	{
       				Intent intentTop = new Intent(TrainingHome.this, ActivEnrollForm.class);
					// The request code is Main.enrollkitcode; onActivityResult reacts to the
					// result code, not to this value.
					startActivityForResult(intentTop, Main.enrollkitcode);
            	}
            	else if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC)
            	{
            		if(countqty==0)
            		{
            			Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT), lokl(R.string.ENROLL_REQUIRED_PRODUCTS_VIEW_TITLE),TrainingHome.this);
            		}
            		else
            		{
           				Intent intentTop = new Intent(TrainingHome.this, ActivEnrollForm.class);
    					startActivityForResult(intentTop, Main.enrollkitcode);
            		}
            	}
            	else if(Main.enrollobj.EnrollmentType==Main.enrollobj.RETC)
            	{
            		if(countqty==0)
            		{
            			Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT), lokl(R.string.ENROLL_REQUIRED_PRODUCTS_VIEW_TITLE),TrainingHome.this);
            		}
            		else
            		{
           				Intent intentTop = new Intent(TrainingHome.this, ActivEnrollForm.class);
           				startActivityForResult(intentTop, Main.enrollkitcode);
            		}
            	}
            	        		
            }
		});
	}
	
	public void onStart() {
        super.onStart();
        
        // Paired with activityStop in onStop so the tracker sees this screen's start and end.
        EasyTracker.getInstance().activityStart(this);
        
        Tracker tracker = EasyTracker.getTracker();
        
        // The customer id is set as custom dimension 2 before the view is sent, so this screen's
        // hit carries it; the session id, a credential, is not sent.
        tracker.setCustomDimension(2, Main.CustomerId);
        tracker.sendView();
    }

    public void onStop() {
        super.onStop();
        
        EasyTracker.getInstance().activityStop(this);
    }
	
	/**
	 * Returns the trimmed text of the TextView with that id, or the default ("" here) when no such
	 * view is found.
	 */
	protected String Get(int id)
	{
		return Get(id, "");
	}
	
	protected String Get(int id, String DefaultValue)
	{
		TextView tv = (TextView) findViewById(id);
		return tv != null ? tv.getText().toString().trim() : DefaultValue;
	}
	
	/**
	 * Does nothing when no view with that id is found.
	 */
	protected void Set(int id, String value)
	{
		TextView tv = (TextView) findViewById(id);
		if (tv != null) 
			tv.setText(value);
	}
	
	/**
	 * Back closes the popup if it is open, otherwise finishes; either way the event is consumed by
	 * returning true. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean passup = false;

	    switch(keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if(popupvisible)
	        	{
	        		hidePopUp();
	        	}
	        	else
	        	{
	        		finish();
	        	}
	        	
	        	passup = true;
	        	break;
	        default:
	        	passup = super.onKeyDown(keyCode, event);
	        	break;
	    }

	    return passup;
	};
	
	private void setClicks() {
		
		ImageView closebutton = (ImageView) findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	hidePopUp();
            	
            }
		});
        
        Button plus = (Button) findViewById(R.id.plus);
		// There is no upper limit here; only the minus buttons clamp, at 0.
		plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	selecteditemqty++;
            	
            	Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x" + selecteditemqty);
            	
            }
		});
		
		Button cart_btn = (Button) findViewById(R.id.cart_btn);
		cart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
				Intent intentTop = new Intent(TrainingHome.this, ActivEnrollCart.class);
				startActivityForResult(intentTop, Main.enrollkitcode);
            }
		});
		
		Button minus = (Button) findViewById(R.id.minus);
		minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	selecteditemqty--;
            	
            	if(selecteditemqty<0)
            	{
            		selecteditemqty = 0;
            	}
            	
            	Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x" + selecteditemqty);
            	
            }
		});
		
		Button plus2 = (Button) findViewById(R.id.plus2);
		plus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	selecteditemqtyautoship++;
            	
            	// The comparison ignores case, so "ca" also gets the Canada-specific autoship
            	// label.
            	if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA"))
            	{
            		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT) + " x" + selecteditemqtyautoship);
            	}
            	else
            	{
            		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_QTY_TEXT) + " x" + selecteditemqtyautoship);
            	}
            	
            }
		});
		
		Button minus2 = (Button) findViewById(R.id.minus2);
		minus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	selecteditemqtyautoship--;
            	
            	if(selecteditemqtyautoship<0)
            	{
            		selecteditemqtyautoship = 0;
            	}
            	
            	if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA"))
            	{
            		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT) + " x" + selecteditemqtyautoship);
            	}
            	else
            	{
            		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_QTY_TEXT) + " x" + selecteditemqtyautoship);
            	}
            }
		});
		
		
		RelativeLayout buttondone = (RelativeLayout)findViewById(R.id.buttondone);
		// Looks for cart entries whose code matches the selected ItemCode, ignoring case, and
		// updates each match, since the loop does not stop at the first. Without a match, a new
		// entry is appended, even when both quantities are 0; such an entry adds nothing to the
		// badge count.
		buttondone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	boolean incart = false;
            	enrollItems item;
            	
            	// update the selected item if it is already in the cart
        		for(int i=0;i<Main.enrollobj.cart.size();i++)
        		{
        			item = Main.enrollobj.cart.get(i);
        			
        			if(item.code.equalsIgnoreCase(selecteditem.getString("ItemCode")))
        			{
        				incart = true;
        				item.qty = selecteditemqty;
        				item.isrequiredkit = false;
        				
        				// For LOYC the autoship quantity mirrors the order quantity, because the
        				// separate autoship controls are hidden for that type.
        				if(Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC)
        				{
        					item.autoshipqty = selecteditemqty;
        				}
        				else
        				{
        					item.autoshipqty = selecteditemqtyautoship;
        				}
        				
        				Main.enrollobj.cart.set(i, item);
        			}
        		}
        		
        		if(incart==false)
        		{
        			// New entries are never marked as kit, website bundle or required kit.
        			item = new enrollItems();
        			
    				item.code = selecteditem.getString("ItemCode");
    				item.title = selecteditem.getString("Name");
    				item.iskititem = false;
    				item.iswebsitebundle = false;
    				item.isrequiredkit = false;
    				
    				if(Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC)
    				{
    					item.autoshipqty = selecteditemqty;
    				}
    				else
    				{
    					item.autoshipqty = selecteditemqtyautoship;
    				}
    				
    				item.qty = selecteditemqty;
    				// Copies the item by serializing it and parsing it into an org.json object; on
    				// a JSONException the trace is printed and data is not assigned.
    				try { item.data = new org.json.JSONObject(selecteditem.toString()); } catch (org.json.JSONException e) { e.printStackTrace(); }
    				
    				Main.enrollobj.cart.add(item);
        		}
        		
            	hidePopUp();
            	
            	updatebadge();
            }
		});
		
		//check if retc or loyc then hide the autoqty stuff
		
		if(Main.enrollobj.EnrollmentType == Main.enrollobj.RETC || Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC)
		{
			findViewById(R.id.popupoptions2).setVisibility(View.GONE);
		}

	}
	
	/**
	 * Acts only while the flag is set, so repeated calls have no further effect.
	 */
	public void hidePopUp()
	{
		if(popupvisible)
    	{
			HideView(R.id.popup);
			
    		popupvisible = false;
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any child activity that finishes with Main.enrollkitcode makes this one set the same
	    // result and finish, so the result passes up the activity stack.
	    if (resultCode == Main.enrollkitcode) {
	    	
	    	Intent intent = new Intent();
	    	setResult(Main.enrollkitcode, intent);
	    	finish();
	    	
	    	Log.w("camebackfromcart", "true");
	    }
	}
	
	protected void HideView(int id) {
		View view = findViewById(id);
		view.setVisibility(View.GONE);
	}
	
	protected void ShowView(int id) {
		View view = findViewById(id);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the popup for one item. The autoship section is visible only when the item's
	 * AllowOnAutoOrder is true and the type is neither RETC nor LOYC: a DISTRIBUTOR item with
	 * AllowOnAutoOrder true shows it, and the same item under LOYC hides it. The item's HTML Text
	 * is loaded into a WebView with no base URL, and checkqtys then fills in the quantities from
	 * the cart.
	 */
	public void popupitem(JSONObject obj) {
		
		ShowView(R.id.popup);
		
		popupvisible = true;
		
		selecteditem = obj;
		
		Boolean showautoshipoption = selecteditem.getBoolean("AllowOnAutoOrder");
		
		if(showautoshipoption==true && (Main.enrollobj.EnrollmentType==Main.enrollobj.RETC || Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC))
		{
			showautoshipoption = false;
		}
		
		if(showautoshipoption)
		{
			findViewById(R.id.popupoptions2).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.popupoptions2).setVisibility(View.GONE);
		}
		
		Set(R.id.prod_title, selecteditem.getString("Name"));
		((android.webkit.WebView) findViewById(R.id.textpopup)).loadDataWithBaseURL(null, selecteditem.getString("Text"), "text/html", "utf-8", null);
		
		ImageView prodimage = (ImageView) findViewById(R.id.popupimage);
		loadimage(prodimage,selecteditem.getString("ImageUrl"));
		
		checkqtys();

	}
	
	/**
	 * Displays through options that decode to RGB_565 (2 bytes per pixel), show the loading
	 * drawable until the image arrives, cache on disc and downsample by an integer factor. The
	 * loader is given a single-thread configuration before displayImage is called.
	 */
	public void loadimage(ImageView img, String url)
	{
		// load the image
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showStubImage(R.drawable.loading) // resource or drawable
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
    
		// Get singleton instance of ImageLoader
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Create configuration for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.threadPoolSize(1)
	
		.build();
		
		// Initialize ImageLoader with created configuration
		imageLoader.init(config);
		imageLoader.displayImage(url, img, options);
    	
	}
	
	/**
	 * Looks up a localized string resource by id.
	 */
	protected String lokl(int id)
	{
		return getResources().getString(id);
	}
	
	/**
	 * Loads the popup's quantities and labels from the cart entry whose code matches the selected
	 * ItemCode, ignoring case; if several entries match, the last one wins. With no match, both
	 * counts become 0 and both labels end in "x0".
	 */
	protected void checkqtys()
	{
		boolean incart = false;
		selecteditemqty = 0;
		
		for(int i=0;i<Main.enrollobj.cart.size();i++)
		{
			enrollItems item = Main.enrollobj.cart.get(i);
			
			if(item.code.equalsIgnoreCase(selecteditem.getString("ItemCode")))
			{
				incart = true;
				selecteditemqty = item.qty;
				selecteditemqtyautoship = item.autoshipqty;
				
				Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x" + item.qty);
				
				if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA"))
            	{
            		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT) + " x" + item.autoshipqty);
            	}
            	else
            	{
            		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_QTY_TEXT) + " x" + item.autoshipqty);
            	}
				
			}
		}
		
		if(incart==false)
		{
			selecteditemqty = 0;
			selecteditemqtyautoship = 0;
			Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x0");
			
			if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA"))
        	{
        		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT) + " x0");
        	}
        	else
        	{
        		Set(R.id.qtycartauto, lokl(R.string.ENROLL_AUTOSHIP_QTY_TEXT) + " x0");
        	}
		}
	}
	
	/**
	 * Requests the product categories for the current EnrollmentType, sending the session, app
	 * key, country and language as headers. The AsyncHttpClient arguments are the flag for the
	 * no-response workaround (off), the HTTP port 80 and the HTTPS port 443.
	 */
	private void getProdcuts() 
	{
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "APP_KEY_PLACEHOLDER");
		client.addHeader("Country", Main.enrollobj.EnrollCountry);
		client.addHeader("Language", ""+Main.enrollobj.EnrollLanguageType);
		
		// Removes the spaces from EnrollType and stores the result back into the shared enrollment
		// object.
		Main.enrollobj.EnrollType = Main.enrollobj.EnrollType.replaceAll(" ", "");
		
		String url = Main.GetApiPostUrl() + "enrollmentproducts?enrollmentType=" + Main.enrollobj.EnrollmentType;
		
		client.get(url, new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(final String rsp) {
		    	
		    	Log.d("enrollment products", rsp);
		    	
				HideView(R.id.progress);
				
				tilesarray = new JSONArray();
				// The parsed array replaces tilesarray, so the pager shows only this response's
				// categories.
				tilesarray = Utilities.GetJsonArray(rsp);
				
				Log.d("enrollment products", String.valueOf(tilesarray.length()));
				
				// The adapter is created only after the data is in, so getItem and getPageTitle
				// never run against the initial empty array. On failure the pager gets no adapter
				// and the response is only logged.
				mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
				mViewPager = (ViewPager) findViewById(R.id.pager);
				mViewPager.setAdapter(mSectionsPagerAdapter);
				mViewPager.setCurrentItem(0);

		    }
		    @Override
		    public void onFailure(final Throwable throwable, final String rsp) {
		    	
		    	HideView(R.id.progress);
		        Log.d("TAG", "Failure: " + rsp);
		    }
		});
	}
	
	/**
	 * Maps each tilesarray element to one page of ActivEnrollProducts.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			
			JSONObject model = tilesarray.getJSONObject(position);
			
			Fragment fragment = Fragment.instantiate(TrainingHome.this, ActivEnrollProducts.class.getName());
			Bundle args = new Bundle();
			// The category's Products go to the fragment as a JSON string, or as "" when the
			// element is null or has no Products key.
			args.putString("products", (model!=null && model.has("Products") ? model.getJSONArray("Products").toString() : ""));
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public int getCount() {
			// Guards against a null array, giving 0 pages.
			return (tilesarray!=null ? tilesarray.length() : 0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale.getDefault();
			// Each page's title is the Title field of its category element.
			return tilesarray.getJSONObject(position).getString("Title");
		}
	}

}
