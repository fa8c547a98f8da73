/*
 * Posted by ProspectorWelcomeStartListener when permission was already granted. It replaces the
 * welcome screen with the loading screen and keeps no back-stack entry.
 */
package com.callatro.prospector;

class ProspectorWelcomeStartRunnable implements Runnable {

    final ProspectorWelcomeStartListener listener;

    ProspectorWelcomeStartRunnable(ProspectorWelcomeStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mListener.replaceFragmentNoBackstack(new LoadingContactsFragment());
    }
}
