package com.callatro.prospector.prospectorV2;

import com.callatro.prospector.Prospector;

/**
 * Runs after the contacts permission prompt returns to the settings screen.
 */
class ProspectorSettingsFragmentV2$7$1 implements Prospector.ContactPermissionCallback {
    final ProspectorSettingsFragmentV2$7 clickListener;

    ProspectorSettingsFragmentV2$7$1(ProspectorSettingsFragmentV2$7 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCallback(boolean success) {
        // On grant, starts a sync only if one isn't already running; on denial, pops the back
        // stack when still attached.
        if (success && !clickListener.fragment.syncingContacts)
            clickListener.fragment.syncContacts();
        else if (!success && clickListener.fragment.getActivity() != null) {
            clickListener.fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
