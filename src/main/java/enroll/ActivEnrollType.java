/*
 * Fetches a list of enrollment types from the server and sends the user to the next enrollment
 * step based on the item they pick. onCreate records a screen view and starts the fetch. The
 * parsed response fills enrollTypes, which setData binds to a ListView. A click writes the choice
 * into the shared Main.enrollobj, clears its cart and sets Main.backstackenroll. It then opens
 * required products, kits or training, or, for the LOYC type, requests a terms document and shows
 * it in a popup whose OK button opens required products.
 */
package enroll;

import adapters.enrollTypeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.Valrenor.itworks.ActivFrag;
import com.Valrenor.itworks.ActivRequiredEnrollProducts;
import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.Valrenor.itworks.TrainingHome;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivEnrollType extends ActivFrag {
	public static final String	TAG	= "ActivEnrollType";
	/**
	 * Starts empty in onCreate and is replaced by the parsed response. The adapter and the click
	 * handler both index this same array by list position.
	 */
	public JSONArray enrollTypes;
	/**
	 * Set from the terms response's DocumentUrl just before showterms loads it into the popup.
	 */
	public String termsurl;

    /**
     * Sets up the screen and loads the enrollment types.
     *
     * @param savedInstanceState Saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_activ_enroll_type);
	
	enrollTypes = new JSONArray();
	
	Tracker t = ((Global) getApplication()).getTracker();
    t.setScreenName("Enroll-Type");
    t.send(new HitBuilders.ScreenViewBuilder().build()); 
	// May finish the activity at once instead of loading anything.
	getEnrollmentTypes();
	
    }

    /**
     * Service call. Get enrollment types from server and display it on screen via listview
     */
    private void getEnrollmentTypes(){
    	// Without an enrollment object or a country, the Country header cannot be set, so the
    	// screen closes rather than sending a request.
    	if (Main.enrollobj == null || Main.enrollobj.EnrollCountry == null) {
    		finish();
    		return;
    	}
    	// In the loopj client, false keeps the default no-response exception handling, and 80 and
    	// 443 are the HTTP and HTTPS ports.
    	AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.addHeader("Country", Main.enrollobj.EnrollCountry);
		client.addHeader("Language", "" + Main.enrollobj.EnrollLanguageType);
		
		String url = Main.GetApiPostUrl() + "enrollmenttypes";

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				Log.d("enrollmenttypes",rsp);	
				// The array is replaced before setData, which builds a new adapter over it on
				// every successful response.
				enrollTypes = Utilities.GetJsonArray(rsp);
				setData();
			}

			@Override
			public void onFailure(Throwable arg0, String rsp) {
				// On failure the list stays empty and the user sees no message.
				Log.d("TAG", "Failure");
			}
		});
    }

    /**
     * Display terms and conditions according to the selection of enrollment type
     */
    private void showterms(){
    	Tracker t = ((Global) getApplication()).getTracker();
        t.setScreenName("Enroll-TOS");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    	// The popup is shown before the WebView starts loading the terms page.
    	findViewById(R.id.popup).setVisibility(View.VISIBLE);
    	
    	Button okbutton = (Button) findViewById(R.id.okpopup);
		
		WebView contentpopup = (WebView) findViewById(R.id.contentpopup);
		contentpopup.getSettings().setDefaultTextEncodingName("utf-8");
		
		contentpopup.loadUrl(termsurl);
		
		// OK closes the popup and continues to required products, while cancel only closes it and
		// leaves the user on the list.
		okbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.popup).setVisibility(View.GONE);
				Intent intentRequired = new Intent(ActivEnrollType.this,
			    		ActivRequiredEnrollProducts.class);
			    	startActivity(intentRequired);
			}
		});
		
		Button cancelbutton = (Button) findViewById(R.id.cancelpopup);
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findViewById(R.id.popup).setVisibility(View.GONE);
			}
		});
    }
    
    /**
     * Displays a listview of enrollment types to proceed 
     */
	protected void setData() {

		ListView lv = (ListView) findViewById(R.id.listView1);

		lv.setAdapter(new enrollTypeAdapter(ActivEnrollType.this,
				R.layout.list_enroll_type_adapter, enrollTypes));
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The adapter was built from the same array, so the position is a direct index
				// into enrollTypes.
				JSONObject item = enrollTypes.getJSONObject(position);
				
				Main.enrollobj.EnrollType = item.getString("EnumKey");
				Main.enrollobj.EnrollmentType = item.getInt("EnumValue");
				// Cleared so that a kit chosen under an earlier enrollment type does not carry
				// over.
				Main.enrollobj.loyalkit = null;
				// The ShowRequiredProducts flag is checked before the type, so a DISTRIBUTOR item
				// with the flag set goes to products, not to kits.
				if (item.getBoolean("ShowRequiredProducts")) {
					// goto products
					Intent intentRequired = new Intent(ActivEnrollType.this,
				    		ActivRequiredEnrollProducts.class);
				    	startActivity(intentRequired);
				} else if (Main.enrollobj.EnrollmentType == Main.enrollobj.DISTRIBUTOR) {
					// EnrollmentType IS distributor
					// goto kits
					Intent intentTop = new Intent(ActivEnrollType.this,
							ActivEnrollKit.class);
					startActivity(intentTop);
				} else if (Main.enrollobj.EnrollmentType == Main.enrollobj.LOYC) {
					// loyalty customer show popup and goto products
					ShowView(R.id.progress);
					AsyncHttpClient client1 = new AsyncHttpClient(false, 80, 443);
					client1.addHeader("session-id",
							Main.sessionID);
					client1.addHeader("app-key",
							"YOUR_APP_KEY");
					client1.addHeader("Country",Main.enrollobj.EnrollCountry);
					client1.addHeader("Language","" + Main.enrollobj.EnrollLanguageType);
					
					// The LOYC constant itself is the last path segment of the terms request.
					String url = Main.GetApiPostUrl() + "/enrollment/termsandconditions/"+Main.enrollobj.LOYC;
					
					client1.get(url, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String rsp) {
							JSONObject obj = Utilities.GetJson(rsp);
							termsurl = obj.getString("DocumentUrl");
							showterms();
							// The progress view is hidden on success and on failure alike.
							HideView(R.id.progress);
						}

						@Override
						public void onFailure(Throwable arg0, String rsp) {
							Log.d("TAG", "Failure");
							HideView(R.id.progress);
							error(rsp, arg0);
						}
					});
				} else {
					// goto training
					Intent intentTop = new Intent(ActivEnrollType.this,
							TrainingHome.class);
					startActivity(intentTop);
				}
				// Runs on every branch right after the click, including the LOYC branch, where the
				// terms request may still be pending.
				Main.enrollobj.cart.clear();
				Main.backstackenroll = 1;
			}

		});

	}
	

	
}
