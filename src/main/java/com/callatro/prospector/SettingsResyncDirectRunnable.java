/*
 * Posted when permission was already granted. It pushes the resync screen with a back-stack entry.
 */
package com.callatro.prospector;

class SettingsResyncDirectRunnable implements Runnable {

    final SettingsResyncListener listener;

    SettingsResyncDirectRunnable(SettingsResyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mListener.replaceFragmentAddBackstack(new ResyncContactsFragment());
    }
}
