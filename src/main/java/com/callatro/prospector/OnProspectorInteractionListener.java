/*
 * Callbacks a host activity provides to prospector screens: contacts permission request and
 * result, fragment replacement with or without back stack, side menu and drawer lock, user name
 * and picture, media library, and sending five activity counts to the server.
 */
package com.callatro.prospector;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public interface OnProspectorInteractionListener {
    void setContactPermissionCallback(Prospector.ContactPermissionCallback contactPermissionCallback);

    void requestReadContactPermission();

    void replaceFragmentAddBackstack(Fragment fragment);
    public void replaceFragmentNoBackstack(Fragment fragment);

    void toggleSideMenu();

    void setDrawerLockMode(int mode);
    String getFullName();

    void openMediaLibrary();

    @Nullable
    String getProfilePicURL();

    void sendCountsToServer(int businessCardsScanned, int businessCardsRead, int emailMarketingSent, int scheduledMeetings, int appointmentsScheduled);

}
