/*
 * Shows one merged feed of every contact's activity updates, rebuilt from Contact's shared list
 * each time the fragment starts. Each row pairs the owning contact's name and a label chosen by
 * type with a displayable time. Five buttons navigate away: four open the contacts manager on a
 * fixed tab with a back-stack entry, and the sort button replaces this screen with the sorting
 * game without one.
 */
package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.callatro.prospector.ContactsManagerFragment;
import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.Prospector;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.ActivityUpdate;
import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The activity feed of every contact, newest first, with shortcuts to the contact lists by status
 * and to the sorting game.
 */
public class ProspectorActivityFragmentV2 extends Fragment {
    OnProspectorInteractionListener mListener;
    private ListView mFeed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnProspectorInteractionListener; the click listeners reach it
        // through this field.
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_activity_v2, container, false);
        view.findViewById(R.id.activityColdButton).setOnClickListener(new ColdClickListener(this));
        view.findViewById(R.id.activityPendingButton).setOnClickListener(new PendingClickListener(this));
        view.findViewById(R.id.activityFollowUpButton).setOnClickListener(new FollowUpClickListener(this));
        view.findViewById(R.id.activitySortButton).setOnClickListener(new SortClickListener(this));
        view.findViewById(R.id.activityHotButton).setOnClickListener(new HotClickListener(this));
        mFeed = (ListView) view.findViewById(R.id.activityFeed);
        return view;
    }

    @Override
    public void onStart() {
        // Rebuilding in onStart picks up updates logged on other screens since this one was last
        // visible; when the list is already cached, the callback only has to be posted.
        super.onStart();
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // The posted callback can arrive after the fragment is detached, when getResources
                // would throw and getActivity would be null.
                if (!isAdded()) {
                    return;
                }
                ArrayList<ActivityUpdate> updates = new ArrayList<>();
                // Keyed by reference, so each update object maps to the name of the contact that
                // owns it, whatever ActivityUpdate's equals does.
                Map<ActivityUpdate, String> names = new IdentityHashMap<>();
                for (Contact contact : contacts) {
                    for (ActivityUpdate update : contact.getActivityUpdates()) {
                        updates.add(update);
                        names.put(update, contact.getName());
                    }
                }
                ActivityUpdate.sortActivityUpdatesByDate(updates);
                // An update's type is used directly as an index into this array, so every stored
                // type must lie within its bounds.
                String[] types = getResources().getStringArray(R.array.prospector_activity_types);
                ArrayList<Map<String, String>> rows = new ArrayList<>();
                for (ActivityUpdate update : updates) {
                    Map<String, String> row = new HashMap<>();
                    // Example: a type 1 update owned by a contact named Sam gets the title "Sam: "
                    // followed by the array's second label.
                    row.put("title", names.get(update) + ": " + types[update.getType()]);
                    row.put("time", Prospector.getDisplayableTime(getActivity(), update.getTimeInMillis()));
                    rows.add(row);
                }
                // simple_list_item_2 shows the "title" value in text1 and the "time" value in
                // text2.
                mFeed.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        });
    }

    /** Opens the contacts manager on the given tab (see ContactsManagerFragment). */
    void switchToContactsFragmentTab(int tab) {
        // The contacts manager is added with a back-stack entry, so Back returns to this feed.
        mListener.replaceFragmentAddBackstack(ContactsManagerFragment.newInstance(tab));
    }

    /**
     * Each button listener is a static nested class that holds the fragment and passes one fixed
     * tab number; this one passes 3.
     */
    static class ColdClickListener implements View.OnClickListener {
        final ProspectorActivityFragmentV2 fragment;

        ColdClickListener(ProspectorActivityFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.switchToContactsFragmentTab(3);
        }
    }

    static class PendingClickListener implements View.OnClickListener {
        final ProspectorActivityFragmentV2 fragment;

        PendingClickListener(ProspectorActivityFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.switchToContactsFragmentTab(4);
        }
    }

    static class FollowUpClickListener implements View.OnClickListener {
        final ProspectorActivityFragmentV2 fragment;

        FollowUpClickListener(ProspectorActivityFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.switchToContactsFragmentTab(7);
        }
    }

    static class SortClickListener implements View.OnClickListener {
        final ProspectorActivityFragmentV2 fragment;

        SortClickListener(ProspectorActivityFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Unlike the tab buttons, this swap adds no back-stack entry.
            fragment.mListener.replaceFragmentNoBackstack(new ProspectorGameFragmentV2());
        }
    }

    static class HotClickListener implements View.OnClickListener {
        final ProspectorActivityFragmentV2 fragment;

        HotClickListener(ProspectorActivityFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.switchToContactsFragmentTab(2);
        }
    }
}
