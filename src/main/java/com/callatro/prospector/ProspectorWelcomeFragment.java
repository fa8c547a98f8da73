/*
 * Shows the welcome screen with menu, start and permission-request buttons, and registers a
 * permission callback with the host each time its view is created. showNoPermissions reveals the
 * no-permissions view.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * V1 welcome: asks for READ_CONTACTS, then imports the contacts.
 */
public class ProspectorWelcomeFragment extends Fragment {
    OnProspectorInteractionListener mListener;
    private View mNoPermissions;

    public ProspectorWelcomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnProspectorInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_welcome, container, false);
        // Kept in a field so showNoPermissions can reveal it later; it is only set once
        // onCreateView has run.
        mNoPermissions = view.findViewById(R.id.welcomeNoPermissions);
        view.findViewById(R.id.welcomeMenuButton).setOnClickListener(new ProspectorWelcomeMenuListener(this));
        view.findViewById(R.id.welcomeStartButton).setOnClickListener(new ProspectorWelcomeStartListener(this));
        view.findViewById(R.id.welcomeRequestPermissionButton).setOnClickListener(new ProspectorWelcomeRequestPermissionListener(this));
        // Registered here rather than in onAttach, so the callback is set again each time the view
        // is created.
        mListener.setContactPermissionCallback(new ProspectorWelcomePermissionCallback(this));
        return view;
    }

    void showNoPermissions() {
        mNoPermissions.setVisibility(View.VISIBLE);
    }
}
