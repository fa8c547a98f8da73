package com.callatro.prospector.prospectorV2;

import android.view.View;

import com.callatro.prospector.contact.Contact;

class ProspectorSettingsFragmentV2$8 implements View.OnClickListener {
    final ProspectorSettingsFragmentV2 fragment;

    ProspectorSettingsFragmentV2$8(ProspectorSettingsFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Opens the tutorial only when contacts are loaded, after clearing earlier tutorial item
        // fragments.
        if (Contact.getContacts() != null) {
            // The tag comes from Class.getClass(), which gives the name of java.lang.Class and not
            // the tutorial item class.
            fragment.removeFragmentsByTag(ProspectorTutorialItemFragmentV2.class.getClass().getName());
            fragment.mProspectorListener.replaceFragmentAddBackstack(ProspectorTutorialV2.newInstance());
        }
    }
}
