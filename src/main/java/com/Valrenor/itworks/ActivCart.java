/*
 * Shows the user's shopping cart and can switch to a filtered product list. onCreate marks the
 * cart tab as active, hides the product list and binds an empty cart adapter. getCartProducts then
 * fetches the items plus summary rows, and setDataCart rebinds the list with them. On the shopping
 * side, GetCategories opens a picker that sets filter and the page, and getDataProducts flattens
 * fetched product groups for setData. The fields cartproducts and filteredproducts are written by
 * asynchronous callbacks and read by the click listeners, which index them by list position.
 * Tapping a row opens ActivShoppingDetails with that row's JSON.
 */
package com.Valrenor.itworks;

import adapters.cartlistadapter;
import adapters.shoppinglistadapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivCart extends ActivFrag{
	/**
	 * Raw group list from the last products reply; each group holds a "Products" array.
	 */
	public JSONArray originalproducts;
	public JSONArray requiredproducts;
	/**
	 * Flattened product rows bound to listView1; a tapped position indexes straight into this
	 * array.
	 */
	public JSONArray filteredproducts;
	/**
	 * Cart items followed by the summary rows marked "issummary", in the same order as the cart
	 * list rows.
	 */
	public JSONArray cartproducts;
	public JSONArray classifications;
	/**
	 * Last fetched category list; a picker position p maps to entry p-1 because "All" takes
	 * position 0.
	 */
	public JSONArray categories;
	public JSONObject requiredresponse;
	public JSONObject selecteditem;
	public shoppinglistadapter adapter;
	public int selecteditemqty;
	/**
	 * CategoryCode of the chosen category, or empty when "All" is picked.
	 */
	String filter="";
	private boolean popupvisible=false;
	public View popup;
	public int preLast=0;
	boolean infinityscrolled=false;
	int lastposition=0;
	boolean loadmore=true;
	
	BadgeView badge; 
	 private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	 /**
	  * True once onCreate has shown the cart; choosing a category sets it false, so onResume stops
	  * restoring the cart tab.
	  */
	 public boolean viewingcart=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart_list);
		originalproducts=new JSONArray();
		filteredproducts=new JSONArray();
		cartproducts=new JSONArray();
		selecteditem=new JSONObject();
		// Starts an asynchronous request whose result is only stored in classifications.
		GetClassifications();
		setClicks();
		ImageView menuButton=(ImageView)findViewById(R.id.img_arrow);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		ImageView img1=(ImageView)findViewById(R.id.img1);
		TextView txt1=(TextView)findViewById(R.id.txt1);
		ImageView img2=(ImageView)findViewById(R.id.img2);
		TextView txt2=(TextView)findViewById(R.id.txt2);
		
		// Tab bar state: the shop tab turns gray and the cart tab blue.
		img1.setImageDrawable(getResources().getDrawable(R.drawable.shopgray2));
		img2.setImageDrawable(getResources().getDrawable(R.drawable.cartblue2));
		txt1.setTextColor(Color.parseColor("#929292"));
	
		txt2.setTextColor(Color.parseColor("#3c7898"));
		
		// The product list and the cart layout share the screen; only the cart layout stays
		// visible.
		HideView(R.id.listView1);
		ShowView(R.id.cartlayout);
		setTitle("My Cart");		
		
		ListView lv=(ListView)findViewById(R.id.cartlist);
	 // cartproducts is still empty here, so this binds an empty list until the server replies.
	 // Rows are converted to org.json objects by a string round-trip because cartlistadapter takes
	 // that type, and a row that fails to reparse is logged and left out.
	 ArrayList<org.json.JSONObject> jsonObjects = new ArrayList<>();
		
		for(int x=0;x<cartproducts.length();x++)
		{
			try {
				jsonObjects.add(new org.json.JSONObject(cartproducts.getJSONObject(x).toString()));
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		
		 cartlistadapter adp=new cartlistadapter(this,R.layout.list_cart_item,jsonObjects);
		
		lv.setAdapter(adp);
		
		// The reply replaces cartproducts and rebinds the list through setDataCart.
		getCartProducts();
		
		viewingcart=true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On return from another screen this reapplies the cart tab look and layout, unless a
		// category pick has switched to shopping.
		if(viewingcart)
		{
			ImageView img1=(ImageView)findViewById(R.id.img1);
			TextView txt1=(TextView)findViewById(R.id.txt1);
			ImageView img2=(ImageView)findViewById(R.id.img2);
			TextView txt2=(TextView)findViewById(R.id.txt2);
			
			img1.setImageDrawable(getResources().getDrawable(R.drawable.shopgray2));
			img2.setImageDrawable(getResources().getDrawable(R.drawable.cartblue2));
			txt1.setTextColor(Color.parseColor("#929292"));
		
			txt2.setTextColor(Color.parseColor("#3c7898"));
			
			HideView(R.id.listView1);
			ShowView(R.id.cartlayout);
			setTitle("My Cart");		
			
			viewingcart=true;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
				
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	private void setClicks()
	{
		ImageView img1=(ImageView)findViewById(R.id.img1);
		TextView txt1=(TextView)findViewById(R.id.txt1);
		ImageView img2=(ImageView)findViewById(R.id.img2);
		TextView txt2=(TextView)findViewById(R.id.txt2);
		
	}
    private void GetClassifications()
    {
	    AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		// On success the parsed array is kept; on failure only the response body is logged, when
		// there is one.
		client.get(Main.GetApiPostUrl() + "shopping/product/classifications", new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(String rsp) {
			        Log.w("rsp", rsp);
			       
			        if (rsp != null) {
			        
			        	classifications=Utilities.GetJsonArray(rsp);
			            
					}
			        }
			  

			    @Override
			    public void onFailure(Throwable arg0, String rsp) {
			    	
			      
			        if(rsp!=null)
			        	Log.d("TAG", rsp);
			    }
			});
		
    }
    /**
     * Shows the progress view, fetches the categories for the given classification, and offers
     * them in a single-choice dialog headed by "All".
     */
    private void GetCategories(String classification)
    {
	    AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		ShowView(R.id.progress);
		client.get(Main.GetApiPostUrl() + "shopping/product/categories/"+classification, new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(String rsp) {
			        Log.w("rsp", rsp);
			        HideView(R.id.progress);
			        if (rsp != null) {
			        
			        	categories=Utilities.GetJsonArray(rsp);
			        	 
			        	 if(categories!=null)
		        		 {
		        		 
		        		 // With no categories the dialog is skipped; progress is already hidden at
		        		 // this point.
		        		 if(categories.length()==0)
		        		 {return;}
		        		 
		        		 
		        		 
		        		 AlertDialog.Builder builderSingle = new AlertDialog.Builder(ActivCart.this);
		        		 builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

		        		     @Override
		        		     public void onClick(DialogInterface dialog, int which) {
		        		         dialog.dismiss();
		        		     }
		        		 });
		        		 
		        		
		        		 final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ActivCart.this, android.R.layout.select_dialog_item);
		        		 
		        		 // "All" sits at position 0, so category i appears at position i+1.
		        		 arrayAdapter.add("All");
		        		 
		        		 for(int i=0;i<categories.length();i++)
		        		 {
		        			 
		        			 arrayAdapter.add(categories.getJSONObject(i).getString("CategoryName"));
		        		 }
		        		 
		        		 builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

		        		     @Override
		        		     public void onClick(DialogInterface dialog, int pos) {
		        		    	// A new filter restarts paging at page 1.
		        		    	shoppingpage=1;
		        		    	 JSONObject selectedRow=null;
		        		    	 // position 0 is the "All" entry, so categories are offset by one
		        		    	 if(pos==0)
		        		    	 {
		        		    		 filter="";
		        		    	 }else
		        		    	 {
		        		    		 
		        		    		// Example: tapping position 3 reads categories[2] and takes
		        		    		// its CategoryCode.
		        		    		selectedRow = categories.getJSONObject(pos - 1);
		        		    		 filter= selectedRow.getString("CategoryCode");
		        		    	 }
		        		    	 
		        		    	 // Clears the visible product list with an empty adapter; no
		        		    	 // products are fetched here.
		        		    	 filteredproducts=new JSONArray();
		        		    	 ListView lv=(ListView)findViewById(R.id.listView1);
		        		    	  adapter=new shoppinglistadapter(ActivCart.this,R.layout.list_shop_item,filteredproducts);
		        					
		        					lv.setAdapter(adapter);
		        		    	 
		        		    	 viewingcart=false;
		        		    	 
		        		     }
		        		 });
		        		 builderSingle.show();
		        		
		        		 }
			            
					}
			        }
			  

			    @Override
			    public void onFailure(Throwable arg0, String rsp) {
			    	HideView(R.id.progress);
			      
			        if(rsp!=null)
			        	Log.d("TAG", rsp);
			    }
			});
		
    }
    /**
     * Page number placed in the products URL, for example page 2 gives ".../shopping/products/2/".
     */
    public int shoppingpage=1;
    /**
     * Fetches the cart from the second API base URL, appends the summary rows to the items, and
     * rebinds the cart list.
     */
    private void getCartProducts()
    {
    	
	    AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		ShowView(R.id.progress);
		client.get(Main.GetApi2PostUrl() + "shopping/cart/all", new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(String rsp) {
			        Log.w("rsp", rsp);
			        HideView(R.id.progress);
			        if (rsp != null) {
			        
			            JSONObject obj=Utilities.GetJson(rsp);
			            if(obj!=null)
			            {
			            	// If the reply has no CartItems array, the list is left as it was.
			            	cartproducts=obj.getJSONArray("CartItems");
			            	
			            	if(cartproducts!=null)
			            	{
			            		
			            		// summary rows are appended to the cart list and flagged so clicks skip them
			            		JSONArray summary =obj.getJSONArray("Summary");
			            		if(summary!=null)
			            		{
			            			for(int i=0;i<summary.length();i++)
			             		   {
			            				JSONObject summaryRow=summary.getJSONObject(i);
			            				summaryRow.put("issummary", true);
			             			  
			            				// Summary rows go after all items. For example, 3 items
			            				// and 2 summary rows put the summary rows at positions 3
			            				// and 4.
			            				cartproducts.put(summaryRow);
			             		   }
			            		}
			            	
			            		
			            		setDataCart();
			            	}
			            	
			   
			            }
			            
			           
					}
			        }
			  

			    @Override
			    public void onFailure(Throwable arg0, String rsp) {
			    	HideView(R.id.progress);
			    	if(rsp!=null)
			    		Log.d("TAG", rsp);
			    }
			});
    }
    /**
     * Fetches one page of product groups and flattens every group's "Products" into
     * filteredproducts, in order. Example: groups with 2 and 3 products give 5 rows, the second
     * group's products starting at index 2.
     */
    private void getDataProducts()
    {
    	
	    AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		ShowView(R.id.progress);
		String url=Main.GetApiPostUrl() + "shopping/products/"+shoppingpage+"/";
		client.get(url, new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(String rsp) {
			        Log.w("rsp", rsp);
			        HideView(R.id.progress);
			    	
			    	// Both arrays are reset on each reply, so a page replaces the previous list
			    	// instead of adding to it.
			    	filteredproducts=new JSONArray();
			    	originalproducts=new JSONArray();
			        	originalproducts=Utilities.GetJsonArray(rsp);
			        	 
			        	 
			        		 JSONArray temp=Utilities.GetJsonArray(rsp);
			        		 originalproducts=Utilities.GetJsonArray(rsp);
			        		// flatten the products of every group into one list
			        		for(int i=0;i<temp.length();i++)
			        		{
			        			JSONArray products=temp.getJSONObject(i).getJSONArray("Products");
			        			
			        			for(int q=0;q<products.length();q++)
			        			{
			        			filteredproducts.put(products.getJSONObject(q));
			        			}
			        			
			        		}
			        		
			            setData();
			        }
			  

			    @Override
			    public void onFailure(Throwable arg0, String rsp) {

			    	// The progress view is hidden on both failure paths; the body is logged only
			    	// when present.
			    	if(rsp==null)
			    	{
			    		HideView(R.id.progress);
			    		}else{
			    		
			        Log.d("TAG", rsp);
			        HideView(R.id.progress);
			    	}
			    }
			});
    }
    
   

