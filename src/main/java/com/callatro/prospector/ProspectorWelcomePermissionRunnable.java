/*
 * Posted by ProspectorWelcomePermissionCallback. It replaces the welcome screen with the
 * contacts-loading screen and adds no back-stack entry.
 */
package com.callatro.prospector;

class ProspectorWelcomePermissionRunnable implements Runnable {

    final ProspectorWelcomePermissionCallback callback;

    ProspectorWelcomePermissionRunnable(ProspectorWelcomePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.mListener.replaceFragmentNoBackstack(new LoadingContactsFragment());
    }
}
