package com.callatro.prospector;

import android.view.View;

class ContactsManager3ClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    ContactsManager3ClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentAddBackstack(ContactsManagerFragment.newInstance(3));
    }
}
