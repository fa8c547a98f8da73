package com.callatro.timeline;

/**
 * Callback from the timeline fragment to its host.
 */
public interface TimelineInteractionListener {
    /**
     * Toggles the side menu open or closed.
     */
    public void toggleSideMenu();

}
