/*
 * Shows the feed as a timeline list. GetFeed fetches it, keeps only items whose TypeId is listed
 * in DRAWN, and sets a new adapter on each answer. GetFeed runs once when the view is created and
 * again on each pull to refresh. Both callbacks clear the refresh spinner first. A
 * TimeLineRefreshRunnable is posted to the swipe layout, so it runs from the view's message queue
 * after onCreateView returns.
 */
package fragments;

import adapters.timelineadapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import dalteza.JSONArray;
import dalteza.JSONObject;

import utilities.Utilities;

/**
 * The old shell's home: the feed's items as timeline rows; a pull reloads them.
 */
public class TimeLineFragment extends Fragment {
	/**
	 * The commas on both ends make only whole ids match. TypeId 1 builds ",1,", which is not
	 * found, while 11 builds ",11,", which is. Without the outer commas, 1 would match inside 10.
	 */
	private static final String DRAWN = ",3,4,5,9,10,11,12,13,14,15,";
	SwipeRefreshLayout swipeLayout;
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_itworks_timeline, container, false);
		view.findViewById(R.id.img_arrow).setOnClickListener(new TimeLineMenuListener(this));
		list = (ListView) view.findViewById(R.id.listView);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				GetFeed();
			}
		});
		swipeLayout.post(new TimeLineRefreshRunnable(this));
		GetFeed();
		return view;
	}

	private void GetFeed() {
		// Uses the default HTTP and HTTPS ports; the 60-second timeout below applies to this feed
		// request only.
		AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
		client.addHeader("session-id", Main.sessionID);
		client.addHeader("app-key", "YOUR_APP_KEY");
		client.setTimeout(60000);
		client.get(Main.GetApiPostUrl() + "feed", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String rsp) {
				// Cleared before any check, so an empty, unparsable or late answer still ends the
				// pull.
				swipeLayout.setRefreshing(false);
				JSONObject feed = Utilities.GetJson(rsp);
				JSONArray feedItems = feed == null ? null : feed.getJSONArray("FeedItems");
				// A detached fragment has no context for the adapter, so the rows are dropped.
				if (feedItems == null || getActivity() == null)
					return;
				// The adapter draws rows of these types only (it has none for 6, quick report).
				JSONArray rows = new JSONArray();
				for (int i = 0; i < feedItems.length(); i++) {
					JSONObject item = feedItems.getJSONObject(i);
					if (item != null && item.has("Type") && DRAWN.contains("," + item.getInt("TypeId") + ","))
						rows.put(item);
				}
				list.setAdapter(new timelineadapter(getActivity(), R.layout.list_timeline_newsitem, rows));
			}

			@Override
			public void onFailure(Throwable e, String rsp) {
				swipeLayout.setRefreshing(false);
				if (getActivity() != null)
					((Main) getActivity()).error(rsp, e);
			}
		});
	}
}
