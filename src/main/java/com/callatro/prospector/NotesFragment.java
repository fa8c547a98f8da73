package com.callatro.prospector;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.callatro.prospector.contact.ActivityUpdate;
import com.callatro.prospector.contact.Contact;

/**
 * V1: edits a contact's note inside the host; a changed note is saved, and logged, when left.
 */
public class NotesFragment extends Fragment {
    private Contact mContact;
    private EditText mNote;

    public static NotesFragment newInstance(Contact contact) {
        NotesFragment fragment = new NotesFragment();
        fragment.mContact = contact;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes_v2, container, false);
        view.findViewById(R.id.notesCloseButton).setOnClickListener(new NotesFragment$1(this));
        mNote = (EditText) view.findViewById(R.id.notesText);
        mNote.setText(mContact.getNote());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        String note = mNote.getText().toString();
        if (!note.equals(mContact.getNote() == null ? "" : mContact.getNote())) {
            mContact.setNote(note);
            mContact.saveActivity(getActivity(), ActivityUpdate.TYPE_ADDED_NOTE);
        }
    }
}
