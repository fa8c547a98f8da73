/*
 * Lets the user mute sounds, re-read the phone's contacts and reopen the tutorial. The mute box
 * reads and writes the "muted" flag in the default preferences directly. A resync first registers
 * a permission callback with the host. It then either asks for READ_CONTACTS, or, if that is
 * already granted, clears the cached contact list and reloads it while a progress view shows. The
 * syncingContacts flag stops a second load from starting while one runs, and a denied permission
 * pops the back stack. The button handlers are static nested classes that reach the fragment
 * through a field.
 */
package com.callatro.prospector.prospectorV2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.Prospector;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * Prospector settings: mute the sort sounds, resync the phone's contacts, replay the tutorial.
 */
public class ProspectorSettingsFragmentV2 extends Fragment {
    OnProspectorInteractionListener mProspectorListener;
    Activity mActivity;
    /**
     * True from the start of syncContacts until its background load reports back;
     * ResyncPermissionCallback checks it before starting another sync.
     */
    boolean syncingContacts;
    private View mSyncProgress;

    public static ProspectorSettingsFragmentV2 newInstance(String param1, String param2) {
        return new ProspectorSettingsFragmentV2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mProspectorListener = (OnProspectorInteractionListener) context;
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_settings_v2, container, false);
        CheckBox mute = (CheckBox) view.findViewById(R.id.settingsMute);
        // The box starts from the stored value, or unchecked if nothing has been saved yet.
        mute.setChecked(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("muted", false));
        mute.setOnCheckedChangeListener((button, checked) ->
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("muted", checked).apply());
        mSyncProgress = view.findViewById(R.id.settingsSyncProgress);
        view.findViewById(R.id.settingsBackButton).setOnClickListener(new BackClickListener(this));
        view.findViewById(R.id.settingsResyncButton).setOnClickListener(new ResyncClickListener(this));
        view.findViewById(R.id.settingsTutorialButton).setOnClickListener(new TutorialClickListener(this));
        return view;
    }

    /** Re-imports the phone's contacts into the database, keeping each one's status and notes. */
    void syncContacts() {
        syncingContacts = true;
        // The progress view stays visible until the background load calls done.
        mSyncProgress.setVisibility(View.VISIBLE);
        Contact.clearContactsArrayList();
        Contact.getContactsListInBackground(mActivity, new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // Reset before the progress is hidden, so a later permission answer may start a
                // new sync.
                syncingContacts = false;
                mSyncProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes the fragment with this tag from the activity's manager if one is there; an unknown
     * tag changes nothing.
     */
    void removeFragmentsByTag(String tag) {
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final ProspectorSettingsFragmentV2 fragment;

        BackClickListener(ProspectorSettingsFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.getActivity().onBackPressed();
        }
    }

    static class ResyncClickListener implements View.OnClickListener {
        final ProspectorSettingsFragmentV2 fragment;

        ResyncClickListener(ProspectorSettingsFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The callback is set before any request is made, so the host already holds it when
            // the permission answer returns.
            fragment.mProspectorListener.setContactPermissionCallback(new ResyncPermissionCallback(this));
            // When the permission is missing, the sync waits for ResyncPermissionCallback;
            // otherwise it starts at once.
            if (ContextCompat.checkSelfPermission(fragment.mActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        fragment.mActivity,
                        new String[] {Manifest.permission.READ_CONTACTS},
                        Prospector.PERMISSION_READ_CONTACTS);
            }
            else {
                fragment.syncContacts();
            }
        }
    }

    static class ResyncPermissionCallback implements Prospector.ContactPermissionCallback {
        final ResyncClickListener clickListener;

        ResyncPermissionCallback(ResyncClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onCallback(boolean success) {
            // A grant starts a sync only if none is running. A denial leaves settings by popping
            // the activity's back stack, which is skipped once the fragment has no activity.
            if (success && !clickListener.fragment.syncingContacts)
                clickListener.fragment.syncContacts();
            else if (!success && clickListener.fragment.getActivity() != null) {
                clickListener.fragment.getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    static class TutorialClickListener implements View.OnClickListener {
        final ProspectorSettingsFragmentV2 fragment;

        TutorialClickListener(ProspectorSettingsFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The tutorial opens only after a contact list has been loaded; before that, the tap
            // does nothing.
            if (Contact.getContacts() != null) {
                fragment.removeFragmentsByTag(ProspectorTutorialItemFragmentV2.class.getClass().getName());
                // Added to the back stack, so Back from the tutorial returns here.
                fragment.mProspectorListener.replaceFragmentAddBackstack(ProspectorTutorialV2.newInstance());
            }
        }
    }
}
