/*
 * Shows the contacts list filtered by the selected tab. onCreateView builds the tabs from a string
 * array and selects the tab passed to newInstance. onResume loads the contacts in the background,
 * first calling Contact.clearContactsArrayList when a new contact was just requested. showTab then
 * filters mContacts by the selected tab into a fresh adapter. Tab changes refilter the loaded list
 * without reloading it. A row tap pushes ProspectDetailsFragment through the host listener, and
 * the add button starts the system contact-insert screen.
 */
package com.callatro.prospector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * The contacts by status, one tab each: 0 all, 1 active (cold or hot), 2 hot, 3 on ice, 4 pending,
 * 5 won, 6 unworkable, 7 with a follow-up. A row opens the contact's details; a new phone contact
 * can be added, and the list is re-read on return.
 */
public class ContactsManagerFragment extends Fragment {
    private static final String ARG_TAB = "tab";
    /** The status each of tabs 2..6 shows. */
    private static final int[] TAB_STATUS = {-1, -1, 2, 1, 0, 4, 3};
    /**
     * Set by the add button and consumed in the next onResume, which then clears Contact's list
     * before reloading.
     */
    boolean hasSentNewContactRequest;
    private OnProspectorInteractionListener mListener;
    private ListView mList;
    private TabLayout mTabs;
    /**
     * Null until the first background load finishes; tab selection waits for it.
     */
    private ArrayList<Contact> mContacts;

    public static ContactsManagerFragment newInstance(int tab) {
        ContactsManagerFragment fragment = new ContactsManagerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts_manager, container, false);
        view.findViewById(R.id.contactsManagerBackButton).setOnClickListener(new BackClickListener(this));
        view.findViewById(R.id.contactsManagerAddButton).setOnClickListener(new AddContactClickListener(this));
        mList = (ListView) view.findViewById(R.id.contactsManagerList);
        mTabs = (TabLayout) view.findViewById(R.id.contactsManagerTabs);
        for (String title : getResources().getStringArray(R.array.prospector_contacts_tabs)) {
            mTabs.addTab(mTabs.newTab().setText(title));
        }
        // Selected before the listener is added, so this first selection does not call showTab;
        // the list is drawn when the load in onResume completes. The argument must be a valid tab
        // index, or getTabAt returns null.
        mTabs.getTabAt(getArguments().getInt(ARG_TAB)).select();
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mContacts != null) { // the list may still be loading
                    showTab();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The item comes from the adapter, so it is the filtered contact shown in that row, not
        // the entry at the same index in mContacts.
        mList.setOnItemClickListener((parent, v, position, id) ->
                mListener.replaceFragmentAddBackstack(ProspectDetailsFragment.newInstance((Contact) parent.getItemAtPosition(position))));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before loading, so the list is cleared only once per add.
        if (hasSentNewContactRequest) {
            hasSentNewContactRequest = false;
            Contact.clearContactsArrayList();
        }
        // Runs on every resume, so coming back from the contacts app or the details screen rereads
        // the list.
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                mContacts = contacts;
                // isAdded skips drawing when the callback arrives after the fragment has left its
                // activity.
                if (isAdded()) {
                    showTab();
                }
            }
        });
    }

    private void showTab() {
        // Tab 0 shows everything and tab 1 shows status 1 or 2. Tabs 2 to 6 each show the single
        // status from TAB_STATUS, and tab 7 shows contacts with a follow-up. Any other position
        // shows nothing.
        int tab = mTabs.getSelectedTabPosition();
        ArrayList<Contact> shown = new ArrayList<>();
        for (Contact contact : mContacts) {
            int status = contact.getStatusType();
            // Example: on tab 4, TAB_STATUS[4] is 0, so only status-0 contacts pass. The range
            // check runs first, so TAB_STATUS is never indexed with tab 0, 1 or 7.
            boolean in = tab == 0
                    || (tab == 1 && (status == 1 || status == 2))
                    || (tab == 7 && contact.hasFollowUp())
                    || (tab >= 2 && tab <= 6 && status == TAB_STATUS[tab]);
            if (in) {
                shown.add(contact);
            }
        }
        // simple_list_item_1 is a TextView, so getView sets the contact's name directly instead of
        // relying on toString.
        mList.setAdapter(new ArrayAdapter<Contact>(getActivity(), android.R.layout.simple_list_item_1, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((android.widget.TextView) row).setText(getItem(position).getName());
                return row;
            }
        });
    }

    static class BackClickListener
        implements View.OnClickListener
    {
        final ContactsManagerFragment fragment;

        BackClickListener(ContactsManagerFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // Pops this screen off the activity's back stack.
            this.fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    static class AddContactClickListener
        implements View.OnClickListener
    {
        final ContactsManagerFragment fragment;

        AddContactClickListener(ContactsManagerFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // Set before launching, so onResume on return knows to clear the list and reload it.
            this.fragment.hasSentNewContactRequest = true;
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            this.fragment.startActivity(intent);
        }
    }
}
