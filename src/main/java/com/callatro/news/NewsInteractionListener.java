/*
 * Callback through which the side menu is toggled open or closed.
 */
package com.callatro.news;

public interface NewsInteractionListener {
    void toggleSideMenu();
}
