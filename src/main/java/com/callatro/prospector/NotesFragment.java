/*
 * Lets the user edit one contact's note and saves it when the fragment pauses. newInstance hands
 * over the contact, onCreateView fills the text box from it, and onPause compares the box with the
 * stored note. It writes the note and logs an added-note activity only when the text really
 * changed. The close button hides the soft keyboard and pops the back stack; leaving this way runs
 * onPause, which does the save.
 */
package com.callatro.prospector;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.callatro.prospector.contact.ActivityUpdate;
import com.callatro.prospector.contact.Contact;

/**
 * V1: edits a contact's note inside the host; a changed note is saved, and logged, when left.
 */
public class NotesFragment extends Fragment {
    private Contact mContact;
    private EditText mNote;

    /**
     * Nothing else in this class assigns mContact, so instances must be created through this
     * factory.
     */
    public static NotesFragment newInstance(Contact contact) {
        NotesFragment fragment = new NotesFragment();
        fragment.mContact = contact;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes_v2, container, false);
        view.findViewById(R.id.notesCloseButton).setOnClickListener(new CloseClickListener(this));
        mNote = (EditText) view.findViewById(R.id.notesText);
        mNote.setText(mContact.getNote());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        String note = mNote.getText().toString();
        // A null note counts as empty, so opening and closing an empty box for a contact with no
        // note saves nothing; typing "call back" stores it and adds one TYPE_ADDED_NOTE entry.
        if (!note.equals(mContact.getNote() == null ? "" : mContact.getNote())) {
            mContact.setNote(note);
            mContact.saveActivity(getActivity(), ActivityUpdate.TYPE_ADDED_NOTE);
        }
    }

    static class CloseClickListener
        implements View.OnClickListener
    {
        final NotesFragment fragment;

        CloseClickListener(NotesFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            view.requestFocus();
            InputMethodManager inputManager;
            if (view != null)
            {
                inputManager = (InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            // Hides the keyboard from whatever now has focus, if anything in the activity is focused.
            inputManager = (InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = this.fragment.getActivity().getCurrentFocus();
            if (focus != null)
                inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // Popping removes this fragment, and its onPause then saves any changed note.
            this.fragment.getFragmentManager().popBackStack();

        }
    }
}
