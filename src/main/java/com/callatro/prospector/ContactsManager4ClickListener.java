package com.callatro.prospector;

import android.view.View;

class ContactsManager4ClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    ContactsManager4ClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentAddBackstack(ContactsManagerFragment.newInstance(4));
    }
}
