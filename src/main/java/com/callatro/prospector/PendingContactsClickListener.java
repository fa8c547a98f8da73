/*
 * Click handler that opens ContactsManagerFragment built with argument 4 through the home
 * fragment's listener, keeping the previous screen on the back stack.
 */
package com.callatro.prospector;

import android.view.View;

class PendingContactsClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    PendingContactsClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentAddBackstack(ContactsManagerFragment.newInstance(4));
    }
}
