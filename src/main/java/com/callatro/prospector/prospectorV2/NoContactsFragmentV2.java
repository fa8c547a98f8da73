/*
 * Shows the no-contacts screen, whose only wired button opens or closes the side menu through the
 * host activity.
 */
package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.R;

/**
 * Shown when the phone has no contacts to sort.
 */
public class NoContactsFragmentV2 extends Fragment {
    OnProspectorInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnProspectorInteractionListener; the listener below reads this
        // field at click time.
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_contacts, container, false);
        view.findViewById(R.id.noContactsMenuButton).setOnClickListener(new MenuClickListener(this));
        return view;
    }

    /**
     * A static nested class that holds the fragment explicitly; each click calls toggleSideMenu on
     * the fragment's current listener.
     */
    static class MenuClickListener implements View.OnClickListener {
        final NoContactsFragmentV2 fragment;

        MenuClickListener(NoContactsFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.mListener.toggleSideMenu();
        }
    }
}
