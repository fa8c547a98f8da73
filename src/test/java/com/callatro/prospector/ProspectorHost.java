package com.callatro.prospector;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/** Test host for prospector screens: a plain activity with MainActivity's container and listener. */
public class ProspectorHost extends AppCompatActivity implements OnProspectorInteractionListener {
    public int[] sentCounts;
    public Fragment lastReplaced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        // the game screens report their page views for the signed-in user
        com.Valrenor.itworks.Main.CurrentUser = new com.callatro.login.User();
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    @Override
    public void setContactPermissionCallback(Prospector.ContactPermissionCallback contactPermissionCallback) {
    }

    @Override
    public void requestReadContactPermission() {
    }

    @Override
    public void replaceFragmentAddBackstack(Fragment fragment) {
        lastReplaced = fragment;
    }

    @Override
    public void replaceFragmentNoBackstack(Fragment fragment) {
        lastReplaced = fragment;
    }

    @Override
    public void toggleSideMenu() {
    }

    @Override
    public void setDrawerLockMode(int mode) {
    }

    @Override
    public String getFullName() {
        return "";
    }

    @Override
    public void openMediaLibrary() {
    }

    @Override
    public String getProfilePicURL() {
        return null;
    }

    @Override
    public void sendCountsToServer(int hot, int cold, int pending, int unworkable, int won) {
        sentCounts = new int[]{hot, cold, pending, unworkable, won};
    }
}
