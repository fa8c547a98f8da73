/*
 * Re-reads the phone's contacts as soon as its view is built. When the background load reports
 * back, it hides a progress view and reveals the home button. The home button replaces this screen
 * with the prospector home, leaving no back-stack entry.
 */
package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.ProspectorHomeFragment;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * Re-imports the phone's contacts, then offers the way home.
 */
public class ResyncContactsFragmentV2 extends Fragment {
    OnProspectorInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_resync_contacts, container, false);
        final View home = view.findViewById(R.id.resyncHomeButton);
        home.setOnClickListener(new HomeClickListener(this));
        // The status text gets a listener that does nothing, which makes that view clickable
        // without any action.
        view.findViewById(R.id.resyncStatusText).setOnClickListener(new NoopClickListener(this));
        // The cached list is cleared before the load is requested, the same order as the settings
        // resync uses.
        Contact.clearContactsArrayList();
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                view.findViewById(R.id.resyncProgress).setVisibility(View.GONE);
                // The home button is made visible only here, once the load has finished.
                home.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    static class HomeClickListener implements View.OnClickListener {
        final ResyncContactsFragmentV2 fragment;

        HomeClickListener(ResyncContactsFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Opens ProspectorHomeFragment, not the V2 home, and leaves no entry to return to.
            fragment.mListener.replaceFragmentNoBackstack(new ProspectorHomeFragment());
        }
    }

    static class NoopClickListener implements View.OnClickListener {
        final ResyncContactsFragmentV2 fragment;

        NoopClickListener(ResyncContactsFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
