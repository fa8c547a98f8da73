/*
 * Shows the notes screen for one contact. It reads the contact id from the starting intent and
 * places a NotesFragmentV2 for that id in the layout's container.
 */
package com.callatro.prospector.prospectorV2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.callatro.prospector.R;

public class NotesActivity extends AppCompatActivity {
    public static final String KEY_CONTACT_ID = "com.callatro.prospector.prospectorV2.KEY_CONTACT_ID";
    private long mContactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is passed on to the fragment as the contact id.
        mContactId = getIntent().getLongExtra(KEY_CONTACT_ID, 0);
        setContentView(R.layout.activity_notes);

        // No fragment transaction is committed once the activity is finishing.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, NotesFragmentV2.newInstance(mContactId))
                    .commit();
        }
    }
}
