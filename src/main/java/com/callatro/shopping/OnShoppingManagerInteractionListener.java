package com.callatro.shopping;

import android.support.v4.app.Fragment;

/**
 * Callbacks to be provided by the host of the shopping screens.
 */

public interface OnShoppingManagerInteractionListener {
    /**
     * Navigation and menu hooks for the shopping screens, with and without adding to the back
     * stack.
     */
    void replaceFragmentNoBackstack(Fragment fragment);

    void replaceFragmentAddBackstack(Fragment fragment);

    void toggleSideMenu();

    /**
     * Invoked once a shopping flow has finished with success, so the host picks the next screen.
     */
    void loadFragmentAfterShoppingSuccess();
}
