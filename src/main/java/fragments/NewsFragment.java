/*
 * Loads the news feed from feed/5 and lists its FeedItems with NewsAdapter. The list and its click
 * listener are set only after a successful answer whose body parses and holds FeedItems while the
 * fragment is still attached. A tap parses the row's Payload and opens ActivMediaView with its id,
 * marked as coming from home and not from the media library.
 */
package fragments;

import adapters.NewsAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Valrenor.itworks.ActivMediaView;
import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

/**
 * The news feed (template 5) as a list; a row opens the item in ActivMediaView.
 */
public class NewsFragment extends Fragment {
	/**
	 * Used as the path segment after feed/, giving a URL ending in feed/5.
	 */
	private static final int NEWS_TEMPLATE_ID = 5;
	Main activity;
	private ListView lvNews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_itworks_news, container, false);
		view.findViewById(R.id.img_arrow).setOnClickListener(new NewsMenuListener(this));
		lvNews = (ListView) view.findViewById(R.id.lv_news);
		GetNews();
		return view;
	}

	private void GetNews() {
		// Same client settings as the media library: ports 80 and 443 and a 60-second timeout.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.setTimeout(60000);
		client.get(Main.GetApiPostUrl() + "feed/" + NEWS_TEMPLATE_ID, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				JSONObject jRsp = Utilities.GetJson(rsp);
				// Either an unparsable body or a missing FeedItems leaves newsItems null.
				final JSONArray newsItems = jRsp == null ? null : jRsp.getJSONArray("FeedItems");
				if (newsItems == null || getActivity() == null)
					return;
				lvNews.setAdapter(new NewsAdapter(activity, R.layout.list_item_news, newsItems));
				lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A Payload that does not parse opens nothing.
						JSONObject payload = Utilities.GetJson(newsItems.getJSONObject(position).getString("Payload"));
						if (payload != null) {
							Intent viewMediaIntent = new Intent(activity, ActivMediaView.class);
							viewMediaIntent.putExtra("source", "home");
							viewMediaIntent.putExtra("frommedialibrary", false);
							viewMediaIntent.putExtra("id", payload.getInt("id"));
							startActivity(viewMediaIntent);
						}
					}
				});
			}

			@Override
			public void onFailure(Throwable e, String rsp) {
				// Errors are passed to Main only while attached; a failure arriving after the
				// screen is gone is dropped.
				if (getActivity() != null)
					activity.error(rsp, e);
			}
		});
	}
}
