/*
 * Lists the contacts whose status type is 2 and opens a tapped contact's details with a back-stack
 * entry. The contacts come from Contact's shared cache through a callback posted to the main
 * thread, so the list stays empty until that callback runs.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * V1: the hot contacts to work, opened after ten hot sorts; a row opens the contact's details.
 */
public class WorkContactsFragment extends Fragment {
    private OnProspectorInteractionListener mListener;

    public WorkContactsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnProspectorInteractionListener; any other host makes
        // this cast throw.
        mListener = (OnProspectorInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_contacts, container, false);
        final ListView list = (ListView) view.findViewById(R.id.workContactsList);
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // hot and names are filled in the same order, so a row's position in the adapter
                // is also its index in hot.
                final ArrayList<Contact> hot = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                for (Contact contact : contacts) {
                    if (contact.getStatusType() == 2) {
                        hot.add(contact);
                        names.add(contact.getName());
                    }
                }
                list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, names));
                // The lambda captures hot, so a tap always resolves against the same list this
                // adapter was built from.
                list.setOnItemClickListener((parent, v, position, id) ->
                        mListener.replaceFragmentAddBackstack(ProspectDetailsFragment.newInstance(hot.get(position))));
            }
        });
        return view;
    }
}
