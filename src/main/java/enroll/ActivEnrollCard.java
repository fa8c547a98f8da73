/*
 * Runs the card-payment step of enrollment: it restores and saves card fields in the shared
 * Main.enrollobj, shows a cart badge, and posts the cart to an enrollment calculator to show order
 * totals and shipping choices. Each onResume sends a calculator request. Its response fills the
 * totals list and, the first time only, the shipping spinner, whose selections change
 * selectedshipping and recalculate. Tapping the continue area posts the full enrollment with the
 * card. A reply holding EnrolleeCustomerKey opens the success screen. The cart screen can return
 * Main.enrollkitcode, which this activity passes up to its own caller before finishing.
 */
package enroll;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.Valrenor.itworks.ActivFrag;
import com.Valrenor.itworks.Global;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import objects.enrollItems;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivEnrollCard extends ActivFrag {
	/**
	 * Shipping type sent as ShippingType in both requests; stays 1 until a spinner selection
	 * replaces it with that option's EnumId.
	 */
	public int selectedshipping =1;
	public boolean runningCalc = false;
	/**
	 * True from onCreate or onResume until onPause, so enrollment errors that arrive while the
	 * screen is paused are not shown.
	 */
	public boolean viewvisible = false;
	/**
	 * Last calculator response, replaced by each successful calculation.
	 */
	public JSONObject calculateobj;
	BadgeView badge;
	Button month;
	Button year;
	/**
	 * Null until the first calculator response. It doubles as the flag that the spinner was built,
	 * so later responses leave the spinner and its listener as they are.
	 */
	public JSONArray shippingoptions;
	/**
	 * OrderTotalLineItems from the latest calculator response, one row each in the shipping
	 * options layout.
	 */
	public JSONArray shippingtotals;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // The cart screen was started with Main.enrollkitcode as its request code, but this test
	    // is on its result code. That result is passed up with setResult before finish so the
	    // caller sees it too.
	    if (resultCode == Main.enrollkitcode) {
	        Intent  intent = new Intent();
	        setResult(Main.enrollkitcode,intent);
	        finish();
	        Log.w("camebackfromcart", "true");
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

	@Override
	protected void onPause() {
		super.onPause();
		month = (Button) findViewById(R.id.expiresmonth);
		year = (Button) findViewById(R.id.expiresyear);
		// Card fields are copied into the shared enrollment object on pause so that onCreate can
		// put them back when the screen is rebuilt or reopened.
		Main.enrollobj.cnumber = Get(R.id.cnumber);
		Main.enrollobj.cmonth = month.getText().toString();
		Main.enrollobj.cyear = year.getText().toString();
		Main.enrollobj.cname = Get(R.id.cname);
		Main.enrollobj.ccv = Get(R.id.ccv);
		viewvisible = false;
	}

	/**
	 * Badge count is the sum of qty over every cart item, plus one for a loyalty kit. For example,
	 * items of qty 2 and 3 on a LOYC enrollment with a non-empty loyalkit give 2+3+1 = 6. A total
	 * of 0 hides the badge.
	 */
	protected void updatebadge() {
		JSONArray cart = new JSONArray();
		int badgecount = 0;
		for(int i =0; i< Main.enrollobj.cart.size(); i++){
			enrollItems item = Main.enrollobj.cart.get(i);
			badgecount+=item.qty;
		}
		if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
			if(Main.enrollobj.loyalkit!=null && Main.enrollobj.loyalkit.length() > 0){
				badgecount+=1;
			}

		}
		if(badgecount>0){
			badge.setText(""+badgecount);
			badge.show();
		}else{
			badge.hide();
		}
	}

	protected void submit(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activ_enroll_card);
		viewvisible =true;


		Button cart_btn = (Button)findViewById(R.id.cart_btn);
		Tracker t = ((Global) getApplication()).getTracker();
		t.setScreenName("Enroll-Checkout");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		// The badge is attached to the cart button, so updatebadge only changes its text and
		// visibility.
		badge = new BadgeView(this,cart_btn);
		badge.setBadgePosition(2);
		badge.setBadgeBackgroundColor(Color.parseColor("#FF0000"));
		badge.setBadgeMargin(5,0);
		// Restores card number, name, CVV and expiry text saved by onPause from Main.enrollobj.
		Set(R.id.cname, Main.enrollobj.cname);
		Set(R.id.ccv, Main.enrollobj.ccv);
		Set(R.id.cnumber, Main.enrollobj.cnumber);
		Set(R.id.cname, Main.enrollobj.cname);
		month = (Button) findViewById(R.id.expiresmonth);
		year  = (Button) findViewById(R.id.expiresyear);
		Set(R.id.cnumber, Main.enrollobj.cnumber);
		month.setText(Main.enrollobj.cmonth);
		year.setText(Main.enrollobj.cyear);

		Set(R.id.cname, Main.enrollobj.cname);
		Set(R.id.ccv, Main.enrollobj.ccv);

		month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Month choices are the strings "1" to "12". The chosen text is stored on the
				// button itself, and onPause and Enroll read it back from there.
				final ArrayList<String> months = new ArrayList<String>();
				for (int i = 0; i < 12; i++) {
					months.add(""+ (i + 1));
				}
				final CharSequence[] beltsArray = months.toArray(new CharSequence[months.size()]);



				AlertDialog.Builder builder = new AlertDialog.Builder(ActivEnrollCard.this);
				builder.setTitle(null);
				builder.setItems(beltsArray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						month.setText(beltsArray[item]);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Year choices start at the current calendar year and run for 20 entries, so a
				// current year Y gives Y through Y+19.
				int currentyear = Calendar.getInstance().get(Calendar.YEAR);

				final ArrayList<String> years = new ArrayList<String>();
				for (int i = 0; i < 20; i++) {
					years.add(""+ (i + currentyear));
				}
				final CharSequence[] yearsarray = years.toArray(new CharSequence[years.size()]);


				AlertDialog.Builder builder = new AlertDialog.Builder(ActivEnrollCard.this);
				builder.setTitle(null);
				builder.setItems(yearsarray, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						year.setText(yearsarray[item]);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		final RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.tabs);
		// Progress stays visible until the calculator started in onResume answers. Each
		// calculateEnroller call shows it again.
		ShowView(R.id.progress);

		buttoncontinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before sending so a second tap cannot post a second enrollment. Both
				// Enroll callbacks enable it again.
				buttoncontinue.setEnabled(false);
				Enroll();
			}
		});

		cart_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cart screen gets validateqty=true. Its result comes back through
				// onActivityResult.
				Intent intentTop = new Intent(ActivEnrollCard.this, ActivEnrollCart.class);
				intentTop.putExtra("validateqty",true);
				startActivityForResult(intentTop,Main.enrollkitcode);

			}
		});
		// Keeps the soft keyboard hidden when this window gets focus, even though the card fields
		// are text inputs.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badge and totals are refreshed on every resume because the cart may have changed on
		// the cart screen.
		updatebadge();
		viewvisible =true;
		try {
			calculateEnroller();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the calculator body from selectedshipping, the enrollment identity and
	 * country/language, one shipping address, and the cart products. It posts this asynchronously,
	 * and the totals views change only in the callbacks. A JSONException from the unguarded puts
	 * escapes to the caller before any request is queued.
	 */
	private void calculateEnroller() throws JSONException {
		ShowView(R.id.progress);

		JSONObject parmeters = new JSONObject();
		try {
			parmeters.put("ShippingType", selectedshipping);
			parmeters.put("SiteName", Main.enrollobj.username);
			parmeters.put("ExigoCustomerId", Main.CustomerId);
			parmeters.put("EnrollmentType", Main.enrollobj.EnrollmentType);
			parmeters.put("Country", Main.enrollobj.EnrollCountryType);
			parmeters.put("Language", Main.enrollobj.EnrollLanguageType+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The address is sent as a one-element array with AddressType as the number 1. Enroll
		// sends the same fields but AddressType as the string "1".
		JSONArray addresses = new JSONArray();
		JSONObject address1 = new JSONObject();
		address1.put("FullStreetAddress",Main.enrollobj.m_address);
		address1.put("FullStreetAddress2", Main.enrollobj.m_address2);
		address1.put("AddressHash", Main.enrollobj.m_hash);
		address1.put("State",		Main.enrollobj.m_stateValue);
		address1.put("ZipCode",		Main.enrollobj.m_zipcode);
		address1.put("City",		Main.enrollobj.m_city);
		address1.put("AddressType",  1);
		address1.put("CountryType",  Main.enrollobj.EnrollCountry);
		addresses.put(address1);
		try {
			parmeters.put("Addresses", addresses);
		} catch (JSONException e) {
			e.printStackTrace();
		}



		JSONArray products = new JSONArray();
		for(int i =0; i< Main.enrollobj.cart.size(); i++){
			enrollItems item = Main.enrollobj.cart.get(i);
			// Items flagged iswebsitebundle are left out of the calculation; Enroll still sends
			// them.
			if(!item.iswebsitebundle){
				JSONObject prod = new JSONObject();
				prod.put("ItemCode",	item.code);
				prod.put("Qty",	item.qty);
				// An item with autoship quantity becomes two entries. For qty 2 and autoshipqty 1,
				// the array gets {Qty 2, IsAutoship false} first, then {Qty 1, IsAutoship true}.
				// With autoshipqty 0 there is a single non-autoship entry.
				if(item.autoshipqty> 0){
					prod.put("IsAutoship",	true);
					prod.put("Qty",	item.autoshipqty);
					JSONObject prod2 = new JSONObject();
					prod2.put("ItemCode",	item.code);
					prod2.put("Qty",	item.qty);
					prod2.put("IsAutoship",	false);
					products.put(prod2);
				}else{
					prod.put("IsAutoship",	false);
				}
				products.put(prod);
			}
		}

		// For a LOYC enrollment, a non-empty loyalkit adds its ItemCode with Qty 1. Here it is
		// flagged as autoship, while Enroll sends the same kit with IsAutoship false.
		if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC){
			if(Main.enrollobj.loyalkit!=null && Main.enrollobj.loyalkit.length() > 0){
				JSONObject prodX = new JSONObject();
				prodX.put("ItemCode",	Main.enrollobj.loyalkit.getString("ItemCode"));
				prodX.put("Qty",	1);
				prodX.put("IsAutoship",	true);
				products.put(prodX);
			}

		}




		try {
			parmeters.put("EnrollmentProducts", products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.w("rsp:", parmeters.toString());

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.addHeader("Country", Main.enrollobj.EnrollCountry);
		client.addHeader("Language", Main.enrollobj.EnrollLanguageType+"");
		client.setTimeout(60000);
		String url = Main.GetApiPostUrl()+"enrollment/calculator";

		Log.d("params:", parmeters.toString());
		// The request posts parmeters as JSON to the calculator URL and is added to the
		// application's Volley queue, the same as the enrollment request. Its retry policy gives
		// 60 seconds and zero retries.
		VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(
			url,
				parmeters,
				// The third parameter Listener overrides the method onResponse() and passes
				//JSONObject as a parameter
				new Response.Listener<JSONObject>() {
					// Takes the response from the JSON request
					@Override
					public void onResponse(JSONObject response) {
						if(response!=null) {
							Log.d("rsp:", response.toString());
						}
						calculateobj = response;
						HideView(R.id.progress);
						try {
							// A missing OrderTotalLineItems or ShippingOptions key throws
							// JSONException, which is caught below. Any rows already added stay on
							// screen.
							shippingtotals = calculateobj.getJSONArray("OrderTotalLineItems");
							LinearLayout  shippingview = (LinearLayout)findViewById(R.id.shippingoptions);
							// Rows from the previous calculation are cleared first, so repeated
							// recalculations replace the totals instead of adding to them.
							if(shippingview.getChildCount()>0){
								shippingview.removeAllViews();
							}
							for (int i = 0; i < shippingtotals.length(); i++) {
								JSONObject obj = shippingtotals.getJSONObject(i);
								View child =  getLayoutInflater().inflate(R.layout.shipping_item, null);
								Set(R.id.label,  obj.getString("Label"), child);
								Set(R.id.value,  obj.getString("ValueFormatted"), child);
								shippingview.addView(child);
							}
							// The spinner lists each option's Name in array order, so a spinner
							// position indexes straight into shippingoptions.
							if(shippingoptions==null){
								shippingoptions = calculateobj.getJSONArray("ShippingOptions");
								Spinner spinner2 = (Spinner) findViewById(R.id.spinner1);
								// Spinner Drop down elements
								List<String> list = new ArrayList<String>();
								for (int i = 0; i < shippingoptions.length(); i++) {
									JSONObject opt = shippingoptions.getJSONObject(i);
									list.add(opt.getString("Name"));
								}
								// Creating adapter for spinner
								ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivEnrollCard.this, android.R.layout.simple_spinner_item, list);

								// Drop down layout style - list view with radio button
								dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

								// attaching data adapter to spinner
								spinner2.setAdapter(dataAdapter);
								spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
										try {
											JSONObject opt = shippingoptions.getJSONObject(pos);
											// Selecting an option stores its EnumId and then
											// recalculates with it. If reading EnumId fails, the
											// recalculation still runs with the previous value.
											selectedshipping = opt.getInt("EnumId");
										}catch(JSONException e){
											e.printStackTrace();
										}
										try {
											calculateEnroller();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onNothingSelected(AdapterView<?> arg0) {
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						HideView(R.id.progress);
					}
				},
				// The final parameter overrides the method onErrorResponse() and passes VolleyError
				//as a parameter
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Handle error
						HideView(R.id.progress);
						// The error path only hides progress and hands the error to the shared
						// Volley error handler. The totals and spinner from earlier responses stay
						// as they were.
						FragVolley.handleVolleyError(error, ActivEnrollCard.this);
					}
				}
		);

		// Adds the JSON object request to the request queue
		volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
		((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);
	}



	/**
	 * Collects the enrollee's account, personal, address, product and card data into one JSON body
	 * and posts it to the enrollment URL. All puts share one try block, so a JSONException skips
	 * the remaining fields, but the request is still sent with whatever was added before it.
	 */
	private void Enroll() {
		ShowView(R.id.progress);
		JSONObject parmeters = new JSONObject();
		try {

			parmeters.put("SiteName", Main.enrollobj.username);
			parmeters.put("ExigoCustomerId", Main.CustomerId);
			parmeters.put("Password", Main.enrollobj.password);


			parmeters.put("FirstName",  Main.enrollobj.fname);
			parmeters.put("LastName",  Main.enrollobj.lname);
			parmeters.put("PhoneNumber",  Main.enrollobj.phone);


			parmeters.put("Email", Main.enrollobj.email);
			parmeters.put("DOB", Main.enrollobj.dob);
			// Gender is sent as a number: "Male" gives 1 and "Female" gives 2, ignoring case. Any
			// other text gives 0.
			int gender = 0;
			if(Main.enrollobj.gender.equalsIgnoreCase("Male")){
				gender = 1;
			}else if(Main.enrollobj.gender.equalsIgnoreCase("Female")){
				gender = 2;
			}
			parmeters.put("Gender", gender);
			parmeters.put("ShippingType", selectedshipping);
			parmeters.put("EnrollmentType", Main.enrollobj.EnrollmentType);

			parmeters.put("SSN", Main.enrollobj.ssn);
			parmeters.put("TaxId", Main.enrollobj.ssn);
			parmeters.put("Country", Main.enrollobj.EnrollCountryType);
			parmeters.put("Language", Main.enrollobj.EnrollLanguageType);

			JSONArray addresses = new JSONArray();
			JSONObject address1 = new JSONObject();
			address1.put("FullStreetAddress",Main.enrollobj.m_address);
			address1.put("FullStreetAddress2", Main.enrollobj.m_address2);
			address1.put("AddressHash", Main.enrollobj.m_hash);
			address1.put("State",		Main.enrollobj.m_stateValue);
			address1.put("ZipCode",		Main.enrollobj.m_zipcode);
			address1.put("City",		Main.enrollobj.m_city);
			address1.put("AddressType",  "1");
			address1.put("CountryType",  Main.enrollobj.EnrollCountry);
			addresses.put(address1);
			parmeters.put("Addresses", addresses);

			JSONArray products = new JSONArray();
			// Unlike the calculator, every cart item is sent, and the non-autoship entry for qty
			// always comes before the optional autoship entry for autoshipqty.
			for(int i =0; i< Main.enrollobj.cart.size(); i++){
				enrollItems item = Main.enrollobj.cart.get(i);
				JSONObject prod = new JSONObject();
				prod.put("ItemCode",	item.code);
				prod.put("Qty",	item.qty);
				prod.put("IsAutoship",	false);
				products.put(prod);

				if(item.autoshipqty>0){
					JSONObject prod2 = new JSONObject();
					prod2.put("ItemCode",	item.code);
					prod2.put("Qty",	item.autoshipqty);
					prod2.put("IsAutoship",	true);
					products.put(prod2);
				}
			}

			// The loyalty kit is added once per order
			if(Main.enrollobj.EnrollmentType==Main.enrollobj.LOYC) {
				if (Main.enrollobj.loyalkit != null && Main.enrollobj.loyalkit.length() > 0) {
					JSONObject prodX = new JSONObject();
					prodX.put("ItemCode", Main.enrollobj.loyalkit.getString("ItemCode"));
					prodX.put("Qty", 1);
					prodX.put("IsAutoship", false);
					products.put(prodX);
				}
			}
			parmeters.put("EnrollmentProducts", products);

			JSONArray creditcards = new JSONArray();
			JSONObject creditcard = new JSONObject();
			// Card details are read from the views at send time rather than from Main.enrollobj,
			// which is only updated in onPause.
			creditcard.put("AccountNumber", Get(R.id.cnumber));
			creditcard.put("ExpirationMonth", month.getText());
			creditcard.put("ExpirationYear", year.getText());
			creditcard.put("NameOnCard", Get(R.id.cname));
			creditcard.put("CVV", Get(R.id.ccv));
			creditcards.put(creditcard);
			parmeters.put("CreditCards", creditcards);



		} catch (JSONException e) {
			e.printStackTrace();
		}

		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.addHeader("Country", ""+Main.enrollobj.EnrollCountryType);
		client.addHeader("Language", ""+Main.enrollobj.EnrollLanguageType);
		client.setTimeout(60000);
		RequestParams p = new RequestParams();
		String url = Main.GetApiPostUrl()+"enrollment";

		// The enrollment post is added to the application's Volley queue with a 60-second timeout
		// and zero retries, so a timed-out enrollment is not sent again by the queue.
		VolleyJsonObjectRequest volleyJsonObjectRequest = new VolleyJsonObjectRequest(
				url,
				parmeters,
				// The third parameter Listener overrides the method onResponse() and passes
				//JSONObject as a parameter
				new Response.Listener<JSONObject>() {
					// Takes the response from the JSON request
					@Override
					public void onResponse(JSONObject response) {
						HideView(R.id.progress);
						RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.tabs);
						buttoncontinue.setEnabled(true);
						// Success is recognised only by the presence of EnrolleeCustomerKey. The
						// whole response is passed to the success screen as the msg extra.
						if(response.has("EnrolleeCustomerKey")) {
							Intent intent = new Intent(ActivEnrollCard.this, ActivEnrollSuccess.class);
							intent.putExtra("msg",response.toString());
							startActivity(intent);
						}else{
							// Any other response is shown as an error only while the screen is
							// visible. Otherwise it is dropped.
							if (viewvisible) {
								error(response.toString());
							}
						}
					}
				},
				// The final parameter overrides the method onErrorResponse() and passes VolleyError
				//as a parameter
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Handle error
						HideView(R.id.progress);
						// The continue area is looked up again because the final local from
						// onCreate is not in scope here. It is enabled again so the user can retry
						// after a failure.
						RelativeLayout buttoncontinue = (RelativeLayout) findViewById(R.id.tabs);
						buttoncontinue.setEnabled(true);
						FragVolley.handleVolleyError(error, ActivEnrollCard.this);
					}
				}
		);

		// Adds the JSON object request to the request queue
		volleyJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
		((OnVolleyInteractionListener) getApplication()).getVolleyQueue().add(volleyJsonObjectRequest);

	}

}
