/*
 * Keeps received notifications in a local SQLite table so they can be listed per user later. The
 * helper creates the table on first open. addNotification and getNotifications each open the
 * database themselves, so callers only need to construct the helper with a Context. Rows are
 * filtered by user ID on read.
 */
package com.quariro.bedayasystem.Notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quariro.bedayasystem.model.Notification;

import java.util.ArrayList;

public class DateBaseNotification extends SQLiteOpenHelper {


    /**
     * Name of the database file on the device; every instance of this helper opens the same file.
     */
    private static String DATABASE_NAME = "ThekaDateBase";


    // Notification table name
    private static final String TABLE_ITEMS = "Notification";

    // Notification table column names
    private static final String KEY_ID = "notificationID";
    private static final String KEY_USERID = "userID";
    private static final String KEY_DESCRIPTION = "notificationDesc";
    private static final String KEY_TITLE = "notificationTitle";
    /**
     * Raising this makes onUpgrade run, which discards all stored rows.
     */
    private static final int DATABASE_VERSION = 1;



    // Create table SQL query

    private static final String CREATE_TABLE_ITEMS = ""
            + "CREATE TABLE " + TABLE_ITEMS + "("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + KEY_USERID+ " TEXT,"
            + KEY_TITLE + " TEXT,"
            + KEY_DESCRIPTION + " TEXT"
            + " );";


    /**
     * Only records the names; the file and table are created on the first getWritableDatabase
     * call.
     */
    public DateBaseNotification(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ITEMS);

    }

    /**
     * Upgrades keep no data: the table is dropped and recreated empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);

        // Create tables again
        onCreate(db);

    }


    /**
     * The address argument is stored in the title column, and getNotifications later reads that
     * column back as the address.
     */
    public void addNotification(String userId, String address, String description) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USERID, userId);
        values.put(KEY_TITLE, address);
        values.put(KEY_DESCRIPTION, description);

        // insert row
        long rowId = db.insert(TABLE_ITEMS, null, values);
        // The handle is closed right after the single insert, since each call opens its own.
        db.close();

        // SQLiteDatabase.insert returns -1 on failure and otherwise the new row ID; both outcomes
        // are only logged, at error level, and nothing is thrown.
        if (rowId == -1) {
            Log.e("** insert", "failed");
        } else {
            Log.e("** insert", "done");
        }

    }

        /**
         * Returns every row for the user in table order, or an empty list when none match; the
         * user ID itself is not set on the returned objects.
         */
        public ArrayList<Notification> getNotifications(String userID){
            ArrayList<Notification> notification = new ArrayList<>();
            String selectQuery = "SELECT  * FROM " + TABLE_ITEMS + " WHERE " + KEY_USERID + " = ?";

            SQLiteDatabase db = this.getWritableDatabase();
            // The ID is bound to the placeholder rather than joined into the SQL text; a null ID
            // becomes the text null through String.valueOf.
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userID)});

            // moveToFirst is false for an empty result, which skips the loop and leaves the list
            // empty.
            if (c.moveToFirst()) {
                do {
                    Notification temp = new Notification();
                    // The autoincrement key is read back as a string, e.g. 7 becomes "7".
                    temp.setId(c.getString(c.getColumnIndex(KEY_ID)));
                    temp.setAddress(c.getString(c.getColumnIndex(KEY_TITLE)));
                    temp.setDescription(c.getString(c.getColumnIndex(KEY_DESCRIPTION)));
                    notification.add(temp);
                } while (c.moveToNext());
            }
            c.close();
            return notification;
        }

}
