/*
 * Keeps one process-wide list of contacts in a static cache, which a background thread fills by
 * merging the phone's address book into the local database, when permitted, and then reading every
 * row back. Callers get the list through getContactsListInBackground, whose callback always runs
 * on the main thread. clearContactsArrayList forces the next call to reload. Instances are changed
 * in memory through setters and persisted with save or saveActivity, which rewrite the contact row
 * and its whole activity log in one transaction.
 */
package com.callatro.prospector.contact;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * A prospect: a phone contact copied into the ContactsData database, with its sort status, note,
 * follow-up date and activity log.
 */
public class Contact {
	/**
	 * Read without a lock by getContactsListInBackground and assigned the loaded list under the
	 * Contact.class lock; volatile makes the list the worker thread publishes visible to the main
	 * thread.
	 */
	private static volatile ArrayList<Contact> sContacts;

	private long id;
	private String name;
	private String note;
	private int statusType;
	private Uri photoUri;
	private Date scheduleDate;
	private ArrayList<PhoneNumber> phoneNumbers = new ArrayList<>();
	private ArrayList<EmailAddress> emailAddresses = new ArrayList<>();
	private ArrayList<ActivityUpdate> activityUpdates = new ArrayList<>();

	/**
	 * Both methods run on the main thread through a Handler post; onProgressUpdate is optional and
	 * fires only while a phone import runs.
	 */
	public interface DoneCallback {
		void done(ArrayList<Contact> contacts);

		default void onProgressUpdate(float percentProgress) {
		}
	}

	/** The shared list, null until loaded. */
	public static ArrayList<Contact> getContacts() {
		return sContacts;
	}

	public static void clearContactsArrayList() {
		sContacts = null;
	}

	/**
	 * Hands the shared list to the callback on the main thread. When it is not loaded yet, a
	 * background thread first copies the phone's contacts into the database (if READ_CONTACTS is
	 * granted), then reads every contact from the database.
	 */
	public static void getContactsListInBackground(Context context, final DoneCallback callback) {
		// The application context is kept so the worker thread holds no reference to the caller's
		// activity.
		final Context app = context.getApplicationContext();
		final Handler main = new Handler(Looper.getMainLooper());
		final ArrayList<Contact> cached = sContacts;
		// Even a cached list is delivered through a post and not directly, so done never runs
		// before this method returns.
		if (cached != null) {
			main.post(new Runnable() {
				public void run() {
					callback.done(cached);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// one load at a time; callers that waited get the list the first one loaded
				synchronized (Contact.class) {
					// Progress updates go only to the callback of the thread that does the load; a
					// caller that waited gets done alone.
					if (sContacts == null) {
						ContactsDbHelper helper = new ContactsDbHelper(app);
						SQLiteDatabase db = helper.getWritableDatabase();
						// Without the permission, the import is skipped and only what the database
						// already holds is loaded.
						if (ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
							importPhoneContacts(app, db, callback, main);
						}
						sContacts = load(db);
						helper.close();
					}
				}
				final ArrayList<Contact> contacts = sContacts;
				main.post(new Runnable() {
					public void run() {
						callback.done(contacts);
					}
				});
			}
		}).start();
	}

	/** Upserts each phone contact by its _ID, keeping the local status, note and follow-up. */
	private static void importPhoneContacts(Context context, SQLiteDatabase db, final DoneCallback callback, Handler main) {
		Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI},
				null, null, null);
		// A null cursor ends the import before the transaction starts, with no progress reported.
		if (c == null) {
			return;
		}
		int count = c.getCount();
		int done = 0;
		// All upserts and child-row rewrites run in one transaction, committed only when
		// setTransactionSuccessful runs after the loop.
		db.beginTransaction();
		while (c.moveToNext()) {
			long id = c.getLong(0);
			String name = c.getString(1);
			// A contact with no display name is stored with an empty name instead of null.
			if (name == null) {
				name = "";
			}
			ContentValues values = new ContentValues();
			values.put(ContactsDbHelper.KEY_CONTACT_NAME, name);
			values.put(ContactsDbHelper.KEY_CONTACT_PHOTO_URI, c.getString(2));
			String[] idArg = {String.valueOf(id)};
			// The update sets only name and photo, so a known contact keeps its status, note and
			// follow-up; when no row has this id, a new row is inserted with status 0.
			if (db.update(ContactsDbHelper.DATABASE_TABLE_CONTACTS, values, ContactsDbHelper.KEY_ROWID + "=?", idArg) == 0) {
				values.put(ContactsDbHelper.KEY_ROWID, id);
				values.put(ContactsDbHelper.KEY_CONTACT_STATUS, 0);
				db.insert(ContactsDbHelper.DATABASE_TABLE_CONTACTS, null, values);
			}
			// Phone and email rows are deleted and then copied again, so numbers or addresses
			// removed from the phone disappear here too.
			db.delete(ContactsDbHelper.DATABASE_TABLE_PHONE_NUMBERS, ContactsDbHelper.KEY_FOREIGN_CONTACT + "=?", idArg);
			db.delete(ContactsDbHelper.DATABASE_TABLE_EMAIL_ADDRESSES, ContactsDbHelper.KEY_FOREIGN_CONTACT + "=?", idArg);
			copyRows(context, db, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, idArg,
					ContactsDbHelper.DATABASE_TABLE_PHONE_NUMBERS, ContactsDbHelper.KEY_PHONE_NUMBER, ContactsDbHelper.KEY_PHONE_TYPE);
			copyRows(context, db, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.CONTACT_ID,
					ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE, idArg,
					ContactsDbHelper.DATABASE_TABLE_EMAIL_ADDRESSES, ContactsDbHelper.KEY_EMAIL_ADDRESS, ContactsDbHelper.KEY_EMAIL_TYPE);
			// Progress is the share of contacts done: with a count of 4 it reports 25, 50, 75 and
			// 100; an empty cursor never enters the loop, so a count of 0 is never divided by.
			final float progress = 100f * ++done / count;
			main.post(new Runnable() {
				public void run() {
					callback.onProgressUpdate(progress);
				}
			});
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		c.close();
	}

