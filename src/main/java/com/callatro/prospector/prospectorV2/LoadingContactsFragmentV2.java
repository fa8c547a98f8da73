/*
 * Forces a fresh import of the phone's contacts each time the view is created and feeds the
 * import's progress into a progress bar. When the import ends, it records in the app preferences
 * that contacts were loaded. It then swaps in the next screen without a back-stack entry, choosing
 * that screen by whether the loaded list is empty.
 */
package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.Prospector;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * Imports the phone's contacts with a progress bar, marks them loaded, then opens the home screen
 * (or the no-contacts screen when the phone has none).
 */
public class LoadingContactsFragmentV2 extends Fragment {
    private OnProspectorInteractionListener mListener;

    public static LoadingContactsFragmentV2 newInstance() {
        return new LoadingContactsFragmentV2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading_contacts_v2, container, false);
        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.loadingContactsProgress);
        // Clearing the cache first makes getContactsListInBackground run the phone import instead
        // of handing back the list already in memory.
        Contact.clearContactsArrayList();
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // The callback is posted and can arrive after the fragment is detached, when
                // getActivity would be null, so it then does nothing.
                if (!isAdded()) {
                    return;
                }
                getActivity().getSharedPreferences(Prospector.PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
                        .putBoolean(Prospector.CACHE_LOADED_CONTACTS_KEY, true).apply();
                mListener.replaceFragmentNoBackstack(contacts.isEmpty() ? new NoContactsFragmentV2() : ProspectorHomeFragmentV2.newInstance());
            }

            @Override
            public void onProgressUpdate(float percentProgress) {
                // The float is truncated for the bar, so 66.7 shows as 66.
                progress.setProgress((int) percentProgress);
            }
        });
        return view;
    }
}