/**
 * Binds filteredproducts to listView1. A tap opens the details screen with fromcart false and the
 * row's JSON.
 */
protected void setData() {
	ListView lv=(ListView)findViewById(R.id.listView1);
	adapter=new shoppinglistadapter(ActivCart.this,R.layout.list_shop_item,filteredproducts);
	
	lv.setAdapter(adapter);

	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			
			JSONObject row=filteredproducts.getJSONObject(position);
			Intent intentMedia = new Intent(ActivCart.this, ActivShoppingDetails.class);
			
			// An empty ItemCode is sent when the row has none.
			intentMedia.putExtra("ItemCode", row.has("ItemCode")?row.getString("ItemCode"):"");
			intentMedia.putExtra("fromcart", false);
			intentMedia.putExtra("cartitem", row.toString());
			ActivCart.this.startActivity(intentMedia);
			
			
		}

	});

	
}
/**
 * Rebuilds the cart list from cartproducts and opens details with fromcart true for item rows.
 */
protected void setDataCart() {
	ListView lv=(ListView)findViewById(R.id.cartlist);
	ArrayList<org.json.JSONObject> jsonObjects = new ArrayList<>();
	
	for(int x=0;x<cartproducts.length();x++)
	{
		try {
			jsonObjects.add(new org.json.JSONObject(cartproducts.getJSONObject(x).toString()));
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	 cartlistadapter adp=new cartlistadapter(this,R.layout.list_cart_item,jsonObjects);
	
	lv.setAdapter(adp);


	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			
			// The position indexes cartproducts, the same array the adapter rows were copied from,
			// in order.
			JSONObject row=cartproducts.getJSONObject(position);
			
			boolean issummary;
			// Rows without the flag are treated as ordinary cart items.
			if(row.has("issummary"))
			{
				issummary=row.getBoolean("issummary");
			}else
			{
				issummary=false;
				
			}
			
			
			// Summary rows ignore taps.
			if(!issummary)
			{
				
			Intent intentMedia = new Intent(ActivCart.this, ActivShoppingDetails.class);
			intentMedia.putExtra("ItemCode", row.has("ItemCode")?row.getString("ItemCode"):"");
			intentMedia.putExtra("fromcart", true);
			intentMedia.putExtra("cartitem", row.toString());
			ActivCart.this.startActivity(intentMedia);
			}
		}

	});

	
}
/**
 * Overloads Activity.setTitle(CharSequence) with a String parameter, so calls with a String
 * resolve here and write to the head_title view instead.
 */
void setTitle(String title)
{
	TextView titletext=(TextView)findViewById(R.id.head_title);
	titletext.setText(title);
}
	
}
