/*
 * Fetches feed 14 and builds the media library from it. The first feed item's Payload, parsed as
 * JSON, supplies the mediatiles for the featured ViewPager, and each later item becomes a title
 * plus a horizontally scrolling row of tiles. GetMedia stores both parts in Main's static
 * FeaturedMedia and ContentSectionList before SetupFeaturedMedia and SetupMediaContentList read
 * them, so that order matters. Each tile opens ActivMediaView with its id.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Valrenor.itworks.ActivMediaView;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

/**
 * The media library (feed 14): the first feed item's tiles are the featured pages, each later item
 * a titled row of tiles; a tile opens the item in ActivMediaView.
 */
public class MediaLibraryFragment extends Fragment {
	Main mActivity;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (Main) getActivity();
		view = inflater.inflate(R.layout.fragment_itworks_media_library, container, false);
		view.findViewById(R.id.img_arrow).setOnClickListener(new MediaLibraryMenuListener(this));
		GetMedia();
		return view;
	}

	private void GetMedia() {
		// The first argument false keeps the default SSL socket handling, and 80 and 443 are the
		// HTTP and HTTPS ports; the timeout is 60 seconds.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.setTimeout(60000);
		client.get(Main.GetApiPostUrl() + "Feed/14", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				JSONObject mediaData = Utilities.GetJson(rsp);
				// A body that is not JSON, a missing FeedItems or a fragment no longer attached
				// ends the handler with nothing shown.
				if (mediaData == null || mediaData.getJSONArray("FeedItems") == null || getActivity() == null)
					return;
				JSONArray feedItems = mediaData.getJSONArray("FeedItems");
				// A new list each time keeps a reload from appending to old sections, and index 0
				// is left out because it feeds the pager.
				Main.ContentSectionList = new JSONArray();
				for (int i = 1; i < feedItems.length(); i++)
					Main.ContentSectionList.put(feedItems.getJSONObject(i));
				// With an empty feed there is no featured payload, and the pager gets an empty
				// array rather than null.
				JSONObject first = feedItems.length() > 0
						? Utilities.GetJson(feedItems.getJSONObject(0).getString("Payload")) : null;
				Main.FeaturedMedia = first == null ? new JSONArray() : first.getJSONArray("mediatiles");
				SetupFeaturedMedia();
				SetupMediaContentList();
			}

			@Override
			public void onFailure(Throwable e, String rsp) {
				if (getActivity() != null)
					mActivity.error(rsp, e);
			}
		});
	}

	private void SetupFeaturedMedia() {
		// Captured once, so the adapter keeps paging this array even if Main.FeaturedMedia is
		// replaced later.
		final JSONArray featured = Main.FeaturedMedia;
		((ViewPager) view.findViewById(R.id.pager)).setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				// Each page gets its tile as JSON text, which ImageDetailFragment parses back.
				args.putString("item", featured.getJSONObject(position).toString());
				Fragment page = new ImageDetailFragment();
				page.setArguments(args);
				return page;
			}

			@Override
			public int getCount() {
				// A null array counts as no pages.
				return featured == null ? 0 : featured.length();
			}
		});
	}

	private void SetupMediaContentList() {
		LinearLayout layoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
		// Clearing first keeps a second load from stacking duplicate sections.
		layoutContent.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		for (int i = 0; i < Main.ContentSectionList.length(); i++) {
			JSONObject section = Main.ContentSectionList.getJSONObject(i);
			JSONObject payload = section == null ? null : Utilities.GetJson(section.getString("Payload"));
			// Sections whose Payload is not JSON or has no mediatiles get no header and no row.
			if (payload == null || payload.getJSONArray("mediatiles") == null)
				continue;
			TextView header = new TextView(mActivity);
			header.setPadding(10, 10, 10, 10);
			header.setTextSize(20.0f);
			header.setTextColor(getResources().getColor(R.color.black));
			header.setText(section.getString("Title"));
			layoutContent.addView(header);

			HorizontalScrollView scrollView = new HorizontalScrollView(mActivity);
			LinearLayout tiles = new LinearLayout(mActivity);
			tiles.setPadding(10, 10, 10, 0);
			JSONArray sectionTiles = payload.getJSONArray("mediatiles");
			for (int ii = 0; ii < sectionTiles.length(); ii++) {
				final JSONObject tile = sectionTiles.getJSONObject(ii);
				// A headline that is missing or the text "null" marks a tile to skip.
				if (tile == null || tile.getString("headline") == null || "null".equals(tile.getString("headline")))
					continue;
				// Inflating against tiles with attachToRoot false applies its layout params, and
				// addView below does the attaching.
				View viewTile = inflater.inflate(R.layout.list_item_media_tile, tiles, false);
				((TextView) viewTile.findViewById(R.id.media_title)).setText(tile.getString("headline"));
				((TextView) viewTile.findViewById(R.id.media_text)).setText(tile.getString("subject"));
				if (tile.has("thumburl"))
					Utilities.LoadImage(mActivity, (android.widget.ImageView) viewTile.findViewById(R.id.img_media),
							tile.getString("thumburl"));
				// tile is final, so each listener keeps its own tile's id; section tiles are also
				// marked featured, just as the pager pages are.
				viewTile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent viewMediaIntent = new Intent(mActivity, ActivMediaView.class);
						viewMediaIntent.putExtra("frommedialibrary", true);
						viewMediaIntent.putExtra("featured", true);
						viewMediaIntent.putExtra("id", tile.getInt("id"));
						startActivity(viewMediaIntent);
					}
				});
				tiles.addView(viewTile);
			}
			scrollView.addView(tiles);
			layoutContent.addView(scrollView);
		}
	}
}
