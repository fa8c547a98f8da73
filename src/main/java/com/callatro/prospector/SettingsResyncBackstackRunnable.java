/*
 * Posted after a resync permission grant. It pushes the resync screen with a back-stack entry, so
 * Back returns to the previous screen.
 */
package com.callatro.prospector;

class SettingsResyncBackstackRunnable implements Runnable {

    final SettingsResyncPermissionCallback callback;

    SettingsResyncBackstackRunnable(SettingsResyncPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.listener.fragment.mListener.replaceFragmentAddBackstack(new ResyncContactsFragment());
    }
}
