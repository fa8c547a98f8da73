/*
 * Shows a progress bar while the phone's contacts load in the background. When the load ends it
 * records in the app's private preferences that contacts have been loaded. It then replaces
 * itself, with no back-stack entry, by the home screen or by the no-contacts screen.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * V1 import screen: loads the phone's contacts, marks them loaded, opens the home screen (or the
 * no-contacts screen).
 */
public class LoadingContactsFragment extends Fragment {
    private OnProspectorInteractionListener mListener;

    public LoadingContactsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnProspectorInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading_contacts_v2, container, false);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.loadingContactsProgress);
        // Empties the static contact list before the background load starts.
        Contact.clearContactsArrayList();
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // The load can finish after the fragment was removed, when getActivity() could be
                // null, so a late result is dropped and nothing is replaced.
                if (!isAdded()) {
                    return;
                }
                getActivity().getSharedPreferences(Prospector.PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
                        .putBoolean(Prospector.CACHE_LOADED_CONTACTS_KEY, true).apply();
                mListener.replaceFragmentNoBackstack(contacts.isEmpty() ? new NoContactsFragment() : new ProspectorHomeFragment());
            }

            @Override
            public void onProgressUpdate(float percentProgress) {
                // The float percentage is truncated, so 42.9 shows as 42.
                progress.setProgress((int) percentProgress);
            }
        });
        return view;
    }
}
