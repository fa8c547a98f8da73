/*
 * Shows a list of enrollment kits fetched from the server and lets the user put kits into the
 * shared enrollment cart (Main.enrollobj.cart) before moving on to TrainingHome. onCreate sets up
 * the cart badge, the adapter and the quantity popup, then calls getData; its success handler
 * swaps enrollkits for the first element's Products array and calls setData to bind the list and
 * hide the progress view. Tapping a row appends that kit with quantity 1 and opens TrainingHome
 * for a result. onResume empties the cart and recounts the badge each time the screen comes to the
 * front, and onActivityResult zeroes kit items when TrainingHome returns with Main.enrollkitcode.
 */
package enroll;

import adapters.enrollKitAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Valrenor.itworks.ActivFrag;
import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.Valrenor.itworks.TrainingHome;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import dalteza.JSONArray;
import dalteza.JSONObject;

import objects.enrollItems;

import org.json.JSONException;

import utilities.Utilities;

public class ActivEnrollKit extends ActivFrag {

	/**
	 * Kits shown in the list; it starts empty and on success is replaced first by the whole
	 * response array and then by the first element's Products array.
	 */
	public JSONArray enrollkits;
	public enrollKitAdapter adapter;
	public View popup;
	/**
	 * Read by hidePopUp and the Back key handler to decide whether Back closes the popup or
	 * finishes the screen.
	 */
	private boolean popupvisible = false;
	public org.json.JSONObject selecteditem;
	/**
	 * Quantity edited by the plus and minus buttons; minus keeps it at 0 or above, and
	 * clearenrollerkits and checkqtys reset it to 0.
	 */
	public int selecteditemqty;
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(); //Thread
	BadgeView badge;
	/**
	 * Stays true until getData's handler answers with success or failure; the continue bar ignores
	 * taps while it is true.
	 */
	boolean loading = true;
	/**
	 * Products offered in the continue dialog; requiredresponse supplies its MessageText, YesText
	 * and NoText strings.
	 */
	public JSONArray requiredproducts;
	public JSONObject requiredresponse;



	@Override
    protected void onResume() {
        super.onResume();
		clearenrollerkits();
		updatebadge();
       
    }

	@Override
    public void onStart() {
        super.onStart();
        
    }
	
	@Override
	public void onStop() {
	    super.onStop();
	}

	/**
	 * The count is the sum of qty over all cart items, plus one when the type is LOYC and a
	 * non-empty loyalkit is set; for example, items with qty 1 and 2 under LOYC with a loyalkit
	 * give 4. When the count is 0, the text becomes "0" but show is not called.
	 */
	protected void updatebadge() {
		JSONArray cart = new JSONArray();
		int badgecount = 0;
		

		for(int i=0; i< Main.enrollobj.cart.size(); i++)  {
			enrollItems item = Main.enrollobj.cart.get(i);
			badgecount = badgecount + item.qty;
		}
		
		if (Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC &&  Main.enrollobj.loyalkit != null && Main.enrollobj.loyalkit.length() > 0) {
			badgecount = badgecount+1;
		}
		
	
		if(badgecount > 0) {
	    	badge.setText("" + badgecount);
			badge.show();
	    } else {
	    	badge.setText("0");
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activ_enroll_kit);
		Tracker t = ((Global) getApplication()).getTracker();
		t.setScreenName("Enroll-BusinessBuilderKit");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		
		Button cart_btn = (Button)findViewById(R.id.cart_btn);
	    // The badge is attached to the cart button here, before onResume runs updatebadge, which
	    // uses it.
	    badge = new BadgeView(this, cart_btn);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

		badge.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
		badge.setBadgeMargin(5,0);

		enrollkits = new JSONArray();

		// The adapter starts on the empty array; the ListView is only given an adapter in setData,
		// once data has arrived.
		adapter = new enrollKitAdapter(this, R.layout.list_enroll_kit_item, enrollkits);
		selecteditem = new org.json.JSONObject();


		// The popup is placed inside the R.id.popup holder, which is the view hidePopUp hides.
		popup = getLayoutInflater().inflate(R.layout.enroll_product_popupview, null);
		ViewGroup popupholder = (ViewGroup)findViewById(R.id.popup);
		popupholder.addView(popup);

			
		
		// The request is asynchronous, so the progress view shown next stays up until the answer
		// or a failure hides it.
		this.getData();

		this.ShowView(R.id.progress);
		setClicks();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with code Main.enrollkitcode are handled. Kit items stay in the cart, but
		// their qty and autoshipqty drop to 0, so the badge stops counting them; items without
		// iskititem keep their quantities.
		if (resultCode == Main.enrollkitcode) {
			Log.w("camebackfromcart", "true");
			for(int i =0; i< Main.enrollobj.cart.size(); i++) {
				enrollItems item = Main.enrollobj.cart.get(i);
				if (item.iskititem == true) {
					item.qty = 0;
					item.autoshipqty = 0;
					Main.enrollobj.cart.set(i, item);
				}
			}
			updatebadge();
		}
	}

