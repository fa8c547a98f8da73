/*
 * Empties the static contact list and reloads the phone's contacts in the background. When the
 * load ends it hides the progress indicator and shows the home button. The home button and the
 * status text are wired to their listeners before the load starts.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * V1: re-imports the phone's contacts, then offers the way home.
 */
public class ResyncContactsFragment extends Fragment {
    OnProspectorInteractionListener mListener;

    public ResyncContactsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnProspectorInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the load callback can still reach the progress view when the load finishes.
        final View view = inflater.inflate(R.layout.fragment_resync_contacts, container, false);
        final View home = view.findViewById(R.id.resyncHomeButton);
        home.setOnClickListener(new ResyncContactsHomeListener(this));
        view.findViewById(R.id.resyncStatusText).setOnClickListener(new ResyncContactsNoopListener(this));
        Contact.clearContactsArrayList();
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // The home button is only made visible here, once the load has ended.
                view.findViewById(R.id.resyncProgress).setVisibility(View.GONE);
                home.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
