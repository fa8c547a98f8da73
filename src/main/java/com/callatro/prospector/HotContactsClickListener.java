/*
 * Click handler that asks the home fragment's listener to show ContactsManagerFragment built with
 * argument 2, pushing it onto the back stack.
 */
package com.callatro.prospector;

import android.view.View;

class HotContactsClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    HotContactsClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentAddBackstack(ContactsManagerFragment.newInstance(2));
    }
}
