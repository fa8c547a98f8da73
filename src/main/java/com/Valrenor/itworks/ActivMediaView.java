/*
 * Shows the details of one media item. On creation it sends a screen-view hit, builds an initial
 * MediaItem from the launching Intent, then requests the item from the feed endpoint and renders
 * it when the reply arrives. GetMediaFromIntent sets item and fromMediaLibrary, and GetMedia reads
 * fromMediaLibrary to pick the path. The reply replaces item before ShowMedia fills the views from
 * it. For video items, tapping the thumbnail opens playback through the YouTube app, a YouTube web
 * URL or a chooser, depending on the data URL.
 */
package com.Valrenor.itworks;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalteza.JSONArray;
import dalteza.JSONObject;

import objects.MediaItem;

import utilities.Utilities;

public class ActivMediaView extends ActivFrag {
	private ProgressDialog dialogGettingMedia;
	private boolean GettingMedia = false;
    private MediaItem item;
    /**
     * Set only from the "frommedialibrary" extra on non-push launches, so push launches keep false
     * and always use the "feed/5/" path.
     */
    private boolean fromMediaLibrary = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activ_media_view);
        
        Tracker mTracker = ((Global) getApplication()).getTracker();
        mTracker.setScreenName("MediaDetails");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		// Must run before GetMedia, because it sets fromMediaLibrary, which GetMedia uses to
		// choose the path; a missing "id" extra yields -1.
		int ID = GetMediaFromIntent(getIntent());
		
		GetMedia(ID);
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
	public void onResume() {
		super.onResume();
	}    

	public void GetMedia(final int ID) {
		// An ID below 1, including the -1 default for a missing extra, makes no request, so
		// nothing is rendered.
		if (GettingMedia || isFinishing() || ID < 1)
			return;
		
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		// Timeout in milliseconds, so 20 seconds.
		client.setTimeout(20000);
		
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.addHeader("session-id", Main.sessionID);
		// Country and language headers are added only when a current user exists; session-id is
		// always sent.
		if (Main.CurrentUser != null)
			client.addHeader("country", Main.CurrentUser.CountryCode);
		if (Main.CurrentUser != null)
			client.addHeader("language", Main.CurrentUser.LanguageCode);

        // Example: ID 42 with fromMediaLibrary true requests GetApiPostUrl() + "feed/14/42".
        String path = "feed/";
        if(fromMediaLibrary) 
        	path += "14/";
        else
        	path += "5/";

        Log.d("url", Main.GetApiPostUrl()+path+String.valueOf(ID));
        
		client.get(Main.GetApiPostUrl() + path+String.valueOf(ID), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
        		JSONObject o = Utilities.GetJson(rsp);
        		
				Log.d("success get media", rsp);
                // A fresh MediaItem replaces the one built from the Intent, so only the response
                // fields and the requested ID survive.
                item = new MediaItem();

				item.ID = ID; 
				item.TypeID = o.getInt("MediaType");
				item.Title = o.getString("Headline");
				// Text and Details both come from "Body", so ShowMedia's check that both are
				// non-null depends on that one field.
				item.Text = o.getString("Body");
				item.Details = o.getString("Body");
				item.DataUrl = o.getString("DataUrl");
				item.ThumbUrl = o.getString("ThumbUrl");
				item.IsFeatured = o.getBoolean("featured");
				
				
				// Rendering happens only after a successful response; on failure the views keep
				// their layout defaults.
				ShowMedia();
			}
			@Override
			public void onFailure(Throwable arg0, String rsp) {
				//show alert dialog 
				error(rsp);
			}
		});
	}

	/**
	 * For source "push" the ID is looked up in Main.FeaturedMedia first, and a match there returns
	 * at once; otherwise each section's "MediaTiles" is scanned. The break leaves only the inner
	 * loop, so a match in a later section overwrites an earlier one. Other sources build the item
	 * straight from extras. The key is returned in every case, even when item stays null.
	 */
	private int GetMediaFromIntent(Intent incomingIntent) {
		item = null;
		
    	int key = incomingIntent.getIntExtra("id", -1);
    	String fromWhere = incomingIntent.getStringExtra("source");
    	if(fromWhere != null && "push".equals(fromWhere)) {
    		int ID = key;
    		if (Main.FeaturedMedia != null && Main.FeaturedMedia.length() > 0) 
        		for (int i = 0; i < Main.FeaturedMedia.length(); i++) {
        			MediaItem m = new MediaItem(Main.FeaturedMedia.getJSONObject(i));
    				if (m.ID == ID) {
    					item = m;
    					break;
    				}
        		}
    		if(item != null)
    			return ID;
    		if (Main.ContentSectionList != null && Main.ContentSectionList.length() > 0)
    			for (int i = 0; i < Main.ContentSectionList.length(); i++) {
    				JSONObject e = Main.ContentSectionList.getJSONObject(i);
    				// Null section entries and sections with no tiles are skipped rather than
    				// failing the scan.
    				if (e == null) continue;
    				JSONArray tiles = e.getJSONArray("MediaTiles");
    				if (tiles == null || tiles.length() == 0) continue;
    				
    				for (int ii = 0; ii < tiles.length(); ii++) {
    					MediaItem m = new MediaItem(tiles.getJSONObject(ii));
        				if (m.ID == ID) {
        					item = m;
        					break;
        				}
    				}
    			}
    		if(item != null) {
    		}
    	} else {
    		item = new MediaItem();
    		item.ID = key;
    		item.TypeID = incomingIntent.getIntExtra("type", -1);
    		item.Title = incomingIntent.getStringExtra("title");
    		item.Text = incomingIntent.getStringExtra("text");
    		item.Details = incomingIntent.getStringExtra("details");
    		fromMediaLibrary = incomingIntent.getBooleanExtra("frommedialibrary", false);
    		item.DataUrl = incomingIntent.getStringExtra("data-url");
    		item.ThumbUrl = incomingIntent.getStringExtra("thumb-url");
    		item.IsFeatured = incomingIntent.getBooleanExtra("featured", false);
    	}
    	return key;
    }
    
    private void ShowMedia() {
    	//fill details items 
    	if (item == null)
		finish();  	
		
    	// The title is trimmed before display; a null title leaves the layout's text in place.
    	TextView txt_header_title = (TextView)findViewById(R.id.txt_title);
    	if (item.Title != null)
    		txt_header_title.setText(item.Title.trim());
		
		if (item.Text != null && item.Details != null) {
			WebView wv = (WebView)findViewById(R.id.txt_featured_media_details);
			// The HTML body is rendered with JavaScript enabled and a null base URL, so relative
			// links have no base to resolve against.
			wv.getSettings().setJavaScriptEnabled(true);
			wv.loadDataWithBaseURL(null, item.Text, "text/html", "utf-8", null);
		}
		
		ImageView imgFeatured = (ImageView)findViewById(R.id.img_thumb);
		Utilities.LoadImage(this, imgFeatured, item.ThumbUrl);
		
		ImageView btn_play = (ImageView)findViewById(R.id.btn_play);
		
		// Type 2 hides the play button and uses the news heading; video shows the button; every
		// other type hides it and uses the media heading.
		switch (item.TypeID) {
		case 2: //news
			btn_play.setVisibility(View.GONE);
			
			Set(R.id.head_title, lokl(R.string.NEWS_VIEW_TITLE));
			break;
		case MediaItem.TYPE_VIDEO:
			btn_play.setVisibility(View.VISIBLE);
			
			Set(R.id.head_title, lokl(R.string.MEDIA_DETAILS_VIEW_TITLE));
			break;
		default:
			btn_play.setVisibility(View.GONE);

			Set(R.id.head_title, lokl(R.string.MEDIA_DETAILS_VIEW_TITLE));
			break;
		}
		
		
		// The thumbnail only becomes tappable when there is a non-empty data URL.
		if (item.DataUrl != null && item.DataUrl.length() > 0) {
			imgFeatured.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent videoIntent = new Intent(ActivMediaView.this, ActivPlayVideoMedia.class);
						
						videoIntent.putExtra("type", item.TypeID);
						videoIntent.putExtra("data-url", item.DataUrl);
						ImageView btn_play = (ImageView)findViewById(R.id.btn_play);
						switch (item.TypeID) {
						case MediaItem.TYPE_VIDEO:
							btn_play.setVisibility(View.VISIBLE);
							
		    				String videourl = item.DataUrl;
					        	if(videourl.toLowerCase().contains("Youtube".toLowerCase())) {
					                //start youtube video
					        		String youtubeid = getYoutubeVideoId(videourl);
					        		Intent youtubeIntent; 
					        		try {
					        			// Tries the vnd.youtube scheme first; if no app handles
					        			// it, ActivityNotFoundException switches to the web watch
					        			// URL with the same ID.
					        			youtubeIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeid));
					        			youtubeIntent.putExtra("force_fullscreen",true);
					        			startActivity(youtubeIntent);
					        		} catch (ActivityNotFoundException e) {
					        			// Youtube is not installed.Will be opened in other available apps

					        			youtubeIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeid));
					        			youtubeIntent.putExtra("force_fullscreen",true);
					        			startActivity(youtubeIntent);
					        		} 
					        	}else{
					        		// video from other urls
							        Intent intent = new Intent(Intent.ACTION_VIEW);
							        intent.setDataAndType(Uri.parse(item.DataUrl), "video/*");
							        startActivity(Intent.createChooser(intent, "View video using.."));
				
					        	}
							break;
						default:
							btn_play.setVisibility(View.GONE);
							break;
						}

				}
			});
		}
    }
    
    public static String getYoutubeVideoId(String youtubeUrl)
    {
        String video_id="";
        if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http"))
        {	
            String expression = "^.*((youtu.be/)|(v/)|(/u/w/)|(embed/)|(watch\\?))\\??v?=?([^#&\\?]*).*"; 
            CharSequence input = youtubeUrl;
            Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(input);
            if (matcher.matches())
            {
                String groupIndex1 = matcher.group(7);
                if(groupIndex1!=null && groupIndex1.length()==11)
                     video_id = groupIndex1;
            }

        }
        return video_id;
    }

}
