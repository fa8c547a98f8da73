/*
 * Defines the SQLite schema for contacts and their activities, email addresses and phone numbers,
 * and creates it on first open through SQLiteOpenHelper. The KEY_ and DATABASE_TABLE_ constants
 * give column and table names to code that queries these tables. The three child tables each point
 * to a contacts row through id_contact with ON DELETE CASCADE.
 */
package com.callatro.prospector.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ContactsDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "ContactsDbAdapter";

    // Contact Table Information
    public static final String KEY_ROWID = "_id";
    public static final String KEY_CONTACT_NAME = "name";
    public static final String KEY_CONTACT_NOTE = "note";
    public static final String KEY_CONTACT_LAST_UPDATED_DATE = "last_updated_date";
    public static final String KEY_CONTACT_STATUS = "status";
    public static final String KEY_CONTACT_PHOTO_URI = "photo_uri";
    public static final String KEY_CONTACT_SCHEDULE_DATE = "schedule_date";

    // Activity Table Information
    public static final String KEY_ACTIVITY_STATUS_TYPE = "type";
    public static final String KEY_ACTIVITY_DATETIME = "date_time";
    public static final String KEY_ACTIVITY_TITLE = "title";

    // Foreign Information
    public static final String KEY_FOREIGN_CONTACT = "id_contact";

    // Email Table Information
    public static final String KEY_EMAIL_TYPE = "type";
    public static final String KEY_EMAIL_ADDRESS = "address";

    // Number Table Information
    public static final String KEY_PHONE_TYPE = "type";
    public static final String KEY_PHONE_NUMBER = "number";

    // Database information
    private static final String DATABASE_NAME = "ContactsData";
    public static final String DATABASE_TABLE_CONTACTS = "contacts";
    public static final String DATABASE_TABLE_ACTIVITIES = "activities";
    public static final String DATABASE_TABLE_EMAIL_ADDRESSES = "emails";
    public static final String DATABASE_TABLE_PHONE_NUMBERS = "phones";

    // Database version
    private static final int DATABASE_VERSION = 1;

    /**
     * An "_id integer primary key" column aliases SQLite's rowid, so an insert without _id gets
     * the next row id. Name is the only required column, and dates are stored as integers.
     */
    private static final String CREATE_TBL_CONTACTS = "create table "+ DATABASE_TABLE_CONTACTS +" (_id integer primary key, " +
            "name text not null, " +
            "note text, " +
            "last_updated_date integer, " +
            "status integer, " +
            "photo_uri text, " +
            "schedule_date integer" +
            ");";

     /**
      * Each activity row needs a type, a time and an owning contact. The cascade removes a
      * contact's activities only while foreign key enforcement is on for the connection, which
      * SQLite leaves off by default.
      */
     private static final String CREATE_TBL_ACTIVITIES = "create table "+ DATABASE_TABLE_ACTIVITIES +" (" +
            "_id integer primary key, " +
            "type integer not null, " +
            "date_time integer not null, " +
            "id_contact integer not null, " +
            "foreign key(id_contact) references "+ DATABASE_TABLE_CONTACTS +"(_id) ON DELETE CASCADE" +
            ");";

    private static final String CREATE_TBL_EMAIL_ADDRESSES = "create table "+ DATABASE_TABLE_EMAIL_ADDRESSES +" (" +
            "_id integer primary key, " +
            "address text , " +
            "type integer , " +
            "id_contact integer not null, " +
            "foreign key(id_contact) references "+ DATABASE_TABLE_CONTACTS +"(_id) ON DELETE CASCADE" +
            ");";
    
    /** type = 0 for custom, 1 for home,  2 for mobile, 3 for work,  6 for pager, 7 for other */
    private static final String CREATE_TBL_PHONE_NUMBERS = "create table "+ DATABASE_TABLE_PHONE_NUMBERS + " (" +
            "_id integer primary key, " +
            "number text, " +
            "type integer, " +
            "id_contact integer not null, " +
            "foreign key(id_contact) references "+ DATABASE_TABLE_CONTACTS + "(_id) ON DELETE CASCADE" +
            ");";
    
    

    /**
     * Only names the database and its version. The file is opened, and onCreate or onUpgrade run,
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    public ContactsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called only when no database file exists yet, so a schema change here reaches existing
     * installs only by raising DATABASE_VERSION and handling it in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate() called");
        db.execSQL(CREATE_TBL_CONTACTS);
        db.execSQL(CREATE_TBL_ACTIVITIES);
        db.execSQL(CREATE_TBL_EMAIL_ADDRESSES);
        db.execSQL(CREATE_TBL_PHONE_NUMBERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "+ newVersion);

        // Branches on the stored version. Once DATABASE_VERSION rises to 2, an install at version
        // 1 takes the first case, while any other old version is only logged and its tables stay
        // as they were.
        switch (oldVersion) {
            case 1:
                db.execSQL("DROP TABLE IF EXISTS oldContacts");
                break;

            default:
                Log.wtf(TAG, "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which is not supported!!!");
                break;
        }
    }

}
