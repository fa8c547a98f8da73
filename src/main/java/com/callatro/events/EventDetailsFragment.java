/*
 * Shows one event. The event travels as JSON text in the fragment arguments and is parsed back in
 * onCreateView. The static bind method fills the views that list rows share, so rows and details
 * show those fields the same way, and optString turns any missing field into empty text.
 */
package com.callatro.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatro.prospector.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event's details (name, time, venue, address, description), from the event the list passed;
 * its back button pops the back stack.
 */
public class EventDetailsFragment extends Fragment {

    /**
     * Fragments must keep a public no-argument constructor, because the framework re-creates them
     * from their arguments.
     */
    public EventDetailsFragment() {
    }

    static EventDetailsFragment newInstance(JSONObject event) {
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle args = new Bundle();
        // A Bundle cannot hold a JSONObject, so the event is stored as text; the arguments survive
        // re-creation of the fragment.
        args.putString("event", event.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_details, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(new EventDetailsBackClickListener(this));
        try {
            // If the text does not parse, the views stay as inflated, but the back button wired
            // above still works.
            JSONObject event = new JSONObject(getArguments().getString("event"));
            bind(view, event);
            ((TextView) view.findViewById(R.id.txt_event_address)).setText(event.optString("Address"));
            ((TextView) view.findViewById(R.id.txt_event_description)).setText(event.optString("Description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /** Fills the name, time and venue views an event row and the details share. */
    static void bind(View view, JSONObject event) {
        ((TextView) view.findViewById(R.id.txt_event_name)).setText(event.optString("Name"));
        // optJSONObject gives null when StartDate is absent or is not an object, and the time then
        // shows as empty text.
        JSONObject start = event.optJSONObject("StartDate");
        ((TextView) view.findViewById(R.id.txt_event_time)).setText(start != null ? start.optString("Formatted") : "");
        ((TextView) view.findViewById(R.id.txt_event_venue)).setText(event.optString("Venue"));
    }
}
