package com.callatro.prospector.prospectorV2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * Prospector settings: mute the sort sounds, resync the phone's contacts, replay the tutorial.
 */
public class ProspectorSettingsFragmentV2 extends Fragment {
    OnProspectorInteractionListener mProspectorListener;
    Activity mActivity;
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
        mute.setChecked(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("muted", false));
        mute.setOnCheckedChangeListener((button, checked) ->
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("muted", checked).apply());
        mSyncProgress = view.findViewById(R.id.settingsSyncProgress);
        view.findViewById(R.id.settingsBackButton).setOnClickListener(new ProspectorSettingsFragmentV2$6(this));
        view.findViewById(R.id.settingsResyncButton).setOnClickListener(new ProspectorSettingsFragmentV2$7(this));
        view.findViewById(R.id.settingsTutorialButton).setOnClickListener(new ProspectorSettingsFragmentV2$8(this));
        return view;
    }

    /** Re-imports the phone's contacts into the database, keeping each one's status and notes. */
    void syncContacts() {
        syncingContacts = true;
        mSyncProgress.setVisibility(View.VISIBLE);
        Contact.clearContactsArrayList();
        Contact.getContactsListInBackground(mActivity, new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                syncingContacts = false;
                mSyncProgress.setVisibility(View.GONE);
            }
        });
    }

    void removeFragmentsByTag(String tag) {
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }
}
