/*
 * Shows the enrollment cart held in the shared Main.enrollobj.cart list and lets the user change
 * each item's order and autoship quantities in a popup laid over the list. getData removes items
 * whose two quantities are both zero from that shared list, copies the rest into the cart
 * JSONArray and calls setData, which rebuilds the list adapter and its tap handler; this runs on
 * create, on resume, when the popup closes and after a bundle is removed. A row tap stores the
 * row's JSON in selecteditem and calls checkqtys to load the two counters from the matching shared
 * item. The plus and minus buttons change only those counters, and the done button writes them
 * back into the shared list, optionally validating the whole cart by enrollment type before
 * closing the popup. Confirming a kit change, or a child screen returning Main.enrollkitcode,
 * finishes this screen with Main.enrollkitcode as its result.
 */
package enroll;

import adapters.enrollCartAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Valrenor.itworks.ActivFrag;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import objects.enrollItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in public fields that the click listeners below share; the popup counters
 * reach the shared cart only when the done button is pressed.
 */
public class ActivEnrollCart extends ActivFrag {
	
	/**
	 * Rows currently listed, one JSON object per shared cart item with a nonzero quantity, rebuilt
	 * by getData; list row positions index into it.
	 */
	public JSONArray cart;
	/**
	 * JSON of the row last opened in the popup; its ItemCode is the key that checkqtys and the
	 * done handler use to find the matching shared cart item.
	 */
	public JSONObject selecteditem;
	public enrollCartAdapter adapter;
	public View popup;
	/**
	 * Order quantity shown in the popup; plus and minus change it, never below zero, and the done
	 * button copies it into the item.
	 */
	public int selecteditemqty;
	/**
	 * Autoship quantity counter, kept the same way; for loyal customer enrollments the done button
	 * ignores it and copies the order quantity instead.
	 */
	public int selecteditemqtyautoship;
	/**
	 * True while the popup is shown; hidePopUp and the back key depend on it, and every path that
	 * shows the popup also sets it.
	 */
	private boolean popupvisible = false;
	

	
	/**
	 * When false, the done button saves and closes without checking the cart; it is read from the
	 * intent extras.
	 */
	public boolean validateqty = false;
	
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activ_enroll_cart);
        
        
        cart = new JSONArray();
        
        
        // Any failure, such as an intent without extras, leaves validation off.
        try{
        	validateqty = this.getIntent().getExtras().getBoolean("validateqty");
        }catch(Exception ex){
        	validateqty = false;
        }
        
        selecteditem = new JSONObject();

        
        ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
        // cart was just emptied, so this loop adds nothing and the adapter starts empty; setData
        // replaces it when getData runs below.
        for(int x=0;x<this.cart.length();x++){
        	try {
				jsonObjects.add(new JSONObject(cart.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
    	adapter = new enrollCartAdapter(this,R.layout.list_enroll_kit_item,jsonObjects);
    	  
    	
		// The popup is inflated once and kept inside the popup container; later taps only refill
		// its views and toggle the container's visibility.
		popup = getLayoutInflater().inflate(R.layout.enroll_product_popupview, null);
		((ViewGroup)this.findViewById(R.id.popup)).addView(popup);
		
        // getData prunes the shared list and fills the rows before the footer and listeners are
        // attached; onResume calls it again right after.
        getData();
        
        
		// The website view is visible only for distributor enrollments.
		if(Main.enrollobj.EnrollmentType==Main.enrollobj.DISTRIBUTOR){
			this.ShowView(R.id.website);
		}else{
			this.HideView(R.id.website);
		}
	        
    	
	    
    	
    	//Loyalty Customer KIT
    	if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
    		// The loyal kit is shown as a fixed footer row after the cart rows, with its name, the
    		// BV label plus business volume, and the formatted price; setData ignores taps that
    		// land on it.
    		if(Main.enrollobj.loyalkit!=null&&Main.enrollobj.loyalkit.length()>0){
    			
    			final ListView lv = (ListView) findViewById(R.id.listView1);
    			
    			final View footerView =  ((LayoutInflater) ActivEnrollCart.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_lc2item, null, false);        
    			lv.addFooterView(footerView);
    			
    			TextView titlelc2 = (TextView) footerView.findViewById(R.id.titlelc2);
        		TextView desclc2 = (TextView) footerView.findViewById(R.id.desclc2);
        		TextView pricelc2 = (TextView) footerView.findViewById(R.id.pricelc2);
        		
        		titlelc2.setText(Main.enrollobj.loyalkit.getString("Name"));
        		desclc2.setText(this.getResources().getString(R.string.BV)+Main.enrollobj.loyalkit.getInt("BusinessVolume"));
        		pricelc2.setText(Main.enrollobj.loyalkit.getString("PriceFormatted"));
    		}
    	}
        
       
    	// Listeners are wired once here; the tabs listener is set again on every resume.
    	setClicks();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// A child screen returning the kit-change code means a new kit was chosen, so the same
    	// code is passed up and this screen closes.
    	if(resultCode == Main.enrollkitcode){
    		//finish if user selects a new kit
    		Intent intent = new Intent();
    		setResult(Main.enrollkitcode, intent);
    		finish();
    		
    		// This still runs after finish, which only schedules the close.
    		Log.w("camebackfromcart","true");
    	}
    	
    	
    }

    
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    public void onResume() {
    	super.onResume();
    	
    
    	
    	// Rebuilds the rows so cart changes made while this screen was hidden show up.
    	getData();
    	
    	// Same close action as the one set in setClicks.
    	RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.tabs);
		buttoncontinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
        });
    	
    	
    }
    
    private static final ScheduledExecutorService worker = 
    		  Executors.newSingleThreadScheduledExecutor();
    
    /**
     * Wires the screen and popup buttons to the shared counters and the shared cart; called once
     * at the end of onCreate.
     */
    private void setClicks(){
    RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.tabs);
	buttoncontinue.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			finish();
		}
    });
	
	
	
	
	
	
    ImageView closebutton = (ImageView) findViewById(R.id.closebutton);
    closebutton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	hidePopUp();
	    }
    });
    
    Button plus = (Button) findViewById(R.id.plus);
    plus.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	selecteditemqty++;
	    	// Example: with the counter at 2 the label becomes the localized order quantity text
	    	// followed by " x2".
	    	Set(R.id.qtycart,lokl(R.string.ENROLL_ORDER_QTY_TEXT)+" x"+selecteditemqty);
	    }
    });
    
    Button minus = (Button) findViewById(R.id.minus);
    minus.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	selecteditemqty--;
	    	// The clamp keeps quantities non-negative, which getData needs to keep rows aligned
	    	// with the shared list.
	    	if(selecteditemqty<0)selecteditemqty=0;
	    	Set(R.id.qtycart,lokl(R.string.ENROLL_ORDER_QTY_TEXT)+" x"+selecteditemqty);
	    }
    });
    
    
    
    
    
   Button plus2 = (Button) findViewById(R.id.plus2);
    plus2.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	selecteditemqtyautoship++;
	    	
	    	// Canadian enrollments use their own autoship label text; the country check ignores
	    	// case.
	    	if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")){
   		   		Set(R.id.qtycartauto,lokl(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT)+" x"+selecteditemqtyautoship);
   		   	}else{
   		   		Set(R.id.qtycartauto,lokl(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+" x"+selecteditemqtyautoship);
   		   	}
	    	
	    	
	    }
   });
   
    Button minus2 = (Button) findViewById(R.id.minus2);
    minus2.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	
	    	selecteditemqtyautoship--;
	    	if(selecteditemqtyautoship<0)selecteditemqtyautoship=0;
	    	
	    	
	    	if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")){
   		   		Set(R.id.qtycartauto,lokl(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT)+" x"+selecteditemqtyautoship);
   		   	}else{
   		   		Set(R.id.qtycartauto,lokl(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+" x"+selecteditemqtyautoship);
   		   	}
	    	
	    }
   });
    
    
    // The counters are saved into the shared cart before any validation, so a cart that fails
    // validation keeps the new quantities while the popup stays open with an alert.
    RelativeLayout buttondone = (RelativeLayout) findViewById(R.id.buttondoneholder);
	buttondone.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				boolean incart = false;
				// Items are matched by ItemCode ignoring case, and the loop does not stop at the
				// first hit, so every matching entry is updated.
				for(int i=0;i<Main.enrollobj.cart.size();i++){
					enrollItems item = Main.enrollobj.cart.get(i);
					if(item.code.equalsIgnoreCase(selecteditem.getString("ItemCode"))){
						incart = true;
						
						item.qty=selecteditemqty;
						
						Main.enrollobj.cart.set(i, item);
						
						
						item.autoshipqty = selecteditemqtyautoship;
						
						// Example: a loyal customer choosing 3 gets qty 3 and autoship 3, whatever
						// the autoship counter shows.
						if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
							//just set the same in the case of enrollment of loyal customer since
							//user does not select auotship qty
							item.autoshipqty = selecteditemqty;
						}else{
							item.autoshipqty = selecteditemqtyautoship;
						}
						
						
						
						Main.enrollobj.cart.set(i, item);
					}
				}
				
				// A new entry is added as a non-kit item holding selecteditem as its data; outside
				// loyal customer enrollments its autoship quantity starts at 0 regardless of the
				// autoship counter.
				if(!incart){
					
					enrollItems item = new enrollItems();
					item.code = selecteditem.getString("ItemCode");
					item.title = selecteditem.getString("Name");
					item.autoshipqty = 0;
					item.iskititem = false;
					item.data = selecteditem;
					
					if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
						//just set the same in the case of enrollment of loyal customer since
						//user does not select auotship qty
						item.autoshipqty = selecteditemqty;
					}else{
						item.autoshipqty = 0;
					}
					
					
					item.qty = selecteditemqty;
					Main.enrollobj.cart.add(item);
				}
				
				
				
				// Without validation the popup closes at once; getData runs again here even if
				// hidePopUp has just refreshed the rows.
				if(!validateqty){
					
					hidePopUp();
					getData();
					return;
					
				}
				
				
				
				
				
				
				boolean showerror =false;
				//validate product selections based on kit type*

				boolean hasshopitem = false;
				boolean hasautoshipitem = false;
				int countqty = 0;
				// countqty sums both quantities of every item, kit items included, while the two
				// flags look only at non-kit items. Example: a cart holding only a kit with qty 1
				// gives countqty 1 but hasshopitem false.
				for(int i=0;i<Main.enrollobj.cart.size();i++){
					enrollItems item = Main.enrollobj.cart.get(i);
	           		countqty+=item.qty;
	           		countqty+=item.autoshipqty;
	           		
	           		if(!item.iskititem){
	           			if(item.qty>0||item.autoshipqty>0){
	           				hasshopitem = true;
	           			}
	           		}
	           		
	           		if(!item.iskititem){
	           			if(item.autoshipqty>0){
	           				hasautoshipitem = true;
	           			}
	           		}
				}
					
					
				//------------------------------
				//VALIDATE FOR DISTRIBUTOR
				if(Main.enrollobj.EnrollmentType==Main.enrollobj.DISTRIBUTOR){
					// Distributors need at least one non-kit product; the kit-only example above
					// gets the alert because hasshopitem is false.
					if(countqty==0) showerror = true;
					
					if(!hasshopitem)showerror = true;
					
					if(showerror){
						Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT), lokl(R.string.ENROLL_REQUIRED_PRODUCTS_VIEW_TITLE),ActivEnrollCart.this);
					}else{
						hidePopUp();
						getData();
						return;
					}
				}
				
				//------------------------------
			    //VALIDATE FOR LC
				else if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
					
					// Loyal customers need some quantity and at least one non-kit item with
					// autoship; since the done handler copies qty into autoship for this type, any
					// non-kit item with qty above 0 passes.
					if(countqty==0) 
					{
						Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT),lokl(R.string.ENROLL_REQUIRED_PRODUCTS_VIEW_TITLE), ActivEnrollCart.this);
					}
					else
					{
						if(!hasautoshipitem){
							if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")){
								Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT),lokl(R.string.ENROLL_REQUIRED_PRODUCTS_VIEW_TITLE), ActivEnrollCart.this);
							}else{
								Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT),lokl(R.string.ENROLL_REQUIRED_PRODUCTS_VIEW_TITLE), ActivEnrollCart.this);
							}
						}else{
							hidePopUp();
							getData();
							return;
						}
					}
				}
				
				//------------------------------
				else if(Main.enrollobj.EnrollmentType==Main.enrollobj.RETC){
					if(countqty==0){
						Main.alertOk(lokl(R.string.ENROLL_REQUIRED_PLEASE_SELECT_TEXT),lokl(R.string.ENROLL_REQUIRED_PRODUCTS_VIEW_TITLE), ActivEnrollCart.this);
					}else{
						hidePopUp();
						getData();
						return;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
});
	
	
    //Hide autoship options if ENROLL type - RETAIL CUSTOMER
    
    if(Main.enrollobj.EnrollmentType==Main.enrollobj.RETC){
    	this.findViewById(R.id.popupoptions2).setVisibility(View.GONE);
    }
    
}
    
    
    
    
    /**
     * Rebuilds the rows from the shared list and drops any item whose order and autoship
     * quantities are both 0, so clearing both counters and pressing done removes the item. While
     * no quantity is negative, each kept item has the same index in cart as in the shared list,
     * which setData's tap handler relies on when it reads the shared list by row position.
     */
    private void getData(){
      	 cart = new JSONArray();
  		
      	for(int i=0;i<Main.enrollobj.cart.size();i++){
      		JSONObject data = Main.enrollobj.cart.get(i).data;
      		if( Main.enrollobj.cart.get(i).autoshipqty>0 || Main.enrollobj.cart.get(i).qty>0){
      			cart.put(data);	
      		}
      		
      		// Example: with items A(0,0) and B(1,0), A is removed at index 0, i steps back to -1,
      		// and the next pass reads B, now at index 0.
      		if(Main.enrollobj.cart.get(i).autoshipqty==0 & Main.enrollobj.cart.get(i).qty==0){
      			Main.enrollobj.cart.remove(i);
      			// stay on the same index, the next item has moved into it
      			i--;
      		}
      	}
      	 
      	 setData();
      }
    
    
    
	  /**
	   * Does nothing when the popup is already hidden, so repeated calls have no effect; closing
	   * refreshes the rows because the done button may have changed quantities.
	   */
	  public void hidePopUp(){	
			if(popupvisible==true){
				HideView(R.id.popup);
				popupvisible = false;
				getData();
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	
			boolean catched = false;
			// Back closes the popup first and the screen only when no popup is open; either way
			// the key is reported as handled.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				catched = true;
				if(popupvisible==true){
					
		        	  hidePopUp();
		        }else{
		        	
		        	  finish();
		        }
				
			}
			// Other keys keep the default handling.
			if (!catched) {
				catched = super.onKeyDown(keyCode, event);
			}
			
			return catched;
		
		}
    
    
    
    
    /**
     * Fills the cart list and handles taps on its items
     */
    protected void setData(){
    	
    	final ListView lv = (ListView) findViewById(R.id.listView1);
    	
    	//adjust layout if we have the LC2 kit
    	if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
    		// With a loyal kit footer present, the list is laid out below the header and above the
    		// tabs bar, sized to its content.
    		if(Main.enrollobj.loyalkit!=null&&Main.enrollobj.loyalkit.length()>0){
    			  RelativeLayout.LayoutParams p = new 
    					  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
         	        p.addRule(RelativeLayout.ABOVE, R.id.tabs);
         	        p.addRule(RelativeLayout.BELOW, R.id.layout_header);
         	        lv.setLayoutParams(p);
    		}
    	}
    	
    	
    	
    	
    	// Each row gets its own parsed copy of the cart JSON, so the adapter's objects are
    	// separate from those selecteditem later reads from cart.
    	ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
        for(int x=0;x<this.cart.length();x++){
        	try {
				jsonObjects.add(new JSONObject(cart.get(x).toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
    	// A new adapter is built on every refresh, replacing the previous one.
    	adapter = new enrollCartAdapter(this,R.layout.list_enroll_cart_item,jsonObjects);
    	
    	lv.setAdapter(adapter);
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				
				
				// Distributors get the kit and website bundle handling; every other enrollment
				// type takes the simpler branch at the end.
				if(Main.enrollobj.EnrollmentType==Main.enrollobj.DISTRIBUTOR){
					try {
						selecteditem = cart.getJSONObject(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					
					//SHOW ALERT ABOUT ONBOARD KIT IF SELECTED
					enrollItems item = Main.enrollobj.cart.get(position);
               		// Tapping the kit in the first row does not open the editor; confirming
               		// returns Main.enrollkitcode to the caller and closes this screen, while
               		// declining only dismisses the dialog.
               		if(position==0&&item.iskititem){
               			
               		
               		
               			AlertDialog.Builder builder = new AlertDialog.Builder(ActivEnrollCart.this);
                        builder.setTitle(lokl(R.string.ALERT_TITLE_INFO_TEXT));
                        builder.setMessage(lokl(R.string.ENROLL_CART_MODIFY_REQUIRED_TEXT));
                        
                        builder.setPositiveButton(lokl(R.string.ALERT_BUTTON_YES_TEXT), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            	dialog.cancel();
                				
                            	Intent intent = new Intent();
                         		
                				setResult(Main.enrollkitcode, intent);
                         		setResult(Main.enrollkitcode, intent);
                         		finish();
                            }
                        });
                        
                        builder.setNegativeButton(lokl(R.string.ALERT_BUTTON_NO_TEXT), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                 dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                   
                        alert.show();
               			
               			
               		
               		}
               		else 
               			if(cart.length()>0&&!item.iskititem)
               			{
               				//skip items who are part of a bundle
               				if(item.iswebsitebundle)return;
               				
               			// Non-kit rows open the editor, and website bundle items were returned on
               			// just above so they cannot be edited. The label starts at X0 and
               			// checkqtys replaces it with the stored quantity.
               			Set(R.id.qtycart,lokl(R.string.ENROLL_ORDER_QTY_TEXT)+" X0");
        				ShowView(R.id.popup);
        				popupvisible = true;
        				
						try {
							selecteditem = cart.getJSONObject(position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						
						
						
						
						
						try {
							Set(R.id.prod_title,selecteditem.getString("Name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						TextView price = (TextView) ActivEnrollCart.this.findViewById(R.id.pricepopup);
						
						try {
							price.setText(selecteditem.getString("PriceFormatted")+"\n"+lokl(R.string.BV)+selecteditem.getString("BusinessVolume"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The item's Details HTML is rendered with JavaScript enabled, and once
						// the page finishes loading the enclosing scroll view goes back to the
						// top.
						final WebView wv = (WebView) findViewById(R.id.textpopup);
						wv.getSettings().setJavaScriptEnabled(true); 
						final ScrollView scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
						
						
						 try {
							wv.loadDataWithBaseURL(null, selecteditem.getString("Details"), "text/html", "utf-8", null);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						 wv.setWebViewClient(new WebViewClient() {
							@Override
		    			    public void onPageFinished(WebView view, String url) {
								scrollView1.smoothScrollTo(0, 0);
		    			    }
						});
						 
						scrollView1.smoothScrollTo(0, 0);
						ImageView prodimage = (ImageView) findViewById(R.id.popupimage);
						
						
						
						// Images are decoded as RGB_565, subsampled by a power of two and cached
						// on disk, with the loading drawable shown until the image is ready.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showStubImage(R.drawable.loading)
						.cacheOnDisc()
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
						.build();

						
						// The image loader is given a one-thread configuration on every tap,
						// before the image is requested.
						ImageLoader imageLoader = ImageLoader.getInstance();
						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ActivEnrollCart.this)
							.threadPoolSize(1)
							.build();
						imageLoader.init(config);
						
						try {
							// The scroll view is moved to the top both when loading starts and
							// when it completes; failures and cancels leave it where it is.
							imageLoader.displayImage(selecteditem.getString("ImageUrl"), prodimage, options, new ImageLoadingListener() {
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									scrollView1.fullScroll(ScrollView.FOCUS_UP);
								}
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									scrollView1.fullScroll(ScrollView.FOCUS_UP);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
						
						
						
						
						
						
						
						
						
						//find ways to handle autornew option...when option is not available from the selection made
						boolean showautoshipoption = false;
						
						// A missing AllowOnAutoOrder flag leaves the autoship controls hidden.
						try {
	           				showautoshipoption = selecteditem.getBoolean("AllowOnAutoOrder");
	           				
	           			} catch (JSONException e){
	           				e.printStackTrace();
	           			}
						
						//hide autoship option if enroll type is retail OR loyal...
						if( showautoshipoption==true&&(Main.enrollobj.EnrollmentType==Main.enrollobj.RETC||Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC)){
							showautoshipoption = false;
						}
						
						if(showautoshipoption){
							
							findViewById(R.id.popupoptions2).setVisibility(View.VISIBLE);
							
						}else{
							

							findViewById(R.id.popupoptions2).setVisibility(View.GONE);
							
						}
						
						
						// checkqtys loads the counters from the shared item with the same
						// ItemCode; for an item already in the cart it also sets the autoship
						// controls' visibility by kit status and enrollment type, replacing the
						// choice made just above.
						checkqtys();
					}else{
						
						
					
					
					
					 	// This branch takes kit rows other than the first. A website bundle in the
					 	// last row asks for confirmation; yes removes the last website bundle
					 	// found in the shared list unless it sits at index 0, then refreshes the
					 	// rows.
					 	if(position == (cart.length()-1)&&item.iswebsitebundle){
	            			  
	                		 AlertDialog.Builder builder = new AlertDialog.Builder(ActivEnrollCart.this);
	                         builder.setTitle(lokl(R.string.ALERT_TITLE_INFO_TEXT));
	                         
	                         builder.setPositiveButton(lokl(R.string.ALERT_BUTTON_YES_TEXT), new DialogInterface.OnClickListener() {
	                             public void onClick(DialogInterface dialog, int id) {
	                             	dialog.cancel();
	                             	
	                             	// Example: with bundles at indexes 2 and 4 the loop keeps 4,
	                             	// the last one found; a bundle at index 0 is never removed.
	                             	int websitebundletodelete = 0;
	                             	for(int i=0;i<Main.enrollobj.cart.size();i++){
	                             		enrollItems item = Main.enrollobj.cart.get(i);
	                             		if(item.iswebsitebundle){
	                             			websitebundletodelete = i;
	                             		}
	                             	}
	                             	
	                             	if(websitebundletodelete>0)
	                             		Main.enrollobj.cart.remove(websitebundletodelete);
	                             	
	                             	getData();
	                             }
	                         });
	                         
	                         builder.setNegativeButton(lokl(R.string.ALERT_BUTTON_NO_TEXT), new DialogInterface.OnClickListener() {
	                             public void onClick(DialogInterface dialog, int id) {
	                                  dialog.cancel();
	                             }
	                         });
	                         AlertDialog alert = builder.create();
	                    
	                         alert.show();
	                		
	                		
	                		
	            		}else{
					
							// Other kit rows open the popup refreshing only the title and image
							// before checkqtys; price and details text are not rewritten in this
							// branch.
							Set(R.id.qtycart,lokl(R.string.ENROLL_ORDER_QTY_TEXT)+" X0");
							ShowView(R.id.popup);
							popupvisible = true;
		        				
							try {
								selecteditem = cart.getJSONObject(position);
								
								Set(R.id.prod_title,selecteditem.getString("Name"));
								
								ImageView prodimage = (ImageView) findViewById(R.id.popupimage);
								
								loadimage(prodimage,selecteditem.getString("ImageUrl"));
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
							checkqtys();
					}
					
					}
					
					
					
				}else{
					
					// The loyal kit's footer row lies past the cart rows: it has nothing to edit here.
					if(position>=cart.length())return;
					
					// For the other enrollment types the popup is filled much like the distributor
					// editor, except that the image is handed to loadimage rather than set up with
					// the image loader here.
					Set(R.id.qtycart,lokl(R.string.ENROLL_ORDER_QTY_TEXT)+" X0");
					ShowView(R.id.popup);
					popupvisible = true;
					
					try {
						selecteditem = cart.getJSONObject(position);
						
						Set(R.id.prod_title,selecteditem.getString("Name"));
						
						ImageView prodimage = (ImageView) findViewById(R.id.popupimage);

						
						loadimage(prodimage,selecteditem.getString("ImageUrl"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					TextView price = (TextView) ActivEnrollCart.this.findViewById(R.id.pricepopup);
					
					try {
						price.setText(selecteditem.getString("PriceFormatted")+"\n"+lokl(R.string.BV)+selecteditem.getString("BusinessVolume"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final WebView wv = (WebView) findViewById(R.id.textpopup);
					wv.getSettings().setJavaScriptEnabled(true); 
					final ScrollView scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
					
					
					 try {
						wv.loadDataWithBaseURL(null, selecteditem.getString("Details"), "text/html", "utf-8", null);
					
						// Here the scroll-to-top listener is attached only when reading Details
						// succeeds.
						wv.setWebViewClient(new WebViewClient() {
							@Override
		    			    public void onPageFinished(WebView view, String url) {
								scrollView1.smoothScrollTo(0, 0);
		    			    }
						});
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					
					
					
					
					
					
					
					
					
					
					//find ways to handle autornew option...when option is not available from the selection made
					boolean showautoshipoption = false;
					try {
           				showautoshipoption = selecteditem.getBoolean("AllowOnAutoOrder");
           				
           			} catch (JSONException e){
           				e.printStackTrace();
           			}
					
					//hide autoship option if enroll type is retail OR loyal...
					if( showautoshipoption==true&&(Main.enrollobj.EnrollmentType==Main.enrollobj.RETC||Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC)){
						showautoshipoption = false;
					}
					
					if(showautoshipoption){
					
						findViewById(R.id.popupoptions2).setVisibility(View.VISIBLE);
						
					}else{
						
	
						findViewById(R.id.popupoptions2).setVisibility(View.GONE);
						
					}
					
					
					checkqtys();
				}
				
			}
        	
        	
        });
    	
    	
        
    }

    
    /**
     * Sets the counters from the shared item whose ItemCode matches selecteditem, ignoring case,
     * and refreshes both labels, so selecteditem must be set first. The order counter starts from
     * 0, but when no item matches, the autoship counter and its label keep whatever they held
     * before.
     */
    protected void checkqtys(){
    	boolean incart = false;
    	selecteditemqty=0;
		for(int i=0;i<Main.enrollobj.cart.size();i++){
			enrollItems item = Main.enrollobj.cart.get(i);
			
			try {
				if(item.code.equalsIgnoreCase(selecteditem.getString("ItemCode"))){
					incart = true;
					
					
					
				
					Button b2 = (Button) findViewById(R.id.plus2);
					Button b1 = (Button) findViewById(R.id.minus2);
				
					
					
					// For a kit item the autoship controls are hidden; the counter zeroed here is
					// then overwritten with the item's stored autoship quantity.
					if(item.iskititem){
						selecteditemqtyautoship = 0;
						findViewById(R.id.popupoptions2).setVisibility(View.GONE);
						
					}else{
						if(Main.enrollobj.EnrollmentType==Main.enrollobj.RETC||Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
							//hide for retail and loyal customers
							findViewById(R.id.popupoptions2).setVisibility(View.GONE);
						}else{
							findViewById(R.id.popupoptions2).setVisibility(View.VISIBLE);
						}
					}
					
					
					// Example: a stored item with qty 2 and autoship 1 shows " x2" on the order
					// label and " x1" on the autoship label, and the counters start from those
					// values.
					selecteditemqty = item.qty;
					selecteditemqtyautoship = item.autoshipqty;
					Set(R.id.qtycart,lokl(R.string.ENROLL_ORDER_QTY_TEXT)+" x"+item.qty);
					
					if(Main.enrollobj.EnrollCountry.equalsIgnoreCase("CA")){
			   		   		Set(R.id.qtycartauto,lokl(R.string.ENROLL_AUTOSHIP_CA_QTY_TEXT)+" x"+item.autoshipqty);
			   		   	}else{
			   		   		Set(R.id.qtycartauto,lokl(R.string.ENROLL_AUTOSHIP_QTY_TEXT)+" x"+item.autoshipqty);
			   		   	}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			
		// An item not yet in the cart shows x0; pressing done then adds it as a new entry.
		if(!incart){
			
			Set(R.id.qtycart,lokl(R.string.ENROLL_ORDER_QTY_TEXT)+" x0");
			
		}
		
		
	
	 }
    
}
