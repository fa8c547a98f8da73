/*
 * Builds the settings screen, with a mute checkbox tied to the "muted" flag in the default shared
 * preferences and three buttons whose listeners each receive this fragment. The host captured in
 * onAttach must be a FragmentActivity that implements OnProspectorInteractionListener, or either
 * cast throws.
 */
package com.callatro.prospector;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * V1 settings: back, mute, resync the contacts, replay the tutorial.
 */
public class SettingsFragment extends Fragment {
    OnProspectorInteractionListener mListener;
    FragmentActivity mActivity;

    public SettingsFragment() {
    }

    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        mListener = (OnProspectorInteractionListener) activity;
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_settings_v2, container, false);
        CheckBox mute = (CheckBox) view.findViewById(R.id.settingsMute);
        // The box is set from the stored flag, false when the flag is absent, before the listener
        // is attached, so this first setChecked does not write the value back.
        mute.setChecked(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("muted", false));
        // Every toggle stores the new state at once; apply commits in memory and writes to disk
        // asynchronously.
        mute.setOnCheckedChangeListener((button, checked) ->
                PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean("muted", checked).apply());
        view.findViewById(R.id.settingsBackButton).setOnClickListener(new SettingsBackListener(this));
        view.findViewById(R.id.settingsResyncButton).setOnClickListener(new SettingsResyncListener(this));
        view.findViewById(R.id.settingsTutorialButton).setOnClickListener(new SettingsTutorialListener(this));
        return view;
    }
}
