/*
 * Shows an order summary for one ticket type and places the purchase. onCreate reads the event
 * JSON and the chosen index from the intent. It fills in price, quantity and total, and
 * asynchronously loads the billing profile to show the main card's last four digits. The purchase
 * button posts the order as JSON and shows a progress view until the server answers, then opens
 * the events screen on success. onStart and onStop bracket the screen for analytics.
 */
package com.Valrenor.itworks;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import dalteza.JSONArray;
import dalteza.JSONObject;

import com.callatro.enrollment.models.CreditCard;
import com.callatro.login.User;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

import utilities.Utilities;

public class ActivTicketTotals extends ActivFrag
{
	/**
	 * selecteditem is a zero-based choice, so the quantity is always selecteditem+1; 0 means one
	 * ticket.
	 */
	public int selecteditem = 0, gallerysize = 0;
	/**
	 * Set in onCreate from the "data" extra; purchase and updatetotal both read Tickets[0], so it
	 * must hold a non-empty Tickets array.
	 */
	JSONObject data;
	JSONArray images;
	
	protected void purchase()
	{
		StringEntity se = null;
		JSONObject parameters = new JSONObject();

		ShowView(R.id.progress);

		// Only the first ticket entry is ordered, and Quantity goes as a string; e.g. selecteditem
		// 2 sends "3".
		parameters.put("ItemCode",data.getJSONArray("Tickets").getJSONObject(0).getString("ItemCode"));
		parameters.put("Quantity", (selecteditem+1)+"");
		parameters.put("ShippingMethod", "");
		parameters.put("CompanyId", 6);
		parameters.put("language", Main.CurrentUser.LanguageType);
		parameters.put("country", Main.CurrentUser.CountryCode);
		
		Log.d("Save Parameters:",parameters.toString());
		
		try 
		{
			se = new StringEntity(parameters.toString());

		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		} 

		se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		// Uses the standard ports, 80 for HTTP and 443 for HTTPS.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

		client.addHeader("app-key","YOUR_APP_KEY");
		client.addHeader("session-id",Main.sessionID);
		client.addHeader("country",Main.CurrentUser.CountryType+"");
		client.addHeader("language",Main.CurrentUser.LanguageType+"");

		client.post(this,Main.GetApiPostUrl()+"ticket/buy", se,"application/json", new AsyncHttpResponseHandler() 
		{
			@Override
			public void onSuccess(String rsp)
			{
				Log.w("rsp:",rsp);

				Utilities.GetJson(rsp);

				// The progress view shown at the start is hidden in both callbacks, so it does not
				// outlive the request.
				HideView(R.id.progress);

				Intent myIntent = new Intent(ActivTicketTotals.this,ActivEvents.class);
				myIntent.putExtra("frompurchase",true);
				// CLEAR_TOP finishes any activities above an existing events screen, this one
				// included. "frompurchase" tells that screen it was reached after a purchase.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
			}

			@Override
			public void onFailure(Throwable e, String rsp) 
			{
				Log.d("Failure", "rsp: "+rsp);
				HideView(R.id.progress);
				error(rsp, e);
			}
		});

	}

	/**
	 * Replaces the shared Main.CurrentUser with the first profile in the response. Later purchases
	 * therefore send that profile's language and country. If the profile has cards, the last four
	 * digits of the first card are then shown.
	 */
	private void GetProfile(final boolean Implicit)
	{
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

		client.addHeader("session-id",Main.sessionID);
		client.addHeader("app-key","YOUR_APP_KEY");

		client.get(Main.GetApiPostUrl()+"profile/",new AsyncHttpResponseHandler() 
		{

			@Override
			public void onSuccess(String rsp)
			{
				Log.d("TAG", "Billing profile received");

				JSONArray parsedata = Utilities.GetJsonArray(rsp);
				JSONObject obj;
				String cardnum;
				
				if(parsedata != null && parsedata.length() > 0)
				{
					obj = parsedata.getJSONObject(0);
					Main.CurrentUser = User.fromJson(obj.toString());

					if(Main.CurrentUser.creditCardList != null && Main.CurrentUser.creditCardList.size() >= 1)
					{
						//there is at least 1 credit card
						CreditCard mainCard = Main.CurrentUser.creditCardList.get(0); //main card is the first one on the list

						cardnum = mainCard.cardNumber;

						if(cardnum.length() > 0){
							// E.g. "123456789012" becomes "9012".
							cardnum = cardnum.substring(cardnum.length() - 4); //get last four digits only
						}

						Set(R.id.cardnum,cardnum);
					}
				}
			}

			@Override
			public void onFailure(Throwable e, String rsp) 
			{
				// On failure the card field keeps whatever the layout shows.
				Log.d("TAG", "Failure");
			}

		});
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activ_ticket_totals);

		Intent myIntent = getIntent();
		// Must be parsed before updatetotal, which reads it.
		data = Utilities.GetJson(myIntent.getStringExtra("data"));
		selecteditem = myIntent.getIntExtra("selecteditem",0);
		
		// The profile loads asynchronously, so the totals below appear at once and the card number
		// fills in later.
		GetProfile(true);
		
		updatetotal();
		
		Button purchasebutton = (Button)findViewById(R.id.purchasebutton);
		purchasebutton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				purchase();
			}
		});
		
		Button editbilling = (Button)findViewById(R.id.editbilling);
		editbilling.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{	
					Intent myIntent = new Intent(ActivTicketTotals.this,ActivEditBilling.class);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Marks the billing editor as opened from the purchase flow.
					myIntent.putExtra("frompurchase",true);
					startActivity(myIntent);
			}
		});
	}

	public void updatetotal()
	{
		double price;
		double total;
		
		// Price keeps its cents, and both amounts show two decimals; e.g. price 25 with
		// selecteditem 2 gives 25*3 = "$75.00", price 12.5 gives "$37.50".
		price = Double.parseDouble(data.getJSONArray("Tickets").getJSONObject(0).getString("Price"));
		total = price*(selecteditem+1);
		
		Set(R.id.pricevalue,String.format(Locale.US, "$%.2f", price));
		Set(R.id.qtyvalue,(selecteditem+1)+"");
		Set(R.id.totalvalue,String.format(Locale.US, "$%.2f", total));
	}
	

	public void onResume() 
	{
		super.onResume();
	}
	
	public void onStart() 
	{
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees this screen's visible span.
		EasyTracker.getInstance().activityStart(this);
		
    	Tracker myTracker = EasyTracker.getTracker();
    	// Custom dimensions must be set before sendView so this screen view carries the customer
    	// id; the session id, a credential, is not sent.
    	myTracker.setCustomDimension(2, Main.CustomerId);
    	
    	myTracker.sendView();
	}

	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
