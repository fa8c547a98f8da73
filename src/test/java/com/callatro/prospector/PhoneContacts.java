/*
 * Serves a test's contact rows under ContactsContract's authority, so the app's import code reads
 * them as it would read the phone's. It also reads back what the app stored. fill() replaces the
 * shared rows and registers the provider, and install() also runs the app's background import and
 * waits for the list it returns. stored() formats a contact's saved status and activity types from
 * ContactsDbHelper's database as "status [t1,t2]". query() answers the contacts list and, for any
 * other URI, a lookup filtered by the contact id given as the first selection argument.
 */
package com.callatro.prospector;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.callatro.prospector.contact.Contact;
import com.callatro.prospector.contact.ContactsDbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.Backend;

/** The phone's contacts provider, filled by a test: rows of {id, name, phone or null, email or null}. */
public class PhoneContacts extends ContentProvider {
    /**
     * Static, so the provider instance Robolectric creates reads the rows the test supplied; every
     * test in the process shares it.
     */
    static final ArrayList<Object[]> rows = new ArrayList<>();

    /** Registers the provider with the given rows and grants READ_CONTACTS. */
    public static void fill(Object[]... contacts) {
        // Clearing first makes each fill replace the rows instead of adding to them, which the
        // resync test relies on when it refills with two contacts.
        rows.clear();
        for (Object[] row : contacts) {
            rows.add(row);
        }
        // Registered under ContactsContract.AUTHORITY, so the app's queries on contact URIs reach
        // query() below.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Fills the provider, and imports the rows as the app does. */
    public static ArrayList<Contact> install(Object[]... contacts) {
        fill(contacts);
        Contact.clearContactsArrayList();
        // The callback may come from another thread, and the AtomicReference hands its list safely
        // to the test thread waiting below.
        AtomicReference<ArrayList<Contact>> result = new AtomicReference<>();
        Contact.getContactsListInBackground(RuntimeEnvironment.getApplication(), new Contact.DoneCallback() {
            @Override
            public void done(ArrayList<Contact> list) {
                result.set(list);
            }
        });
        Backend.waitUntil(() -> result.get() != null);
        return result.get();
    }

    /** The status stored for a contact, and the types of its logged activities, from the app's database. */
    public static String stored(long id) {
        // Opens the app's own contacts database through its helper, so the reads see what the
        // screens saved.
        SQLiteDatabase db = new ContactsDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery("select status from contacts where _id = ?", new String[]{String.valueOf(id)})) {
            // The contact must have a row: with none, getInt on the empty cursor throws.
            c.moveToFirst();
            out.append(c.getInt(0)).append(" [");
        }
        // Lists activity types in insertion order (by _id), comma-separated, with isLast keeping
        // off a trailing comma. For example, activities 2 then 8 give "2,8", and no activities
        // give "0 []" for a status-0 contact.
        try (Cursor c = db.rawQuery("select type from activities where id_contact = ? order by _id", new String[]{String.valueOf(id)})) {
            while (c.moveToNext()) {
                out.append(c.getInt(0)).append(c.isLast() ? "" : ",");
            }
        }
        return out.append("]").toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Columns follow the caller's projection, and addRow needs exactly as many values as
        // columns. The projection must therefore have three columns for the contacts URI and two
        // for phone and email lookups.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // The contacts list returns every row as id and name, with null in the third column
            // whatever that column is.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor.addRow(new Object[]{row[0], row[1], null});
            } else if (String.valueOf(row[0]).equals(args[0])) {
                // The phone URI yields the phone, the email URI the email, and any other URI null.
                Object value = uri.equals(Phone.CONTENT_URI) ? row[2] : uri.equals(Email.CONTENT_URI) ? row[3] : null;
                if (value != null) {
                    // A null phone or email adds no row, so a contact with neither has no numbers
                    // or addresses. Email rows also get Phone.TYPE_MOBILE as their type.
                    cursor.addRow(new Object[]{value, Phone.TYPE_MOBILE});
                }
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since the rows live in the static list.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
