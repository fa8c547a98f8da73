/*
 * Turns a JSON array of feed items into list rows for an Android list. getView reads Type, TypeId,
 * Title and thumburl from each item and parses its Payload string into a second JSON object. It
 * then picks body text and a heading with fallbacks, and switches on TypeId to inflate a per-type
 * layout, fill a ViewHolder and attach click handlers that start media activities. Code after the
 * switch sets the title, padding, heading visibility and thumbnail. UpdateCountdown is separate:
 * each call advances now by one second and writes the time left until expires into timerEt,
 * stopping timer once it reaches zero.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Valrenor.itworks.ActiImageView;
import com.Valrenor.itworks.ActivMediaView;
import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONException;
import dalteza.JSONObject;
import dalteza.JsonAdapter;

import utilities.FragTimer;
import utilities.Utilities;

public class timelineadapter extends JsonAdapter {

	/**
	 * Holds the same key string that the Instagram branch reads literally from each entry.
	 */
	public static final String KeyThumbnailUrl="imageurl";
	/**
	 * Compared against an item's TypeId in getView. Ids with no case there (0, 1, 6, 7, 8 and any
	 * other) get an empty placeholder View instead of a row.
	 */
	public static final int FEED_TYPE_INVALID=       0;
	public static final int FEED_TYPE_PLAIN_TEXT=    1;
	public static final int FEED_TYPE_GROUP_OFFER=   3;
	public static final int FEED_TYPE_DASHBOARD=     4;		
	public static final int FEED_TYPE_NEWS_ITEM=     5;		
	public static final int FEED_TYPE_QUICK_REPORT=  6;		
	public static final int FEED_TYPE_SHOPPING=      7;		
	public static final int FEED_TYPE_PHOTO_GALLERY= 8;		
	public static final int FEED_TYPE_FACEBOOK=      9;
	public static final int FEED_TYPE_TWITTER=       10;		
	public static final int FEED_TYPE_INSTAGRAM=     11;
	public static final int FEED_TYPE_CORPORATE=     12;	
	public static final int FEED_TYPE_ACTION_ITEM=   13;	
	public static final int FEED_TYPE_DML=           14;		
	public static final int FEED_TYPE_ACHIEVEMENT=   15;		

	
	private int imagesize=150;	
	
	private int ResourceID = -1;
	/**
	 * Milliseconds. UpdateCountdown shows expires minus now, so both must use the same time base.
	 */
	private long expires=0;
	/**
	 * Acts as a clock that only moves when UpdateCountdown adds 1000 to it; callers set its
	 * starting value.
	 */
	public long now;
	private LayoutInflater inflater;
	/**
	 * Must be assigned before UpdateCountdown runs, since that method writes into it
	 * unconditionally.
	 */
	public TextView timerEt;
	Context _context;		

	/**
	 * Keeps the inflater for building rows and tiles, and the context for starting activities and
	 * loading images.
	 */
	public timelineadapter(Context context, int textviewresourceid, 
			JSONArray objects) {
		super(context, textviewresourceid, objects);

		inflater = LayoutInflater.from(context);
		
		_context=context;		
		ResourceID = textviewresourceid;
    }
    
	/**
	 * Row count is the length of the backing items array.
	 */
	public int getCount(){
		return items.length();
	}
	
	
	/**
	 * Gathers the views shared by most layouts so that the code after the switch can set the
	 * title, heading and thumbnail without knowing the row type.
	 */
	private static class ViewHolder {
		ImageView imgContent;
		TextView name;
		TextView textTitle;
		TextView text;
	}
	
	/**
	 * Stopped by UpdateCountdown once the remaining time reaches zero.
	 */
	private FragTimer timer;

	/**
	 * Example: a difference of 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, shown as
	 * "<b>1</b> Day <b>01</b>:<b>01</b>:<b>01</b>" once the trailing space is trimmed.
	 */
	void UpdateCountdown() {
		now+=1000;
		long diff=expires-now;
		// Clamping makes a passed deadline show all zeros rather than negative parts, and lets the
		// check at the end stop the timer.
		if (diff<=0)
			diff=0;
		
		int seconds = (int) (diff / 1000) % 60;
		int minutes = (int) ((diff / (1000 * 60)) % 60);
		int hours = (int) ((diff / (1000 * 60 * 60)) % 24);
		int days = (int) ((diff / (1000 * 60 * 60 * 24)));

		String _days="<b>" + String.valueOf(days) + "</b> Days";
		if (days==1)
			_days="<b>" + String.valueOf(days) + "</b> Day";
		// Hours, minutes and seconds are zero-padded to two digits; days are not padded.
		String _hours="<b>" + ((hours<10)?"0":"") + String.valueOf(hours) + "</b>" + ":";
		String _mins="<b>" + ((minutes<10)?"0":"") + String.valueOf(minutes) + "</b>" + ":";
		String _secs="<b>" + ((seconds<10)?"0":"") + String.valueOf(seconds) + "</b>" + " ";				

		String tf = new String( _days + " " + _hours + _mins + _secs);
		tf=tf.trim();
		
		// Html.fromHtml turns the <b> tags into bold spans in the TextView.
		timerEt.setText(Html.fromHtml(tf));
				
		if (diff==0)
    		timer.Stop();		
	}
	

	public View getView(final int pos, View convertView, ViewGroup parent){
    	ViewHolder holder = null;
    	JSONObject o = getItem(pos);

		final JSONObject payload;
		try
		{
			// Payload is stored as a JSON string inside the item and is parsed again on every
			// getView call. A parse failure returns the empty placeholder View that unknown types get.
			payload = (o.has("Payload"))?new JSONObject(o.getString("Payload")):null;
		} 
		catch (JSONException e) 
		{
			 Log.d("payload error", e.toString());
			 return new View(getContext());
		}
			
		// Both the type string and the type id depend on the Type key. Without it typeid stays 0,
		// which falls to the default placeholder.
		String type = (o.has("Type"))?o.getString("Type"):"";
		int typeid  = (o.has("Type"))?o.getInt("TypeId"):0;		
		String title = (o.has("Title"))?o.getString("Title"):"";		

		String imgurl="";
		
		imgurl="";
		// The item-level thumburl is used only when a payload was parsed; otherwise imgurl stays
		// empty and the image is hidden later.
		if (o.has("thumburl"))
			imgurl=(payload!=null && o.has("thumburl"))?o.getString("thumburl"):"";

		// Body text prefers the payload's nohtmlbody and falls back to its text field; it is empty
		// when neither is present or there is no payload.
		String text=(payload!=null && payload.has("nohtmlbody"))?payload.getString("nohtmlbody"):"";
		if (text.length()<1)
			text=(payload!=null && payload.has("text"))?payload.getString("text"):"";
		
		// Heading prefers the payload's name and falls back to its headline.
		String heading=(payload!=null && payload.has("name"))?payload.getString("name"):"";
		if (heading.length()<1)
			heading=(payload!=null && payload.has("headline"))?payload.getString("headline"):"";

		
		// Every case inflates a fresh layout and never reuses convertView, so each row is rebuilt
		// on every call. A typeid outside the listed cases gets an empty placeholder View, as a
		// DML item without tiles does.
		switch(typeid)
		{

			case FEED_TYPE_NEWS_ITEM:
			{
				
				// Inflated with a null parent, so the layout is not attached here; the list
				// attaches the returned View.
				convertView = inflater.inflate(R.layout.list_timeline_newsitem, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
				holder.imgContent = (ImageView) convertView.findViewById(R.id.img_news);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);

				// A news row without a payload keeps the layout's defaults and gets no click
				// handler.
				if (payload!=null)
				{
					final int mediaId = payload.getInt("id");
					String mediaUrl=payload.has("thumburl") ? payload.getString("thumburl") : "";						
					
					if (holder.textTitle != null) {
						String t=payload.has("headline") ? payload.getString("headline") : "";
						holder.textTitle.setText(t);
					}
					if (holder.text != null) {
						String t=payload.has("subject") ? payload.getString("subject") : "";
						holder.text.setText(t);
					}
					
					if (mediaUrl.length()>0)	
						Utilities.LoadImage(_context, holder.imgContent,mediaUrl);						

					// Tapping the row opens ActivMediaView for the payload id, with
					// frommedialibrary false and source home.
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(_context,ActivMediaView.class);
							intent.putExtra("source","home");
							intent.putExtra("frommedialibrary", false);
							intent.putExtra("id", mediaId);
							_context.startActivity(intent);
						}
					});
					// The block after the switch skips news items, so this visibility is the one
					// that remains.
					holder.imgContent.setVisibility(View.VISIBLE);
				}

			} break;
			// Facebook and Twitter rows only set body text here. The block after the switch
			// excludes both type ids from thumbnail loading, so their image is hidden.
			case FEED_TYPE_FACEBOOK:	
			{
				
				convertView = inflater.inflate(R.layout.list_timeline_facebook, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
					holder.imgContent = (ImageView) convertView.findViewById(R.id.img_news);
					holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);

				
				if (text.length()>0)	
					if (holder.text != null) 
						holder.text.setText(text);
				
				
			} break;
			case FEED_TYPE_TWITTER:
			{
				
				convertView = inflater.inflate(R.layout.list_timeline_twitter, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
					holder.imgContent = (ImageView) convertView.findViewById(R.id.img_news);
					holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);
				
				if (text.length()>0)	
					if (holder.text != null) 
						holder.text.setText(text);

			} break;
			case FEED_TYPE_INSTAGRAM:
			{
				
				convertView = inflater.inflate(R.layout.list_timeline_instagram, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
				convertView.setTag(holder);

				// Each entry becomes a tile showing its caption and its imageurl thumbnail.
				// Tapping a tile passes the whole entries array as a string, plus that tile's
				// position, to ActiImageView.
				LinearLayout layoutMediaContent = (LinearLayout) convertView.findViewById(R.id.layout_media_content);
				if (layoutMediaContent!=null)
					layoutMediaContent.removeAllViews();
				final JSONArray mediaTiles=(payload!=null && payload.has("entries")) ? payload.getJSONArray("entries") : null;
				for (int i=0; i < mediaTiles.length(); i++)
				{
					// The loop counter is copied into a final local so that each click listener
					// keeps its own tile position.
					final int index=i;
					JSONObject media=mediaTiles.getJSONObject(i);
					if (media!=null)
					{
						String thumbUrl=(media.has("imageurl"))?media.getString("imageurl"):"";
						if (typeid==FEED_TYPE_INSTAGRAM)
							thumbUrl=(media.has("imageurl"))?media.getString("imageurl"):"";
						
						View viewTile = inflater.inflate(R.layout.list_item_media_tile, null);
						TextView txtTitle = (TextView) viewTile.findViewById(R.id.media_title);
						TextView txtText  = (TextView) viewTile.findViewById(R.id.media_text);
						txtTitle.setText("");
						txtText.setText(media.getString("caption"));
						if (typeid==FEED_TYPE_INSTAGRAM)
							txtText.setText((media.has("caption")) ? media.getString("caption") : "");
						if (thumbUrl.length()>0)
						{
							ImageView imgTile = (ImageView) viewTile.findViewById(R.id.img_media);
							Utilities.LoadImage(_context,imgTile,thumbUrl);
						}

						viewTile.setClickable(true);
						viewTile.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent viewMediaIntent = new Intent(_context,ActiImageView.class);
								viewMediaIntent.putExtra("data",mediaTiles.toString());
								viewMediaIntent.putExtra("index",index);
								_context.startActivity(viewMediaIntent);
								
							}
						});
						
						layoutMediaContent.addView(viewTile);	
					}
				}
				
			} break;
			case FEED_TYPE_ACHIEVEMENT:
			{
				
				// Achievement and group offer rows use the same layout and fill it the same way.
				convertView = inflater.inflate(R.layout.list_timeline_achievement, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.imgContent = (ImageView) convertView.findViewById(R.id.img_news);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);

				
				if (text.length()>0)	
					holder.text.setText(text);
				
			} break;
			case FEED_TYPE_GROUP_OFFER:
			{
				
				convertView = inflater.inflate(R.layout.list_timeline_achievement, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.imgContent = (ImageView) convertView.findViewById(R.id.img_news);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);

				
				if (text.length()>0)	
					holder.text.setText(text);

			} break;
			case FEED_TYPE_CORPORATE:
			{

				convertView = inflater.inflate(R.layout.list_timeline_qivanaalert, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
				holder.imgContent = (ImageView) convertView.findViewById(R.id.img_news);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);

				convertView.setTag(holder);
				
				if (text.length()>0)	
					holder.text.setText(text);

				
			} break;
			case FEED_TYPE_ACTION_ITEM:
			case FEED_TYPE_DASHBOARD:
			{
				convertView = inflater.inflate(R.layout.list_timeline_action_alert, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				holder.imgContent = (ImageView) convertView.findViewById(R.id.img_news);
				convertView.setTag(holder);
				// Action items start with the image hidden. The block after the switch makes it
				// visible again when the item has a thumburl.
				if (typeid==FEED_TYPE_ACTION_ITEM)
					holder.imgContent.setVisibility(View.GONE);
				if (text.length()>0)	
					holder.text.setText(text);
				
			} break;	
			case FEED_TYPE_DML:
			{
				convertView = inflater.inflate(R.layout.list_timeline_media, null);
				holder = new ViewHolder();				
				holder.name = (TextView)   convertView.findViewById(R.id.header_title);
				convertView.setTag(holder);

				LinearLayout layoutMediaContent = (LinearLayout) convertView.findViewById(R.id.layout_media_content);
				if (layoutMediaContent!=null)
					layoutMediaContent.removeAllViews();
				// DML rows are built from the payload's mediatiles array; without that array the
				// row is an empty placeholder View.
				JSONArray mediaTiles=(payload!=null && payload.has("mediatiles")) ? payload.getJSONArray("mediatiles") : null;
				if (mediaTiles!=null)
				{
					for (int i=0; i < mediaTiles.length(); i++)
					{
						JSONObject media=mediaTiles.getJSONObject(i);
						if (media!=null)
						{
							// The tile is kept in a final reference, and its id is read when the
							// tile is clicked, not when it is built.
							final JSONObject fTile=media;
							String thumbUrl=(media.has("thumburl"))?media.getString("thumburl"):"";
							
							View viewTile = inflater.inflate(R.layout.list_item_media_tile, null);
							TextView txtTitle = (TextView) viewTile.findViewById(R.id.media_title);
							TextView txtText  = (TextView) viewTile.findViewById(R.id.media_text);
							// Each tile's headline and subject are read without a has() check,
							// unlike the thumbnail.
							txtTitle.setText(media.getString("headline"));
							txtText.setText(media.getString("subject"));
							if (thumbUrl.length()>0)
							{
								ImageView imgTile = (ImageView) viewTile.findViewById(R.id.img_media);
								Utilities.LoadImage(_context,imgTile,thumbUrl);
							}

							viewTile.setClickable(true);
							viewTile.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {

							          Intent viewMediaIntent = new Intent(_context,ActivMediaView.class);
							          viewMediaIntent.putExtra("source", "home");
							          viewMediaIntent.putExtra("frommedialibrary", true);
							          // The tile click differs from the news click by passing
							          // frommedialibrary true and the tile's own id.
							          viewMediaIntent.putExtra("id", fTile.getInt("id"));
									    _context.startActivity(viewMediaIntent);
									
								}
							});
							
							layoutMediaContent.addView(viewTile);	
						}
					}
				}
				else 
					return new View(getContext());
				

			} break;
			default:
				return new View(getContext());
		}
		
		// Every case that gets here has built a holder.
		if (holder!=null)
		{
			if (holder  != null) holder.name.setText(title);
		}
			
		// This runs after the switch for every type id with a case, each of which has inflated
		// convertView.
		convertView.setPadding(0,0,0,7);

		// DML is matched by the Type string without regard to case, not by id. DML and news rows
		// skip the heading and image handling below because their branches already filled those
		// views.
		if (type.equalsIgnoreCase("DML")) 
		{
			
		}
		else if (typeid==FEED_TYPE_NEWS_ITEM)
		{
			
		}
		else 
		{
			// The heading replaces the title text and is shown only when non-empty; otherwise that
			// view is removed from layout with GONE.
			if (holder.textTitle != null) {
				if (heading.length()>0)
				{
					holder.textTitle.setText(heading);
					holder.textTitle.setVisibility(View.VISIBLE);
				}
				else 
					holder.textTitle.setVisibility(View.GONE);
			}
			
			// A non-empty thumburl loads into the row's image, except for Facebook and Twitter,
			// which always end with the image hidden.
			if ((imgurl.length()>0) && (typeid!=FEED_TYPE_FACEBOOK) &&(typeid!=FEED_TYPE_TWITTER)) 
			{
				if (holder.imgContent != null) {
					loadimage(holder.imgContent, imgurl);	
					holder.imgContent.setVisibility(View.VISIBLE);
				}
			}
			else 
			{
				if (holder.imgContent != null)
				{
					holder.imgContent.setVisibility(View.GONE);
				}
			}
		}

		return convertView;

	
	}

}
