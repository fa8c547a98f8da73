/*
 * Finds the contact whose id was passed as an argument and shows its note in an editable field. On
 * pause, the field is compared with the stored note; if they differ, the note is replaced and an
 * added-note activity is logged, which also saves the contact.
 */
package com.callatro.prospector.prospectorV2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callatro.prospector.R;
import com.callatro.prospector.contact.ActivityUpdate;
import com.callatro.prospector.contact.Contact;

import java.util.ArrayList;

/**
 * Edits a contact's note; a changed note is saved, and logged, when the screen is left.
 */
public class NotesFragmentV2 extends Fragment {
    private static final String ARG_CONTACT_ID = "contactId";
    private Contact mContact;
    private EditText mNote;

    public static NotesFragmentV2 newInstance(long contactId) {
        NotesFragmentV2 fragment = new NotesFragmentV2();
        Bundle args = new Bundle();
        args.putLong(ARG_CONTACT_ID, contactId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes_v2, container, false);
        view.findViewById(R.id.notesCloseButton).setOnClickListener(new CloseClickListener(this));
        mNote = (EditText) view.findViewById(R.id.notesText);
        // Arguments must come from newInstance; without them getArguments returns null and this
        // line throws.
        final long id = getArguments().getLong(ARG_CONTACT_ID);
        Contact.getContactsListInBackground(getActivity(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> contacts) {
                // mContact stays null until this callback runs, and stays null if no contact has
                // the id.
                for (Contact contact : contacts) {
                    if (contact.getID() == id) {
                        mContact = contact;
                        mNote.setText(contact.getNote());
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        String note = mNote.getText().toString();
        // A null note counts as empty, so pausing with an untouched blank field saves nothing,
        // while typing text into it saves and logs once.
        if (mContact != null && !note.equals(mContact.getNote() == null ? "" : mContact.getNote())) {
            mContact.setNote(note);
            mContact.saveActivity(getActivity(), ActivityUpdate.TYPE_ADDED_NOTE);
        }
    }

    static class CloseClickListener implements View.OnClickListener {
        final NotesFragmentV2 fragment;

        CloseClickListener(NotesFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Finishing the host activity pauses this fragment, and onPause is where the note is
            // saved.
            fragment.getActivity().finish();
        }
    }
}
