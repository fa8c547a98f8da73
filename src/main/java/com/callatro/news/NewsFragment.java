/*
 * Lists news articles. onCreateView binds the list, and getNews requests the news feed. The
 * response becomes a NewsAdapter over FeedItems. A row tap opens ActivMediaView with the article's
 * NewsArticleId and the library flag off. The request is tagged with the fragment and cancelled in
 * onDestroyView.
 */
package com.callatro.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callatro.AppConfig;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;

import org.json.JSONArray;

/**
 * The news list: GET feed/5 drawn by NewsAdapter; a row opens its article in ActivMediaView. The
 * host activity must implement NewsInteractionListener.
 */
public class NewsFragment extends Fragment {
    /** The news feed's template id, as the old shell's news screen names it. */
    private static final int NEWS_TEMPLATE_ID = 5;

    /**
     * Cast from the host in onAttach, so a host without NewsInteractionListener fails there.
     */
    NewsInteractionListener newsListener;
    private OnVolleyInteractionListener volley;
    /**
     * Kept so the response callback can install the adapter after onCreateView has returned.
     */
    private ListView listView;

    public NewsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        newsListener = (NewsInteractionListener) context;
        volley = (OnVolleyInteractionListener) ((Activity) context).getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        view.findViewById(R.id.hamburger).setOnClickListener(new NewsFragmentToggleListener(this));
        listView = (ListView) view.findViewById(R.id.lv_news);
        getNews();
        return view;
    }

    private void getNews() {
        VolleyJsonObjectRequest request = new VolleyJsonObjectRequest(
                AppConfig.getApiPostUrl() + "feed/" + NEWS_TEMPLATE_ID,
                response -> {
                    // A response without FeedItems gets an empty array. The list then shows
                    // nothing instead of failing on null.
                    final JSONArray items = response.optJSONArray("FeedItems") != null
                            ? response.optJSONArray("FeedItems") : new JSONArray();
                    listView.setAdapter(new NewsAdapter(getActivity(), R.layout.list_item_news, items));
                    // The listener reads the same items array the adapter was built from, so a row
                    // position maps to the article at that index.
                    listView.setOnItemClickListener((parent, row, position, id) -> {
                        Intent viewMediaIntent = new Intent(getActivity(), ActivMediaView.class);
                        viewMediaIntent.putExtra("frommedialibrary", false);
                        // optInt yields 0 when NewsArticleId is missing, and ActivMediaView loads
                        // nothing for ids below 1.
                        viewMediaIntent.putExtra("id", items.optJSONObject(position).optInt("NewsArticleId"));
                        startActivity(viewMediaIntent);
                    });
                },
                error -> FragVolley.handleVolleyError(error, getActivity()));
        request.setTag(this);
        volley.getVolleyQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending feed request so its callback does not touch listView after the view is
        // gone.
        volley.getVolleyQueue().cancelAll(this);
        super.onDestroyView();
    }
}
