/*
 * Shows a message screen filled from Intent extras: onCreate binds the views, then
 * GetMessageFromIntent loads the thumbnail from "thumburl" and sets the title from "text" and the
 * details from "details". GetMessage is a separate network path: it fetches "media/<ID>" and
 * passes the reply to SetMessage, which parses it and checks its validity.
 */
package com.Valrenor.itworks;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONObject;

import utilities.Utilities;

public class ActivMessageView extends ActivFrag {
	private ProgressDialog dialogGettingMessage;
	private boolean GettingMessage = false;
	
	ImageView imgNews;
	TextView tvTitle;
	TextView tvDetails;
	TextView tvText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activ_message_view);
	    	
		imgNews = (ImageView) findViewById(R.id.img_featured_media);
		tvTitle = (TextView)findViewById(R.id.txt_featured_media_title);
		tvText = (TextView)findViewById(R.id.txt_featured_media_text);
		tvDetails = (TextView)findViewById(R.id.txt_featured_media_details);
		
		// Runs after the views are bound, because it writes straight into them.
		GetMessageFromIntent(getIntent());
	}    
	  
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override          
	public void onStop() {
		super.onStop();
	}
	
	public void GetMessageFromIntent(Intent incomingIntent) {
		// Asks the activity to finish when it was started with no intent or with no extras.
		if (incomingIntent == null || incomingIntent.getExtras() == null)
			finish();
		
		//fill details items 
		
		Utilities.LoadImage(this, imgNews, incomingIntent.getStringExtra("thumburl"));
	    	
	    tvTitle.setText(incomingIntent.getStringExtra("text"));
	    tvDetails.setText(incomingIntent.getStringExtra("details"));
	}
	
	public void GetMessage(final int ID) {
		if (GettingMessage || isFinishing())
			return;
		
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

		// Sent with no app-key, session or locale headers, unlike the other requests in these
		// screens.
		client.get(Main.GetApiPostUrl() + "media/" + String.valueOf(ID), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				
				Log.d("success get message", rsp);
				SetMessage(rsp);
			}
			@Override
			public void onFailure(Throwable arg0, String rsp) {
				Log.d("fail get media", "fail: " + rsp);
			}
		});
	}

	private void SetMessage(String rsp) {

		JSONObject rspJson = Utilities.GetJson(rsp);
		
		// Stops at once when the parsed reply fails the validity check.
		if (! Utilities.IsValidHttpResponse(rspJson)) return;
	}
}
