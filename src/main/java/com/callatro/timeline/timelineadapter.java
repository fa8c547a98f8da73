/*
 * Binds a JSONArray of timeline feed records to list rows. Each row's layout is chosen by the
 * record's integer "FeedTemplateTypeId", and the row is filled from its "Title" and from a
 * "Payload" object stored as a string. getCount and getItem read that array directly, so getView
 * gets each record by index from it. Record types that carry several media entries get a
 * horizontal ViewPager backed by one of two inner PagerAdapters. While a pager is being dragged,
 * the owning fragment's swipeLayout is disabled. UpdateCountdown is a separate path that moves the
 * now field forward one second per call and writes the remaining time into timerEt.
 */
package com.callatro.timeline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.news.ActivMediaView;
import com.callatro.prospector.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The superclass is built with only a resource id and no list, so every count and item comes from
 * the items array rather than from ArrayAdapter's own storage.
 */
public class timelineadapter extends ArrayAdapter<JSONObject> {

	Context _context;
	private LayoutInflater inflater;


	private int imagesize = 150;
	private int ResourceID = -1;

	/**
	 * These values are matched against each record's FeedTemplateTypeId in getView. Any value
	 * without its own case gets a bare action-alert row with no title, as do QUICK_REPORT and rows
	 * with no type id. That includes PLAIN_TEXT, SHOPPING and PHOTO_GALLERY.
	 */
	public static final int FEED_TYPE_INVALID = 0; // Invalid record
	public static final int FEED_TYPE_PLAIN_TEXT = 1;
	public static final int FEED_TYPE_GROUP_OFFER = 3;
	public static final int FEED_TYPE_DASHBOARD = 4;
	public static final int FEED_TYPE_NEWS_ITEM = 5;
	public static final int FEED_TYPE_QUICK_REPORT = 6;
	public static final int FEED_TYPE_SHOPPING = 7;
	public static final int FEED_TYPE_PHOTO_GALLERY = 8;
	public static final int FEED_TYPE_FACEBOOK = 9; // Facebook update (in the Payload)
	public static final int FEED_TYPE_TWITTER = 10; // Twitter update (in the Payload)
	public static final int FEED_TYPE_INSTAGRAM = 11; // Instagram entries (in the Payload)
	public static final int FEED_TYPE_CORPORATE = 12;
	public static final int FEED_TYPE_ACTION_ITEM = 13;
	public static final int FEED_TYPE_DML = 14; // DML media items (in the Payload)
	public static final int FEED_TYPE_ACHIEVEMENT = 15;

	public static final String KeyThumbnailUrl = "imageurl";
	/**
	 * Kept by reference with no copy, so getCount and getItem always see the array as it is at the
	 * time of the call.
	 */
	private final JSONArray items;

	/**
	 * Millisecond clock used only by UpdateCountdown, which adds 1000 to it on each call and
	 * compares it with expires.
	 */
	public long now;
	/**
	 * Must be assigned before UpdateCountdown is first called, because that method writes into it
	 * unconditionally.
	 */
	public TextView timerEt;
	/**
	 * Deadline in the same millisecond units as now. At its default of 0 the remaining time is
	 * clamped to zero, so the display reads 0 Days 00:00:00.
	 */
	private long expires = 0;
	private FragTimer timer;
	TimeLineFragment parentFragment;

	/**
	 * getView always inflates a fresh view and never reads the tag back. The holder therefore only
	 * collects the found views within one call, so the title can be set after the switch.
	 */
	private static class ViewHolder {
		TextView name;
		SimpleDraweeView imgContent;
		TextView text;
		TextView textTitle;

	}

