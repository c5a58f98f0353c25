/*
 * Opens the sixin.db SQLite database at schema version 16 and provides helpers that read rows back
 * as ContentValues. onOpen turns on foreign key enforcement for every writable connection.
 * getInstance lazily creates one shared helper from the application instance. The class also
 * exposes CREATE TABLE statements for the friend application table and the last polled message
 * table.
 */
package com.mivovio.sixin.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivovio.sixin.SixinApplication;

public class SixinOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = SixinOpenHelper.class.getSimpleName();

    public static final int VERSION = 16;
    public static final String DATABASE_NAME = "sixin.db";

    /**
     * UNIQUE (main_user_id, user_id) ON CONFLICT IGNORE means a second insert for the same pair is
     * dropped silently and leaves the first row unchanged.
     */
    public static final String SQL_CREATE_FRIEND_APPLICATION_TABLE = "CREATE TABLE friend_application (_id INTEGER PRIMARY KEY, main_user_id INTEGER, user_id INTEGER, apply_user_id INTEGER NOT NULL, update_time INTEGER NOT NULL, status INTEGER NOT NULL, CONSTRAINT unique_ids UNIQUE (main_user_id, user_id) ON CONFLICT IGNORE);";
    /**
     * Holds one row per main_user_id. A later insert for the same user is ignored, so changing
     * last_message_id or last_sync_time needs an update.
     */
    public static final String SQL_CREATE_LAST_POLLED_MESSAGE_TABLE = "CREATE TABLE last_polled_message (_id INTEGER PRIMARY KEY, main_user_id INTEGER UNIQUE ON CONFLICT IGNORE NOT NULL, last_message_id TEXT, last_sync_time INTEGER );";

    private static SixinOpenHelper singleton = null;

    public static SixinOpenHelper getInstance() {
        if (singleton == null) {
            singleton = new SixinOpenHelper(SixinApplication.getInstance());
        }
        return singleton;
    }

    public SixinOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * Turn on support for foreign keys
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite's foreign_keys setting is per connection and off by default, so it is set on
        // every open. Read-only connections skip it.
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys = ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Copy the current row of the cursor into a ContentValues
     */
    public static ContentValues cursorRowToContentValues(Cursor cursor) {
        ContentValues contentValues = new ContentValues();

        String[] columns = cursor.getColumnNames();

        // The cursor must already be positioned on a row. Values keep their SQLite storage class:
        // an INTEGER column comes back as a Long even if it was written as an int, and a REAL
        // column as a Double.
        for (int i = 0, size = columns.length; i < size; i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    contentValues.putNull(columns[i]);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    contentValues.put(columns[i], cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    contentValues.put(columns[i], cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    contentValues.put(columns[i], cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    contentValues.put(columns[i], cursor.getDouble(i));
                    break;
                default:
                    break;
            }
        }
        return contentValues;
    }

    public ContentValues getContentValuesById(String tableName, long id) {
        // Works for any table that has an _id column. The table name goes into the query exactly
        // as given.
        SQLiteDatabase db = getReadableDatabase();
        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(id)};
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        try {
            // The first moveToNext moves from before the first row to the first row. When no row
            // matches, the method returns null, and the cursor is closed on both paths.
            if (cursor.moveToNext()) {
                ContentValues contentValues = cursorRowToContentValues(cursor);
                return contentValues;
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }

}
