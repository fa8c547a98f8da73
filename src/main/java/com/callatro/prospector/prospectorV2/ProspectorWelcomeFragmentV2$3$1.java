package com.callatro.prospector.prospectorV2;

/**
 * Swaps in the loading-contacts fragment without adding it to the back stack.
 */
class ProspectorWelcomeFragmentV2$3$1 implements Runnable {
    final ProspectorWelcomeFragmentV2$3 clickListener;

    ProspectorWelcomeFragmentV2$3$1(ProspectorWelcomeFragmentV2$3 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.fragment.mListener.replaceFragmentNoBackstack(LoadingContactsFragmentV2.newInstance());
    }
}
