/*
 * Stores string values under string keys in a per-user SQLite table, one row per key stamped with
 * its last write time. One shared instance serves all callers; createTable must have run on a
 * database before get or set touch it, and both choose the database by user id through
 * getWritableDbAt.
 */
package com.mivovio.sixin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbAccessBase;
import app.policy.Logger;

public class CacheTable extends DbAccessBase {
    private static final String TAG = CacheTable.class.getSimpleName();

    public static final String TABLE_NAME = "cache";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_UPDATE_TIME = "update_time";

    /**
     * The key is the primary key, which lets set overwrite an existing row instead of adding a
     * second one.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ("
            + COLUMN_KEY + " TEXT PRIMARY KEY, "
            + COLUMN_VALUE + " TEXT,"
            + COLUMN_UPDATE_TIME + " INTEGER NOT NULL"
            + ");";

    private static CacheTable singleton;

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public synchronized static CacheTable getInstance() {
        if (singleton == null) {
            singleton = new CacheTable();
        }
        return singleton;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public String get(int userId, String key) {

        // The limit clause is appended to the WHERE text, so at most one row comes back.
        Cursor cursor = getWritableDbAt(userId).query(TABLE_NAME, null, COLUMN_KEY + " = ? limit 1",
                new String[]{key}, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached only when no row matches; a stored null value returns null from the branch above
        // without this warning.
        Logger.w(TAG, "no value for key: " + key);
        return null;
    }

    public void set(int userId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        values.put(COLUMN_UPDATE_TIME, System.currentTimeMillis());

        // replace inserts the row or, when the key already exists, replaces the old row, so
        // update_time reflects the latest set for that key.
        getWritableDbAt(userId).replace(TABLE_NAME, null, values);
    }

}
