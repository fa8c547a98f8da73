/*
 * Loads the feed and shows it in a list with a pull-to-refresh control. onAttach takes the host
 * activity as a TimelineInteractionListener and its application as the Volley provider. The first
 * load runs in onCreateView, and each pull calls getFeed again. Requests are tagged with the
 * fragment, so onDestroyView can cancel them before the views they update are gone.
 */
package com.callatro.timeline;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
 * The home feed: the rows of GET feed drawn by timelineadapter, reloaded by a pull on the list.
 * The host activity must implement TimelineInteractionListener.
 */
public class TimeLineFragment extends Fragment {
    /**
     * The host activity cast in onAttach; the hamburger button forwards to it.
     */
    TimelineInteractionListener timelineListener;
    SwipeRefreshLayout swipeLayout;
    private ListView listView;
    /**
     * The application cast in onAttach; it supplies the request queue.
     */
    private OnVolleyInteractionListener volley;

    public TimeLineFragment() {
    }

    public static TimeLineFragment newInstance() {
        return new TimeLineFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement TimelineInteractionListener fails here with a
        // ClassCastException.
        timelineListener = (TimelineInteractionListener) context;
        volley = (OnVolleyInteractionListener) ((Activity) context).getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline, container, false);
        view.findViewById(R.id.hamburger).setOnClickListener(new ToggleSideMenuClickListener(this));
        listView = (ListView) view.findViewById(R.id.listView);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // A pull runs the same load as the first one, so the list is rebuilt from a fresh answer.
        swipeLayout.setOnRefreshListener(this::getFeed);
        getFeed();
        return view;
    }

    /** Feed rows come under "FeedItems", as the old shell's feeds send them. */
    void getFeed() {
        // Turned on by hand, because the first load does not come from a pull. Both answer paths
        // turn it off.
        swipeLayout.setRefreshing(true);
        VolleyJsonObjectRequest request = new VolleyJsonObjectRequest(AppConfig.getApiPostUrl() + "feed",
                response -> {
                    swipeLayout.setRefreshing(false);
                    // A missing "FeedItems" key gives an empty list, not a null adapter array.
                    JSONArray items = response.optJSONArray("FeedItems");
                    // A new adapter is set for every load, which replaces all previous rows.
                    listView.setAdapter(new timelineadapter(getActivity(), this, R.layout.list_timeline_action_alert,
                            items != null ? items : new JSONArray()));
                },
                error -> {
                    swipeLayout.setRefreshing(false);
                    FragVolley.handleVolleyError(error, getActivity());
                });
        // The tag ties the request to this fragment for cancelAll in onDestroyView.
        request.setTag(this);
        volley.getVolleyQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        // Canceled before the view goes away, so a late answer does not touch swipeLayout or
        // listView.
        volley.getVolleyQueue().cancelAll(this);
        super.onDestroyView();
    }

    /**
     * Holds the fragment and calls its timelineListener when clicked, so the field must be set
     * before a click.
     */
    static class ToggleSideMenuClickListener implements View.OnClickListener {
        final TimeLineFragment fragment;

        ToggleSideMenuClickListener(TimeLineFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View v) {
            this.fragment.timelineListener.toggleSideMenu();
        }
    }
}