	/**
	 * Copies one contact's value and type columns from a provider table into a local child table,
	 * tagged with the contact id in string form; a null cursor copies nothing.
	 */
	private static void copyRows(Context context, SQLiteDatabase db, Uri uri, String contactIdColumn, String valueColumn,
								 String typeColumn, String[] idArg, String table, String valueKey, String typeKey) {
		Cursor rows = context.getContentResolver().query(uri, new String[]{valueColumn, typeColumn}, contactIdColumn + "=?", idArg, null);
		if (rows == null) {
			return;
		}
		while (rows.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put(valueKey, rows.getString(0));
			values.put(typeKey, rows.getInt(1));
			values.put(ContactsDbHelper.KEY_FOREIGN_CONTACT, idArg[0]);
			db.insert(table, null, values);
		}
		rows.close();
	}

	/**
	 * Reads all contact rows ordered by name, and for each one runs three more queries to fill its
	 * phone numbers, email addresses and activity log; child rows come in whatever order the
	 * database returns them.
	 */
	private static ArrayList<Contact> load(SQLiteDatabase db) {
		ArrayList<Contact> contacts = new ArrayList<>();
		Cursor c = db.query(ContactsDbHelper.DATABASE_TABLE_CONTACTS, new String[]{ContactsDbHelper.KEY_ROWID,
				ContactsDbHelper.KEY_CONTACT_NAME, ContactsDbHelper.KEY_CONTACT_NOTE, ContactsDbHelper.KEY_CONTACT_STATUS,
				ContactsDbHelper.KEY_CONTACT_PHOTO_URI, ContactsDbHelper.KEY_CONTACT_SCHEDULE_DATE}, null, null, null, null,
				ContactsDbHelper.KEY_CONTACT_NAME);
		while (c.moveToNext()) {
			Contact contact = new Contact();
			contact.id = c.getLong(0);
			contact.name = c.getString(1);
			contact.note = c.getString(2);
			contact.statusType = c.getInt(3);
			// Null columns stay null: a missing photo gives a null Uri and a missing schedule
			// gives a null Date.
			contact.photoUri = c.isNull(4) ? null : Uri.parse(c.getString(4));
			contact.scheduleDate = c.isNull(5) ? null : new Date(c.getLong(5));
			String[] idArg = {String.valueOf(contact.id)};
			Cursor rows = db.query(ContactsDbHelper.DATABASE_TABLE_PHONE_NUMBERS, new String[]{ContactsDbHelper.KEY_PHONE_TYPE,
					ContactsDbHelper.KEY_PHONE_NUMBER}, ContactsDbHelper.KEY_FOREIGN_CONTACT + "=?", idArg, null, null, null);
			while (rows.moveToNext()) {
				contact.phoneNumbers.add(new PhoneNumber(contact.id, rows.getInt(0), rows.getString(1)));
			}
			rows.close();
			rows = db.query(ContactsDbHelper.DATABASE_TABLE_EMAIL_ADDRESSES, new String[]{ContactsDbHelper.KEY_EMAIL_TYPE,
					ContactsDbHelper.KEY_EMAIL_ADDRESS}, ContactsDbHelper.KEY_FOREIGN_CONTACT + "=?", idArg, null, null, null);
			while (rows.moveToNext()) {
				contact.emailAddresses.add(new EmailAddress(contact.id, rows.getInt(0), rows.getString(1)));
			}
			rows.close();
			rows = db.query(ContactsDbHelper.DATABASE_TABLE_ACTIVITIES, new String[]{ContactsDbHelper.KEY_ACTIVITY_STATUS_TYPE,
					ContactsDbHelper.KEY_ACTIVITY_DATETIME}, ContactsDbHelper.KEY_FOREIGN_CONTACT + "=?", idArg, null, null, null);
			while (rows.moveToNext()) {
				ActivityUpdate update = new ActivityUpdate(contact.id);
				update.setType(rows.getInt(0));
				update.setTimeInMillis(rows.getLong(1));
				contact.activityUpdates.add(update);
			}
			rows.close();
			contacts.add(contact);
		}
		c.close();
		return contacts;
	}

