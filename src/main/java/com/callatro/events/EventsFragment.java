/*
 * Lists events from one GET request. The success callback builds an anonymous JsonAdapter over the
 * response array, with rows filled by EventDetailsFragment.bind, and wires row clicks to push a
 * details fragment through the host. The request is tagged with this fragment so onDestroyView can
 * cancel it.
 */
package com.callatro.events;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callatro.AppConfig;
import com.callatro.dalteza.JsonAdapter;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;

/**
 * The events list: GET event (the old shell's events screen's path), one row per event; a row
 * opens its EventDetailsFragment on the back stack. The host activity must implement
 * OnEventInteraction.
 */
public class EventsFragment extends Fragment {
    OnEventInteraction activity;
    private OnVolleyInteractionListener volley;
    private ListView listView;

    public EventsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is cast once here; a host that does not implement OnEventInteraction
        // throws on attach.
        activity = (OnEventInteraction) context;
        volley = (OnVolleyInteractionListener) ((Activity) context).getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        view.findViewById(R.id.hamburger).setOnClickListener(new SideMenuClickListener(this));
        listView = (ListView) view.findViewById(R.id.list_events);
        getEvents();
        return view;
    }

    private void getEvents() {
        VolleyJsonArrayRequest request = new VolleyJsonArrayRequest(AppConfig.getApiPostUrl() + "event",
                response -> {
                    // A new adapter is built over each response, so the list always shows exactly
                    // the latest array.
                    listView.setAdapter(new JsonAdapter(getActivity(), R.layout.list_item_event, response) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // A recycled row is reused as is; otherwise the event row layout is
                            // inflated against parent without attaching it, so the list can add it
                            // itself.
                            View row = convertView != null ? convertView
                                    : LayoutInflater.from(context).inflate(R.layout.list_item_event, parent, false);
                            EventDetailsFragment.bind(row, getItem(position));
                            return row;
                        }
                    });
                    // The click reads the same response array by position, so the row clicked and
                    // the event opened match the adapter's order.
                    listView.setOnItemClickListener((parent, row, position, id) -> activity.replaceFragmentAddBackstack(
                            EventDetailsFragment.newInstance(response.optJSONObject(position))));
                },
                error -> FragVolley.handleVolleyError(error, getActivity()));
        // The tag lets onDestroyView cancel this request, so no callback reaches a list whose view
        // is gone.
        request.setTag(this);
        volley.getVolleyQueue().add(request);
    }

    @Override
    public void onDestroyView() {
        volley.getVolleyQueue().cancelAll(this);
        super.onDestroyView();
    }
}
