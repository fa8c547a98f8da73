/*
 * Host callbacks letting event screens push fragments onto the back stack and toggle the side
 * menu.
 */
package com.callatro.events;

import android.support.v4.app.Fragment;

public interface OnEventInteraction {
    public void replaceFragmentAddBackstack(Fragment f);
    public void toggleSideMenu();
}