	/** Contacts with a photo first; the order is otherwise kept. */
	public static void sortContactsByPhoto(ArrayList<Contact> contacts) {
		// Ties keep their order because Collections.sort is stable. Worked: when a has a photo and
		// b has none, 0 - 1 = -1, so a sorts first.
		Collections.sort(contacts, new Comparator<Contact>() {
			public int compare(Contact a, Contact b) {
				return (a.photoUri == null ? 1 : 0) - (b.photoUri == null ? 1 : 0);
			}
		});
	}

	/** Writes the contact's row and its activity log. */
	public void save(Context context) {
		ContactsDbHelper helper = new ContactsDbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put(ContactsDbHelper.KEY_CONTACT_NAME, name);
		values.put(ContactsDbHelper.KEY_CONTACT_NOTE, note);
		values.put(ContactsDbHelper.KEY_CONTACT_STATUS, statusType);
		// Each save stamps the last-updated column with the current time; a null schedule date is
		// written as SQL null.
		values.put(ContactsDbHelper.KEY_CONTACT_LAST_UPDATED_DATE, System.currentTimeMillis());
		values.put(ContactsDbHelper.KEY_CONTACT_SCHEDULE_DATE, scheduleDate == null ? null : scheduleDate.getTime());
		String[] idArg = {String.valueOf(id)};
		db.update(ContactsDbHelper.DATABASE_TABLE_CONTACTS, values, ContactsDbHelper.KEY_ROWID + "=?", idArg);
		// The stored log is replaced wholesale by the in-memory list, so that list must hold every
		// update, not only new ones.
		db.delete(ContactsDbHelper.DATABASE_TABLE_ACTIVITIES, ContactsDbHelper.KEY_FOREIGN_CONTACT + "=?", idArg);
		for (ActivityUpdate update : activityUpdates) {
			ContentValues row = new ContentValues();
			row.put(ContactsDbHelper.KEY_ACTIVITY_STATUS_TYPE, update.getType());
			row.put(ContactsDbHelper.KEY_ACTIVITY_DATETIME, update.getTimeInMillis());
			row.put(ContactsDbHelper.KEY_FOREIGN_CONTACT, id);
			db.insert(ContactsDbHelper.DATABASE_TABLE_ACTIVITIES, null, row);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		helper.close();
	}

	/** Logs an activity of the given type, now, and saves the contact. */
	public void saveActivity(Context context, int type) {
		// The update is appended to this object's own list, so every holder of the cached list
		// sees it, and save then rewrites the full log.
		ActivityUpdate update = new ActivityUpdate(id);
		update.setType(type);
		update.setTime(new Date());
		activityUpdates.add(update);
		save(context);
	}

	public long getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Uri getPhotoUri() {
		return photoUri;
	}

	public ArrayList<PhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	public ArrayList<EmailAddress> getEmailAddresses() {
		return emailAddresses;
	}

	public int getStatusType() {
		return statusType;
	}

	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}

	/** As ScheduleFollowUpDialog: a time near the epoch means none. */
	public boolean hasFollowUp() {
		// 1000000 ms is about 16.7 minutes after the epoch; a stored time of 0, for example, reads
		// as no follow-up.
		return scheduleDate != null && scheduleDate.getTime() > 1000000;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public ArrayList<ActivityUpdate> getActivityUpdates() {
		return activityUpdates;
	}
}
