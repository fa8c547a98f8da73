/*
 * Click handler that, through the home fragment's listener, opens ContactsManagerFragment built
 * with argument 3 and adds it to the back stack.
 */
package com.callatro.prospector;

import android.view.View;

class ColdContactsClickListener implements View.OnClickListener {
    final ProspectorHomeFragment fragment;

    ColdContactsClickListener(final ProspectorHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mListener.replaceFragmentAddBackstack(ContactsManagerFragment.newInstance(3));
    }
}
