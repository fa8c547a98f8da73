/*
 * Shows a news list: every onResume fetches feed template 5 and binds its FeedItems array to
 * lv_news through NewsAdapter. Tapping an item parses that item's Payload and opens ActivMediaView
 * with the id found there. The RequestingNews flag stops a new fetch from starting while one is
 * still pending.
 */
package com.Valrenor.itworks;

import adapters.NewsAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

public class ActivNews extends ActivFrag
{
	/**
	 * Appended after "feed/", which gives the path "feed/5".
	 */
	private static final int NEWS_TEMPLATE_ID = 5;
	
	boolean RequestingNews = false;
	ProgressDialog DialogLoadingNews = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activ_news);
        SetupSlideMenu(this);
        ImageView menuButton = (ImageView) findViewById(R.id.img_arrow);
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {menuToggle(true);}
		});
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list each time the user comes back to this
        // screen.
        GetNews();
    }
	
	private void GetNews()
	{
		// Skipped when a request is pending or the activity is closing, so no spinner is shown for
		// a screen that is going away.
		if (RequestingNews || isFinishing())
			return;
		
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id",Main.sessionID);
		client.addHeader("app-key","YOUR_APP_KEY");
		client.setTimeout(15000);
		DialogLoadingNews = ProgressDialog.show(this, null, null);
		RequestingNews = true;
		Log.d("news",Main.GetApiPostUrl() + "feed/" + String.valueOf(NEWS_TEMPLATE_ID));
		// Start the service call
		client.get(Main.GetApiPostUrl() + "feed/" + String.valueOf(NEWS_TEMPLATE_ID), new AsyncHttpResponseHandler() {
			/** Successful service call **/
			@Override
			public void onSuccess(String rsp) {
				RequestingNews = false;
				Log.d("news",rsp);
				ClearDialogs();
				SetNews(rsp);
			}
			/** Failed service call **/
			@Override
			public void onFailure(Throwable arg0, String rsp) {
				RequestingNews = false;
				ClearDialogs();
				error(rsp, arg0);
			}
		});
				
	}
	
	private void ClearDialogs()
	{
		// The checks let this run when no dialog was ever shown or the dialog is already closed.
		if (DialogLoadingNews != null && DialogLoadingNews.isShowing())
			DialogLoadingNews.dismiss();
	}
	
	private void SetNews(String rsp)
	{
		JSONObject jRsp = Utilities.GetJson(rsp);
		JSONArray jsonArray = null;
		
		// A response without FeedItems, or with an empty array, leaves the list as it is.
		if (jRsp.has("FeedItems"))
		{
			jsonArray=  jRsp.getJSONArray("FeedItems");
		}
		
		if (jsonArray != null && jsonArray.length() > 0)
		{
			NewsAdapter adapter = new NewsAdapter(this,R.layout.list_item_news,jsonArray);
			ListView lvNews = (ListView)findViewById(R.id.lv_news);
			lvNews.setAdapter(adapter);
			final JSONArray newsItems = jsonArray;
		
			lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        	// Payload is a JSON string; when it does not parse to an object, the tap does
		        	// nothing.
		        	JSONObject payload = Utilities.GetJson(newsItems.getJSONObject(position).getString("Payload"));
		        	if (payload != null)
		        	{
		        		Intent viewMediaIntent = new Intent(ActivNews.this,ActivMediaView.class);
		        		// Sends "source" as "home" and "frommedialibrary" as false, unlike the
		        		// media library, which sends true.
		        		viewMediaIntent.putExtra("source", "home");
		        		viewMediaIntent.putExtra("frommedialibrary", false);
		        		viewMediaIntent.putExtra("id", payload.getInt("id"));
		        		startActivity(viewMediaIntent);
		        	}
		        }
		    });
		}

	}
	
}