	/**
	 * frag is used by the pager touch listeners to reach its swipeLayout, and resource is passed
	 * to ArrayAdapter.
	 */
	public timelineadapter(Context context, TimeLineFragment frag, int resource, JSONArray items) {
		super(context, resource);
		inflater = LayoutInflater.from(context);

		this._context = context;
		this.ResourceID = resource;

		this.parentFragment = frag;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	/**
	 * Example: if expires - now is 90062000 on entry, the step below makes the remainder 90061000
	 * ms. That is 90061 seconds, 1501 minutes, 25 hours and 1 day. After the modulo steps it
	 * becomes seconds 1, minutes 1, hours 1, so the display is "1 Day 01:01:01" with each number
	 * in bold. Days are never zero-padded and are shown even when zero.
	 */
	void UpdateCountdown() {
		// The clock moves forward before the remainder is computed, so each call shows one second
		// less than the call before it.
		now += 1000;
		long remaining = expires - now;
		if (remaining <= 0) {
			remaining = 0;
		}
		int div = 1000;
		long time = remaining;
		int seconds = (int) (time / (div));
		int minutes = seconds / 60;
		int hours = minutes / 60;
		int days = hours / 24;

		seconds %= 60;
		minutes %= 60;
		hours %= 24;

		String sSecond = "<b>" + (seconds < 10 ? "0" : "") + String.valueOf(seconds) + "</b>";
		String sMinute = "<b>" + (minutes < 10 ? "0" : "") + String.valueOf(minutes) + "</b>";
		String sHour = "<b>" + (hours < 10 ? "0" : "") + String.valueOf(hours) + "</b>";
		String sDays = "<b>" + String.valueOf(days) + "</b>" + " Days";
		if (days == 1) {
			sDays = "<b>" + String.valueOf(days) + "</b>" + " Day";
		}
		sHour += ":";
		sMinute += ":";
		sSecond += " ";
		String result = new String(sDays + " " + sHour + sMinute + sSecond);
		// trim removes the space that sSecond always ends with.
		result = result.trim();
		timerEt.setText(Html.fromHtml(result));
		// time holds the clamped remainder, so the timer, when there is one, stops once the
		// countdown reaches zero.
		if (time == 0 && timer != null) {
			timer.Stop();
		}
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject itm = null;

		try {
			itm = items.getJSONObject(position);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return itm;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		JSONObject _o = getItem(pos);
		JSONObject payload = null;
		int TypeID;
		String mediaUrl;
		String _text;
		String _name;
		String _title = null;

		try {
			// "Payload" holds a JSON object encoded as a string, so it is parsed again here. When
			// it can't be parsed, the row is the plain action-alert row that unknown types get.
			if (_o.has("Payload")) {
				payload = new JSONObject(_o.getString("Payload"));
			}
		}
		catch (JSONException e) {
			Log.d("payload error", e.toString());
			return inflater.inflate(R.layout.list_timeline_action_alert, null);
		}
		try {
			if (_o.has("FeedTemplateTypeId")) {
				String id = _o.getString("FeedTemplateTypeId");
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		// A record without "Title" gets an empty header instead of keeping the null start value.
		try {
			if (_o.has("Title")) {
				_title = _o.getString("Title");
			}
			else {
				_title = "";
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		if (_o.has("thumburl")) {
			try {
				if (payload != null && _o.has("thumburl")) {
					String url = _o.getString("thumburl");
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// The text prefers the payload's "Content" and falls back to "text" only when Content
			// is missing or empty. For example, {"Content":"","text":"hi"} gives "hi".
			_text = "";
			if (payload != null && payload.has("Content")) {
				_text = payload.getString("Content");
			}
			if (_text.length() < 1) {
				if (payload != null && payload.has("text")) {
					_text = payload.getString("text");
				}
			}
			_name = "";
			if (payload != null && payload.has("name")) {
				_name = payload.getString("name");
			}
			if (_name.length() < 1 && payload != null) {
				if (payload.has("headline")) {
					_name = payload.getString("headline");
				}
			}
			// Rows without a type id become FEED_TYPE_INVALID, which takes the default case.
			TypeID = 0;

			if (_o.has("FeedTemplateTypeId")) {
				TypeID = _o.getInt("FeedTemplateTypeId");
			}


			switch (TypeID) {
			// The text and image are filled only when _text is non-empty. That can only happen
			// with a non-null payload, which is why payload is used below without a null check.
			// With empty text, the layout's own defaults stay as inflated.
			case FEED_TYPE_FACEBOOK:
				convertView = inflater.inflate(R.layout.list_timeline_facebook, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.imgContent = (SimpleDraweeView) convertView.findViewById(R.id.img_news);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);
				if (_text.length() > 0) {
					if (holder.text != null) {
						holder.text.setText(_text);
					}
					String imageUrl;
					if (payload.has("ImageUrl")) {
						imageUrl = payload.getString("ImageUrl");
					}
					else {
						imageUrl = "";
					}
					holder.imgContent.setVisibility(View.VISIBLE);
					if (imageUrl.length() > 0) {
						holder.imgContent.setImageURI(Uri.parse(imageUrl));
					}
					else {
						holder.imgContent.setVisibility(View.GONE);
					}

				}
				break;
			case FEED_TYPE_TWITTER:
				convertView = inflater.inflate(R.layout.list_timeline_twitter, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.imgContent = (SimpleDraweeView) convertView.findViewById(R.id.img_news);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);
				if (_text.length() > 0) {
					if (holder.text != null) {
						holder.text.setText(_text);
					}
					String imageUrl;
					if (payload.has("ImageUrl")) {
						imageUrl = payload.getString("ImageUrl");
					}
					else {
						imageUrl = "";
					}
					holder.imgContent.setVisibility(View.VISIBLE);
					// The text takes weight 0.8 beside the image. When there is no image URL, it
					// is reset to 1.0 and the image view is hidden, so the text has the row to
					// itself.
					holder.text.setLayoutParams(new TableLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, (float) (0.8)));
					if (imageUrl.length() > 0) {

						holder.imgContent.setImageURI(Uri.parse(imageUrl));
					}
					else {
						holder.text.setLayoutParams(new TableLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, (float) (1.0)));
						holder.imgContent.setVisibility(View.GONE);

					}

				}

				break;
			case FEED_TYPE_NEWS_ITEM:
				convertView = inflater.inflate(R.layout.list_timeline_newsitem, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.imgContent = (SimpleDraweeView) convertView.findViewById(R.id.img_news);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);
				try {

					// A missing payload skips the branch, and a missing "NewsArticleId" skips the
					// rest of it through the JSONException.
					if (payload != null) {
						// Held in a final local so the click listener can pass it as the "id"
						// extra. "frommedialibrary" false sets these taps apart from the
						// media-tile taps in dmlpageradapter.
						final int newsId = payload.getInt("NewsArticleId");

						if (holder.textTitle != null) {
							holder.textTitle.setText("");
						}

						if (holder.text != null) {
							holder.text.setText(payload.getString("Headline"));
						}

						if (payload.has("ImageUrl")) {
							mediaUrl = payload.getString("ImageUrl");
						}
						else {
							mediaUrl = "";
						}
						if (mediaUrl.length() > 0) {
							holder.imgContent.setImageURI(Uri.parse(mediaUrl));
						}
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent viewMediaIntent = new Intent(_context, ActivMediaView.class);
								viewMediaIntent.putExtra("source", "home");
								viewMediaIntent.putExtra("frommedialibrary", false);
								viewMediaIntent.putExtra("id", newsId);
								_context.startActivity(viewMediaIntent);

							}
						});
						holder.imgContent.setVisibility(View.VISIBLE);
					}

				}
				catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// QUICK_REPORT and every unlisted type leave convertView null and holder null. The end
			// of the method then inflates a plain action-alert row with no title set.
			case FEED_TYPE_QUICK_REPORT:
			default:
				convertView = null;
				break;
			// DASHBOARD, CORPORATE and ACTION_ITEM share the action-alert layout. CORPORATE never
			// looks up the image view, and ACTION_ITEM hides it.
			case FEED_TYPE_DASHBOARD:
				convertView = inflater.inflate(R.layout.list_timeline_action_alert, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				holder.imgContent = (SimpleDraweeView) convertView.findViewById(R.id.img_news);
				convertView.setTag(holder);
				if (_text.length() > 0) {
					holder.text.setText(_text);
				}

				break;
			case FEED_TYPE_CORPORATE:
				convertView = inflater.inflate(R.layout.list_timeline_action_alert, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);
				if (_text.length() > 0) {
					holder.text.setText(_text);
				}

				break;
			case FEED_TYPE_ACTION_ITEM:
				convertView = inflater.inflate(R.layout.list_timeline_action_alert, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				holder.imgContent = (SimpleDraweeView) convertView.findViewById(R.id.img_news);
				convertView.setTag(holder);
				holder.imgContent.setVisibility(View.GONE);
				if (_text.length() > 0) {
					holder.text.setText(_text);
				}

				break;
			// GROUP_OFFER and ACHIEVEMENT fill the achievement layout in exactly the same way.
			case FEED_TYPE_GROUP_OFFER:
				convertView = inflater.inflate(R.layout.list_timeline_achievement, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.imgContent = (SimpleDraweeView) convertView.findViewById(R.id.img_news);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);

				if (_text.length() > 0) {
					holder.text.setText(_text);
				}

				break;
			case FEED_TYPE_ACHIEVEMENT:
				convertView = inflater.inflate(R.layout.list_timeline_achievement, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				holder.textTitle = (TextView) convertView.findViewById(R.id.txt_news_title);
				holder.imgContent = (SimpleDraweeView) convertView.findViewById(R.id.img_news);
				holder.text = (TextView) convertView.findViewById(R.id.texttt);
				convertView.setTag(holder);

				if (_text.length() > 0) {
					holder.text.setText(_text);
				}

				break;


			case FEED_TYPE_INSTAGRAM:
				// Stays null when the payload or "InstagramEntries" is missing. The pager adapter
				// then reports zero pages.
				JSONArray tiles = null;

				convertView = inflater.inflate(R.layout.list_timeline_instagram, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				convertView.setTag(holder);
				if (payload != null) {
					if (payload.has("InstagramEntries")) {
						tiles = payload.getJSONArray("InstagramEntries");

					}
				}
				InstagramPagerAdapter adapter = new InstagramPagerAdapter(tiles, _context, R.layout.list_item_media_tile);
				ViewPager pager = (ViewPager) convertView.findViewById(R.id.scrollview_media_instagram);
				pager.setAdapter(adapter);
				// Returning false lets the pager still handle the gesture. swipeLayout is turned
				// off while a finger moves and back on at ACTION_UP or ACTION_CANCEL, so a
				// horizontal drag isn't taken by the enclosing layout.
				pager.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							parentFragment.swipeLayout.setEnabled(false);

							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							parentFragment.swipeLayout.setEnabled(true);

							break;
						}
						return false;
					}
				});

				// Keeps two pages on each side of the current one built.
				pager.setOffscreenPageLimit(2);
				adapter.notifyDataSetChanged();

				break;
			case FEED_TYPE_DML:
				// tiles was declared in the INSTAGRAM case and shares the switch's scope. Jumping
				// straight to this case leaves it unassigned, so it has to be set here before use.
				tiles = null;

				convertView = inflater.inflate(R.layout.list_timeline_media, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.header_title);
				convertView.setTag(holder);
				if (payload != null) {
					if (payload.has("MediaItems")) {
						tiles = payload.getJSONArray("MediaItems");
					}
				}

				dmlpageradapter adapter1 = new dmlpageradapter(tiles, _context, R.layout.list_item_media_tile);
				ViewPager pager1 = (ViewPager) convertView.findViewById(R.id.scrollview_media_dml);
				pager1.setAdapter(adapter1);
				pager1.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							// Guards against a null fragment before touching its swipeLayout.
							if (parentFragment != null) {
								parentFragment.swipeLayout.setEnabled(false);
							}

							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							if (parentFragment != null) {
								parentFragment.swipeLayout.setEnabled(true);
							}

							break;
						}
						return false;
					}
				});

				pager1.setOffscreenPageLimit(2);
				adapter1.notifyDataSetChanged();

				break;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			return convertView;
		}
		if (holder != null) {
			// Every case that creates a holder also sets holder.name, so each of those layouts
			// must contain a header_title view.
			holder.name.setText(_title);
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_timeline_action_alert, null);
		}
		else {
			// The padding value is in pixels.
			convertView.setPadding(0, 0, 0, 7);
		}
		return convertView;
	}

	/**
	 * Shows the payload's "MediaItems" as tiles with a "Headline" and an optional "ImageUrl".
	 * Tapping a tile opens ActivMediaView with the tile's "MediaId".
	 */
	class dmlpageradapter extends PagerAdapter {

		LayoutInflater mLayoutInflater;
		Context _context;
		int _resourceid = 0;
		JSONArray _mediaTyles;

		public dmlpageradapter(JSONArray tiles, Context context, int resource) {
			_context = context;
			_mediaTyles = tiles;
			_resourceid = resource;

			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes 0.4 of the pager width, so about two and a half tiles are visible at
			// once.
			return 0.4f;
		}

		@Override
		public int getCount() {
			return _mediaTyles == null ? 0 : _mediaTyles.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the tile view itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Inflated without attaching. The tile is then added to the container below and
			// removed again in destroyItem.
			View x = mLayoutInflater.inflate(R.layout.list_item_media_tile, container, false);
			TextView txtTitle = (TextView) x.findViewById(R.id.media_title);
			TextView text = (TextView) x.findViewById(R.id.media_text);
			// If "Headline" is missing, filling stops at that point. The tile is still added, but
			// it has no click listener.
			try {
				final JSONObject tile = _mediaTyles.getJSONObject(position);
				txtTitle.setText("");
				text.setText(tile.getString("Headline"));
				String imageUrl;
				if (tile.has("ImageUrl")) {
					imageUrl = tile.getString("ImageUrl");
				}
				else {
					imageUrl = "";
				}
				if (imageUrl.length() > 0) {
					SimpleDraweeView img = (SimpleDraweeView) x.findViewById(R.id.img_media);
					img.setImageURI(Uri.parse(imageUrl));

				}
				x.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent viewMediaIntent = new Intent(_context, ActivMediaView.class);
						viewMediaIntent.putExtra("source", "home");
						viewMediaIntent.putExtra("frommedialibrary", true);
						// A missing "MediaId" is logged, and the activity still starts without an
						// "id" extra.
						try {
							viewMediaIntent.putExtra("id", tile.getInt("MediaId"));

						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						_context.startActivity(viewMediaIntent);

					}
				});
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			container.addView(x);
			return x;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires the tile layout's root to be a RelativeLayout.
			container.removeView((RelativeLayout) object);
		}
	}

	/**
	 * Shows the payload's "InstagramEntries" as tiles with a "Caption" and an optional "ImageUrl".
	 * Tapping a tile opens ActiImageView with the whole entry list.
	 */
	class InstagramPagerAdapter extends PagerAdapter {

		LayoutInflater mLayoutInflater;
		Context _context;
		int _resourceid = 0;
		JSONArray _mediaTyles;

		public InstagramPagerAdapter(JSONArray tiles, Context context, int resource) {
			_context = context;
			_mediaTyles = tiles;
			_resourceid = resource;

			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public float getPageWidth(int position) {
			return 0.4f;
		}

		@Override
		public int getCount() {
			return _mediaTyles == null ? 0 : _mediaTyles.length();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View x = mLayoutInflater.inflate(R.layout.list_item_media_tile, container, false);

			try {
				JSONObject tile = _mediaTyles.getJSONObject(position);
				TextView txtTitle = (TextView) x.findViewById(R.id.media_text);
				// The caption goes into media_text, and media_title is cleared below. If "Caption"
				// is missing, the image is left unset.
				txtTitle.setText(tile.getString("Caption"));
				String imageUrl;
				if (tile.has("ImageUrl")) {
					imageUrl = tile.getString("ImageUrl");
				}
				else {
					imageUrl = "";
				}
				if (imageUrl.length() > 0) {
					SimpleDraweeView img = (SimpleDraweeView) x.findViewById(R.id.img_media);
					img.setImageURI(Uri.parse(imageUrl));

				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			TextView txtDecription = (TextView) x.findViewById(R.id.media_title);
			txtDecription.setText("");

			// This listener is attached even when the tile failed to parse. It passes the entire
			// array as a JSON string plus the tapped position, so the viewer receives every entry,
			// not just this one.
			x.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent viewMediaIntent = new Intent(_context, ActiImageView.class);
					viewMediaIntent.putExtra("data", _mediaTyles.toString());
					viewMediaIntent.putExtra("index", position);
					_context.startActivity(viewMediaIntent);

				}
			});

			container.addView(x);
			return x;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((RelativeLayout) object);
		}
	}

}
