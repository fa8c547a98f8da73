/*
 * Shows cached cards at once, then replaces them with fresh ones. onCreateView wires the layout,
 * draws whatever JSON text the activity preferences hold and starts the request. The success
 * callback saves the new text before redrawing, so the next view opens with it. Each request is
 * tagged with this fragment, which lets onDestroyView cancel any still pending.
 */
package com.callatro.dashboard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.AppConfig;
import com.callatro.dashboard.adapters.DashboardCardAdapter;
import com.callatro.dashboard.card.CardFactory;
import com.callatro.prospector.R;
import com.callatro.timeline.TimelineInteractionListener;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The dashboard: GET dashboard answers the cards, which CardFactory reads and DashboardCardAdapter
 * draws on a RecyclerView. The last answer is kept under the activity preference "dashboard"
 * (MainActivity.logout removes it) and shown until a new one arrives. The host activity must
 * implement TimelineInteractionListener.
 */
public class DashboardCardsFragment extends Fragment {
    private static final String PREF_DASHBOARD = "dashboard";

    TimelineInteractionListener mListener;
    private OnVolleyInteractionListener volley;
    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException at attach time if the host activity does not implement the
        // listener, so a wrong host fails early.
        mListener = (TimelineInteractionListener) context;
        // The shared Volley queue comes from the Application object, which must implement
        // OnVolleyInteractionListener.
        volley = (OnVolleyInteractionListener) ((Activity) context).getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_cards, container, false);
        view.findViewById(R.id.hamburger).setOnClickListener(new ToggleMenuClickListener(this));
        recyclerView = (RecyclerView) view.findViewById(R.id.dashboard_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // On the first run nothing is stored, so this passes null and showCards draws nothing
        // until the request answers.
        showCards(getActivity().getPreferences(Context.MODE_PRIVATE).getString(PREF_DASHBOARD, null));
        getCards();
        return view;
    }

    private void getCards() {
        VolleyJsonArrayRequest request = new VolleyJsonArrayRequest(AppConfig.getApiPostUrl() + "dashboard",
                response -> {
                    String cards = response.toString();
                    // The cards are stored as the array's JSON text, the same form showCards
                    // parses, so cached and fresh answers take the same path.
                    getActivity().getPreferences(Context.MODE_PRIVATE).edit().putString(PREF_DASHBOARD, cards).apply();
                    showCards(cards);
                },
                error -> FragVolley.handleVolleyError(error, getActivity()));
        request.setTag(this);
        volley.getVolleyQueue().add(request);
    }

    private void showCards(String cards) {
        // A null means no cached answer yet; the list is left without an adapter.
        if (cards == null) {
            return;
        }
        try {
            // Every call builds a new adapter from the whole array and replaces the old one,
            // rather than updating it in place.
            recyclerView.setAdapter(new DashboardCardAdapter(CardFactory.getCardsFromJson(new JSONArray(cards))));
        } catch (JSONException e) {
            // Unparsable text leaves the adapter that was already set, or none at all.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling by this fragment's tag stops Volley from delivering a late answer to
        // callbacks that would touch the destroyed RecyclerView.
        volley.getVolleyQueue().cancelAll(this);
        super.onDestroyView();
    }
}
