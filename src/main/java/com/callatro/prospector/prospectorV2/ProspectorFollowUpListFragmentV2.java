/*
 * Builds, on every start, a list of the contacts that have a real follow-up date, taken from
 * Contact's shared list and sorted by that date. Each row shows the name and the date formatted
 * for the default locale. Tapping a row opens the contact's details with a back-stack entry, and
 * the sort button swaps in the sorting game without one.
 */
package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.ProspectDetailsFragment;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Contacts with a follow-up scheduled, soonest first; a row opens the contact's details.
 */
public class ProspectorFollowUpListFragmentV2 extends Fragment {
    OnProspectorInteractionListener mListener;
    private ListView mList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_follow_up_list_v2, container, false);
        view.findViewById(R.id.followUpSortButton).setOnClickListener(new SortClickListener(this));
        mList = (ListView) view.findViewById(R.id.followUpList);
        // The ListView shows this view whenever its adapter is missing or holds no rows, including
        // before the first load finishes.
        mList.setEmptyView(view.findViewById(R.id.followUpEmpty));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // Guards against a callback that lands after the fragment is detached, when
                // getActivity would be null.
                if (!isAdded()) {
                    return;
                }
                final ArrayList<Contact> followUps = new ArrayList<>();
                for (Contact contact : contacts) {
                    // Filtering on hasFollowUp guarantees a non-null date, so the comparator below
                    // never meets null.
                    if (contact.hasFollowUp()) {
                        followUps.add(contact);
                    }
                }
                // Ascending compareTo puts the earliest date first, so a follow-up tomorrow comes
                // before one next week.
                Collections.sort(followUps, (a, b) -> a.getScheduleDate().compareTo(b.getScheduleDate()));
                DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                ArrayList<Map<String, String>> rows = new ArrayList<>();
                for (Contact contact : followUps) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", contact.getName());
                    row.put("date", format.format(contact.getScheduleDate()));
                    rows.add(row);
                }
                mList.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
                // followUps and rows share one order, so the tapped position picks the contact
                // that produced that row.
                mList.setOnItemClickListener((parent, v, position, id) ->
                        mListener.replaceFragmentAddBackstack(ProspectDetailsFragment.newInstance(followUps.get(position))));
            }
        });
    }

    static class SortClickListener implements View.OnClickListener {
        final ProspectorFollowUpListFragmentV2 fragment;

        SortClickListener(ProspectorFollowUpListFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Logs the tap at debug level, then replaces this screen with a new game fragment
            // without a back-stack entry.
            Log.d("ProspectorFollowUpList", "sort contacts btn click");
            fragment.mListener.replaceFragmentNoBackstack(ProspectorGameFragmentV2.newInstance());
        }
    }
}
