/*
 * Shows the no-contacts screen; its one wired control, the menu button, asks the host activity to
 * toggle the side menu.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * V1: shown when the phone has no contacts to sort.
 */
public class NoContactsFragment extends Fragment {
    /**
     * Package-private so MenuClickListener can reach it; set in onAttach, so the host activity
     * must implement the listener interface or the cast fails.
     */
    OnProspectorInteractionListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnProspectorInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_contacts, container, false);
        view.findViewById(R.id.noContactsMenuButton).setOnClickListener(new MenuClickListener(this));
        return view;
    }

    /**
     * A static nested class that holds an explicit reference to its fragment rather than being an
     * inner class.
     */
    static class MenuClickListener
        implements View.OnClickListener
    {
        final NoContactsFragment fragment;

        MenuClickListener(NoContactsFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            this.fragment.mListener.toggleSideMenu();
        }
    }
}
