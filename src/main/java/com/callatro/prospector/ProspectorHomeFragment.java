/*
 * Shows the home screen: counts of contacts per status, a mute toggle, and buttons that open
 * settings, the side menu and the hot, cold and pending lists. Each time the fragment starts it
 * loads the contacts in the background and tallies them by status into the five count views. It
 * then passes the tallies to the host to send to the server. The mute state is read from the
 * default shared preferences when the view is created.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * V1 prospector home: counts per status (sent to the server), the lists by status, settings
 * (whence the tutorial and the game) and the mute toggle.
 */
public class ProspectorHomeFragment extends Fragment {
    /**
     * Count views in status order: 0 pending, 1 cold, 2 hot, 3 unworkable, 4 won; a contact's
     * status number is the index its count goes to.
     */
    private static final int[] COUNT_IDS = {R.id.homePendingCount, R.id.homeColdCount, R.id.homeHotCount,
            R.id.homeUnworkableCount, R.id.homeWonCount};
    OnProspectorInteractionListener mListener;
    boolean muted;
    SharedPreferences prefs;
    ImageView muteButton;
    private View mView;

    public ProspectorHomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnProspectorInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_prospector_home, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Mute is stored under the "muted" key of the default preferences, not in the app's named
        // preferences file.
        muted = prefs.getBoolean("muted", false);
        muteButton = (ImageView) mView.findViewById(R.id.muteButton);
        muteButton.setImageResource(muted ? R.drawable.icon_mute : R.drawable.icon_unmute);
        muteButton.setOnClickListener(new MuteToggleClickListener(this));
        mView.findViewById(R.id.homeMenuButton).setOnClickListener(new SideMenuToggleClickListener(this));
        mView.findViewById(R.id.homeSettingsButton).setOnClickListener(new OpenSettingsClickListener(this));
        mView.findViewById(R.id.homeHotButton).setOnClickListener(new HotContactsClickListener(this));
        mView.findViewById(R.id.homeColdButton).setOnClickListener(new ColdContactsClickListener(this));
        mView.findViewById(R.id.homePendingButton).setOnClickListener(new PendingContactsClickListener(this));
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only when the view is created, so the counts refresh when the
        // user comes back from a list or from settings.
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                int[] counts = new int[COUNT_IDS.length];
                for (Contact contact : contacts) {
                    counts[contact.getStatusType()]++;
                }
                for (int i = 0; i < COUNT_IDS.length; i++) {
                    ((TextView) mView.findViewById(COUNT_IDS[i])).setText(String.valueOf(counts[i]));
                }
                // The host takes the counts in the order hot, cold, pending, unworkable, won, so
                // counts {4, 1, 2, 0, 3} are sent as 2, 1, 4, 0, 3.
                mListener.sendCountsToServer(counts[2], counts[1], counts[0], counts[3], counts[4]);
            }
        });
    }
}