	private void setClicks() {
		
		// The cart screen is started without a result, and on return onResume clears the cart
		// again.
		Button cart_btn = (Button)findViewById(R.id.cart_btn);
		cart_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentTop;
        		intentTop = new Intent(ActivEnrollKit.this, ActivEnrollCart.class);
				ActivEnrollKit.this.startActivity(intentTop);
				
			}
		});
		
		// The continue bar starts out hidden (GONE).
		RelativeLayout buttoncontinue = (RelativeLayout)findViewById(R.id.tabs);
		buttoncontinue.setVisibility(RelativeLayout.GONE);
		buttoncontinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentTop;
				boolean kitincart = false;
				
				if(!ActivEnrollKit.this.loading) {
					// kitincart is checked only when the required-products data is filled. Without
					// that data it stays false, the inner test below also fails, and the tap goes
					// straight to TrainingHome.
					if(ActivEnrollKit.this.requiredproducts != null && ActivEnrollKit.this.requiredproducts.length() > 0 && ActivEnrollKit.this.requiredresponse != null && ActivEnrollKit.this.requiredresponse.length() > 0 && ActivEnrollKit.this.requiredresponse.getString("MessageText").length() > 0) {
						for(int i =0; i< Main.enrollobj.cart.size(); i++) {
							enrollItems item = Main.enrollobj.cart.get(i);
							if (item.iskititem == true && item.qty > 0) {
								kitincart = true;
							}
						}
					}
					
					// With the required data present, a kit with qty above 0 in the cart skips the
					// dialog; without such a kit, the dialog offers the required products.
					if (Main.enrollobj.cart.size() > 0 && kitincart) {
						intentTop = new Intent(ActivEnrollKit.this, TrainingHome.class);
		        		ActivEnrollKit.this.startActivityForResult(intentTop,Main.enrollkitcode);
					} else {
						if(ActivEnrollKit.this.requiredproducts != null && ActivEnrollKit.this.requiredproducts.length() > 0 && ActivEnrollKit.this.requiredresponse != null && ActivEnrollKit.this.requiredresponse.length() > 0 && ActivEnrollKit.this.requiredresponse.getString("MessageText").length() > 0) {
						
						   AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivEnrollKit.this);		                
						   
		                   alertDialog.setTitle(lokl(R.string.ALERT_TITLE_INFO_TEXT));
		                   alertDialog.setMessage(ActivEnrollKit.this.requiredresponse.getString("MessageText"));
						// Yes puts each required product at the front of the cart with qty 1 and
						// isrequiredkit set, then opens TrainingHome for a result.
						alertDialog.setPositiveButton(ActivEnrollKit.this.requiredresponse.getString("YesText"), new DialogInterface.OnClickListener() {
		  
		                      @Override
		                      public void onClick(DialogInterface dialog, int which) {
		                      	// add the required kits to the cart
				                  for(int i =0; i< ActivEnrollKit.this.requiredproducts.length()  ; i++)  {
										try {
											// Each product is copied through its string form into
											// a fresh org.json object, because the array holds
											// dalteza objects.
											org.json.JSONObject selecteditem = JSONObjectInstrumentation.init(ActivEnrollKit.this.requiredproducts.getJSONObject(i).toString());

											enrollItems item = new enrollItems();
											item.code = selecteditem.getString("ItemCode");
											item.title = selecteditem.getString("Name");
											item.autoshipqty = 0;
											item.iskititem = true;
											item.isrequiredkit = true;
											item.data = selecteditem;

											item.qty = 1;


											Main.enrollobj.cart.add(0, item);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// The badge is recounted after each product, including one
										// that failed to parse.
										ActivEnrollKit.this.updatebadge();
									}
				        		Intent intentTop = new Intent(ActivEnrollKit.this, TrainingHome.class);
					            ActivEnrollKit.this.startActivityForResult(intentTop, Main.enrollkitcode);
		                      }
		                  });
		  
		                   // Showing Negative/NO Button
		                   alertDialog.setNegativeButton(ActivEnrollKit.this.requiredresponse.getString("NoText"), new DialogInterface.OnClickListener() {
		                       @Override
		                       public void onClick(DialogInterface dialog, int which) {
		                       }
		                   });
		  
		                   alertDialog.show();
					} else {
						intentTop = new Intent(ActivEnrollKit.this, TrainingHome.class);
	            		ActivEnrollKit.this.startActivityForResult(intentTop,Main.enrollkitcode);
					}
					}
				}
			}
						
		});

		//close button
		ImageView  closebutton = (ImageView)findViewById(R.id.closebutton);
		closebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivEnrollKit.this.hidePopUp();
			}
		});

		final Button plus = (Button)findViewById(R.id.plus);
		plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no upper bound; the label reads the quantity text followed by " x" and
				// the count.
				ActivEnrollKit.this.selecteditemqty= ActivEnrollKit.this.selecteditemqty + 1;
				ActivEnrollKit.this.Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x" + ActivEnrollKit.this.selecteditemqty);
			}
		});

		final Button minus = (Button)findViewById(R.id.minus);
		minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivEnrollKit.this.selecteditemqty= ActivEnrollKit.this.selecteditemqty - 1;
				if(ActivEnrollKit.this.selecteditemqty < 0) {
					ActivEnrollKit.this.selecteditemqty = 0;
				}
				ActivEnrollKit.this.Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x" + ActivEnrollKit.this.selecteditemqty);
			}
		});


		// Done writes selecteditemqty into every cart item whose code matches ItemCode, ignoring
		// case, even when the quantity is 0. With no match and a quantity above 0, it adds a new
		// kit item at the front: for example, quantity 2 and no match gives a new item with qty 2
		// at index 0.
		RelativeLayout buttondone = (RelativeLayout)findViewById(R.id.buttondoneholder);
		buttondone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean incart = false;
				
				for(int i =0; i< Main.enrollobj.cart.size(); i++)  {
					enrollItems item = Main.enrollobj.cart.get(i);
					try {
						// selecteditem is the empty object from onCreate until a row tap replaces
						// it; org.json getString throws JSONException for a missing key, and the
						// catch below only prints it.
						if(item.code.equalsIgnoreCase(ActivEnrollKit.this.selecteditem.getString("ItemCode"))) {
							incart = true;
							item.qty = ActivEnrollKit.this.selecteditemqty;
							Main.enrollobj.cart.set(i, item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				//if cart doesn't contain item, add it
				if(!incart) {
					enrollItems item = new enrollItems();
					try {
						item.code = ActivEnrollKit.this.selecteditem.getString("ItemCode");
						item.title = ActivEnrollKit.this.selecteditem.getString("Name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					item.autoshipqty = 0;
					item.iskititem = true;
					item.isrequiredkit = true;
					item.data = ActivEnrollKit.this.selecteditem;
				
					item.qty = ActivEnrollKit.this.selecteditemqty;
					if (ActivEnrollKit.this.selecteditemqty > 0) {
						Main.enrollobj.cart.add(0,item);
					}
				}
				
				ActivEnrollKit.this.hidePopUp();
				updatebadge();
				// rebuild the adapter so the list refreshes
				ListView lv = (ListView)findViewById(R.id.listView1);
				// A new adapter over the same enrollkits makes the list redraw with the updated
				// cart.
				ActivEnrollKit.this.adapter= new enrollKitAdapter(ActivEnrollKit.this, R.layout.list_enroll_kit_item, ActivEnrollKit.this.enrollkits);
				lv.setAdapter(ActivEnrollKit.this.adapter);
				
			}
		});
		
		findViewById(R.id.popupoptions2).setVisibility(View.GONE);
	
	}	
	
		
	/**
	 * Fetches the kit list for the current enrollment type, sending the session id, country and
	 * language as headers.
	 */
	private void getData() {
		
		 AsyncHttpClient client;
         // A 30000 ms timeout, passed to setTimeout below.
         int MY_SOCKET_TIMEOUT_MS = 30000;
		// The first argument keeps the platform's SSL certificate checks. 80 and 443 are the HTTP
		// and HTTPS ports.
		client = new AsyncHttpClient(false, 80, 443);
		
		client.addHeader("session-id",Main.sessionID);
		client.addHeader("app-key","YOUR_APP_KEY");
		client.addHeader("Country",Main.enrollobj.EnrollCountry);
		client.addHeader("Language",""+Main.enrollobj.EnrollLanguageType);
		String url = Main.GetApiPostUrl() + "enrollmentkits?enrollmentType=" + Main.enrollobj.EnrollmentType;
		
         client.setTimeout(MY_SOCKET_TIMEOUT_MS);
		client.get(url ,new AsyncHttpResponseHandler() {
			
			// When the response returned by REST has Http response code '200'
            @Override
            public void onSuccess(String rsp) {
        		 // The response is taken to be an array whose first element holds Title and
        		 // Products. An empty array lists no kits; without Products the progress view
        		 // is hidden all the same.
        		 ActivEnrollKit.this.enrollkits = Utilities.GetJsonArray(rsp);
        		 // The first element is expected to hold Title and Products.
        		 JSONObject obj = ActivEnrollKit.this.enrollkits.getJSONObject(0);        			 
        		 if (obj != null) {
        		 	ActivEnrollKit.this.enrollkits = obj.getJSONArray("Products");
        		 	ActivEnrollKit.this.Set(R.id.head_title,obj.getString("Title"));
        		 }
        		 		if (ActivEnrollKit.this.enrollkits != null) {
		        		 ActivEnrollKit.this.setData();
        		 		} else {
        		 			ActivEnrollKit.this.HideView(R.id.progress);
        		 		}
        		 		// loading is cleared only after setData has run, so continue taps made
        		 		// before then are ignored.
        		 		ActivEnrollKit.this.loading = false;
            }

			
			// When the response returned by REST has Http response code other than '200'
            @Override
            public void onFailure(Throwable error, String rsp ) {
                Log.d("TAG", "Failure");
                // Loading is cleared on failure too, so the continue button still works with no
                // required-products data; the progress view goes and the failure is shown.
                ActivEnrollKit.this.loading = false;
                ActivEnrollKit.this.HideView(R.id.progress);
                ActivEnrollKit.this.error(rsp, error);
            }
		});
	}

	/**
	 * Does nothing while popupvisible is false.
	 */
	public void hidePopUp() {
		if (this.popupvisible) {
			
			this.HideView(R.id.popup);
			this.popupvisible = false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the popup when it is visible and otherwise finishes the screen; both paths
		// consume the key, and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if(this.popupvisible) {
				this.hidePopUp();
			} else {
				this.finish();
			}
			 return true; 
		} else { 
		 return super.onKeyDown(keyCode, event); 
		}
	}
	
	/**
	 * Binds the list to enrollkits and hides the progress view.
	 */
	protected void setData () {
		ListView lv = (ListView)findViewById(R.id.listView1);
		adapter = new enrollKitAdapter(this, R.layout.list_enroll_kit_item, this.enrollkits);
		lv.setAdapter(adapter);
		// A row tap copies that kit into org.json form, appends it at the end of the cart with qty
		// 1 and opens TrainingHome for a result. If parsing throws, nothing is added, but
		// TrainingHome still opens.
		lv.setOnItemClickListener(	new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				Intent intentTop;
        		try {
					 	ActivEnrollKit.this.selecteditem = JSONObjectInstrumentation.init(ActivEnrollKit.this.enrollkits.getJSONObject(position).toString());

					 	//add the item
					 	enrollItems item = new enrollItems();
					 	item.code = ActivEnrollKit.this.selecteditem.getString("ItemCode");
					 	item.title = ActivEnrollKit.this.selecteditem.getString("Name");
					 	item.autoshipqty = 0;
					 	item.iskititem = true;
					 	item.data = ActivEnrollKit.this.selecteditem;
					 	item.qty = 1;
					 	Main.enrollobj.cart.add(item);
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}

				intentTop = new Intent(ActivEnrollKit.this, TrainingHome.class);
				ActivEnrollKit.this.startActivityForResult(intentTop, Main.enrollkitcode);
			}
		});
		ActivEnrollKit.this.HideView(R.id.progress);
	}
	
	/**
	 * Resets the quantity to 0, then copies the qty of each cart item whose code matches, so the
	 * last match wins. The label shows that qty, or "x0" when nothing matches.
	 */
	protected void checkqtys () {
		boolean incart = false;
		
		this.selecteditemqty = 0;
		
		for(int i =0; i< Main.enrollobj.cart.size(); i++)  {
			enrollItems item = Main.enrollobj.cart.get(i);
			try {
				if(item.code.equalsIgnoreCase(ActivEnrollKit.this.selecteditem.getString("ItemCode"))) {
					incart = true;
					this.selecteditemqty = item.qty;
					this.Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x" + item.qty);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
		if(!incart) {
			this.Set(R.id.qtycart, lokl(R.string.ENROLL_ORDER_QTY_TEXT) + " x0");
		}
		
	}
	
	protected void clearenrollerkits () {
		this.selecteditemqty = 0;
		// The shared cart is replaced with a new empty list only when it is non-empty; other
		// references to the old list are not changed.
		if (Main.enrollobj.cart != null && Main.enrollobj.cart.size() > 0 ) {
			Main.enrollobj.cart = new ArrayList<enrollItems>();
		}
	}



}
