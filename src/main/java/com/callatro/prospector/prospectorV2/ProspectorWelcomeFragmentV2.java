package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.R;

/**
 * First prospector screen: explains the game and asks for READ_CONTACTS before the import.
 */
public class ProspectorWelcomeFragmentV2 extends Fragment {
    OnProspectorInteractionListener mListener;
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
        view.findViewById(R.id.welcomeMenuButton).setOnClickListener(new ProspectorWelcomeFragmentV2$2(this));
        view.findViewById(R.id.welcomeStartButton).setOnClickListener(new ProspectorWelcomeFragmentV2$3(this));
        mListener.setContactPermissionCallback(new ProspectorWelcomeFragmentV2$1(this));
        return view;
    }

    /** The permission answer arrives before onResume; a grant goes on to the import here. */
    @Override
    public void onResume() {
        super.onResume();
        if (mPushToLoadingContactsFragment) {
            mPushToLoadingContactsFragment = false;
            mListener.replaceFragmentNoBackstack(LoadingContactsFragmentV2.newInstance());
        }
    }

    void showNoPermissions() {
        mNoPermissions.setVisibility(View.VISIBLE);
    }
}
