/*
 * Callback through which the implementer is asked to toggle a side menu.
 */
package com.callatro.medialibrary;

public interface OnMediaLibraryInteractionListener {
    void toggleSideMenu();
}
