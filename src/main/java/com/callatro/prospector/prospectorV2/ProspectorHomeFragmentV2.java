/*
 * Shows how many of the phone's contacts sit in each prospecting status, and hosts two child
 * screens: an activity feed and a follow-up list. onCreateView wires the header buttons. It adds
 * the child screens only on a fresh start, because the child fragment manager restores them itself
 * after recreation. Each onStart loads the contacts in the background and tallies them by status.
 * It then writes the tallies into the five count views and passes them to the host activity.
 */
package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.R;
import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * Prospector's root: the counts per status (also sent to the server), the activity feed and the
 * follow-up list.
 */
public class ProspectorHomeFragmentV2 extends Fragment {
    /**
     * Index i is also status type i, so the tally at index i is shown in the view COUNT_IDS[i].
     */
    private static final int[] COUNT_IDS = {R.id.homePendingCount, R.id.homeColdCount, R.id.homeHotCount,
            R.id.homeUnworkableCount, R.id.homeWonCount};
    private OnProspectorInteractionListener mListener;
    private View mView;

    public static ProspectorHomeFragmentV2 newInstance() {
        return new ProspectorHomeFragmentV2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_prospector_home_v2, container, false);
        mView.findViewById(R.id.homeMenuButton).setOnClickListener(v -> mListener.toggleSideMenu());
        mView.findViewById(R.id.homeSettingsButton).setOnClickListener(
                v -> mListener.replaceFragmentAddBackstack(ProspectorSettingsFragmentV2.newInstance("", "")));
        // A non-null saved state means the children already exist and will be restored, so adding
        // them again would stack duplicates.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.homeActivityContainer, new ProspectorActivityFragmentV2())
                    .replace(R.id.homeFollowUpContainer, new ProspectorFollowUpListFragmentV2())
                    .commit();
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                int[] counts = new int[COUNT_IDS.length];
                for (Contact contact : contacts) {
                    // Each contact's status type must lie from 0 to 4, the range of this array.
                    counts[contact.getStatusType()]++;
                }
                for (int i = 0; i < COUNT_IDS.length; i++) {
                    ((TextView) mView.findViewById(COUNT_IDS[i])).setText(String.valueOf(counts[i]));
                }
                // The listener gets the tallies in a different order: the figure shown in the hot
                // count view first, then cold, pending, unworkable and won. For example, tallies
                // {3,1,2,0,4} are sent as 2,1,3,0,4.
                mListener.sendCountsToServer(counts[2], counts[1], counts[0], counts[3], counts[4]);
            }
        });
    }
}
