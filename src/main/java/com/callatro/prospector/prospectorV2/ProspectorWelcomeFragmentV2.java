/*
 * Introductory screen that obtains READ_CONTACTS before moving on to the contact import screen. If
 * the permission is already held, the start button goes straight to the import. If the system says
 * a rationale should be shown, it shows the no-permission view; otherwise it asks the host to
 * request the permission. The host reports the answer through the callback set in onCreateView. A
 * grant only raises mPushToLoadingContactsFragment, and onResume then performs the replacement; a
 * denial shows the no-permission view. Click and callback handlers are static nested classes that
 * hold the fragment in a field.
 */
package com.callatro.prospector.prospectorV2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.Prospector;
import com.callatro.prospector.R;

/**
 * First prospector screen: explains the game and asks for READ_CONTACTS before the import.
 */
public class ProspectorWelcomeFragmentV2 extends Fragment {
    OnProspectorInteractionListener mListener;
    /**
     * Set by a granted permission and consumed by the next onResume.
     */
    boolean mPushToLoadingContactsFragment;
    private View mNoPermissions;

    public static ProspectorWelcomeFragmentV2 newInstance(String param1, String param2) {
        return new ProspectorWelcomeFragmentV2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_welcome_v2, container, false);
        mNoPermissions = view.findViewById(R.id.welcomeNoPermissions);
        view.findViewById(R.id.welcomeMenuButton).setOnClickListener(new MenuClickListener(this));
        view.findViewById(R.id.welcomeStartButton).setOnClickListener(new StartClickListener(this));
        // Set again with each new view, so the permission answer reaches this instance.
        mListener.setContactPermissionCallback(new PermissionCallback(this));
        return view;
    }

    /** The permission answer arrives before onResume; a grant goes on to the import here. */
    @Override
    public void onResume() {
        super.onResume();
        if (mPushToLoadingContactsFragment) {
            // Cleared before replacing, so a later resume does not start the import a second time.
            mPushToLoadingContactsFragment = false;
            // Not added to the back stack, so Back from the import does not return to this screen.
            mListener.replaceFragmentNoBackstack(LoadingContactsFragmentV2.newInstance());
        }
    }

    /**
     * The view is hidden until a denial or a rationale case; nothing here hides it again.
     */
    void showNoPermissions() {
        mNoPermissions.setVisibility(View.VISIBLE);
    }

    static class PermissionCallback implements Prospector.ContactPermissionCallback {
        final ProspectorWelcomeFragmentV2 fragment;

        PermissionCallback(ProspectorWelcomeFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCallback(boolean success) {
            Log.d("ProspectorWelcomeFragV2", "prospector.contactpermissioncallback");
            if (success) {
                // User Granted Permission
                fragment.mPushToLoadingContactsFragment = true;
            } else {
                // User Denied permission
                fragment.showNoPermissions();
            }
        }
    }

    static class MenuClickListener implements View.OnClickListener {
        final ProspectorWelcomeFragmentV2 fragment;

        MenuClickListener(ProspectorWelcomeFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.mListener.toggleSideMenu();
        }
    }

    static class StartClickListener implements View.OnClickListener {
        final ProspectorWelcomeFragmentV2 fragment;

        StartClickListener(ProspectorWelcomeFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) fragment.mListener,
                        Manifest.permission.READ_CONTACTS)) {
                    Log.d("ProspectorWelcomeFragV2", "should show permission Rationale");
                    fragment.showNoPermissions();

                } else {

                    // No explanation needed, we can request the permission.
                    fragment.mListener.requestReadContactPermission();
                }
            } else {
                Log.d("ProspectorWelcomeFragV2", "Permission Request Skipped");
                // User already Granted permissions
                Handler handler = new Handler();
                handler.post(new StartRunnable(this));
            }
        }
    }

    static class StartRunnable implements Runnable {
        final StartClickListener clickListener;

        StartRunnable(StartClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void run() {
            clickListener.fragment.mListener.replaceFragmentNoBackstack(LoadingContactsFragmentV2.newInstance());
        }
    }
}
