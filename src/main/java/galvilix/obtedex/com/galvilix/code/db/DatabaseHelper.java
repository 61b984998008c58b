/*
 * Persists the logged-in user's email and password in a one-table SQLite database. InsertUser
 * replaces whatever is stored, and getUser reads it back or returns null. Only those two fields
 * survive, so a User read back has every other field unset.
 */
package galvilix.obtedex.com.galvilix.code.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import galvilix.obtedex.com.galvilix.code.common.User;

/**
 * Keeps the logged-in user, so that the next start logs in again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "galvilix.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USER = "user";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key. The delete in InsertUser keeps it to one row, and NOT NULL rejects
        // a user missing either field.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (email TEXT NOT NULL, password TEXT NOT NULL)");
    }

    /**
     * Version 1 is the only schema, so nothing migrates; raising DATABASE_VERSION alone leaves the
     * table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // the given user replaces any stored one
    public void InsertUser(User user) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("email", user.getEmail());
        values.put("password", user.getPassword());
        // The delete and the insert commit together: an exception in either rolls both back and
        // keeps the old row.
        db.beginTransaction();
        try {
            db.delete(TABLE_USER, null, null);
            db.insert(TABLE_USER, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // null when nobody is stored
    public User getUser() {
        Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[]{"email", "password"}, null, null, null, null, null);
        try {
            // Only the first row is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setEmail(cursor.getString(0));
            user.setPassword(cursor.getString(1));
            return user;
        } finally {
            cursor.close();
        }
    }
}
