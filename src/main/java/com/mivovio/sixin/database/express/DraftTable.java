/*
 * Keeps one draft_count text value per session_id in the Draft table: save adds a row, update
 * changes the value of an existing row, and getDate reads it back. Because the key ignores
 * conflicts, a second save for a known session keeps the first value, so changing it needs update.
 */
package com.mivovio.sixin.database.express;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.sixin.database.BaseTable;

public class DraftTable extends BaseTable {
    private static DraftTable singleton;
    public  static final String TABLE_NAME = "Draft";

    public static final String PATH = TABLE_NAME;
    public static final String Session_id = "session_id";
    public static final String Draft_count = "draft_count";
    private static final String SQL_CreateTable = "CREATE TABLE " + TABLE_NAME + "(" +
            Session_id + " TEXT PRIMARY KEY ON CONFLICT IGNORE," +
            Draft_count + " varchar);";

    private static final String TAG = "DraftTable";

    public synchronized static DraftTable getInstance() {
        if (singleton == null) {
            singleton = new DraftTable();
        }
        return singleton;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CreateTable);
    }

    public void save(String session_id, String draft_count) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Session_id,session_id);
        values.put(Draft_count,draft_count);
        db.insert(TABLE_NAME, null,values);
    }

    /**
     * Returns the value from the first matching row. When no database is available or the session
     * has no row, it returns the literal text "null", so callers compare against that text rather
     * than a null reference.
     */
    public String getDate (String session_id) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return "null";
        }
        Cursor cursor = db.rawQuery("select draft_count from Draft where session_id=?", new String[]{session_id});
        if (cursor.moveToFirst()){
            String draft = cursor.getString(cursor.getColumnIndex("draft_count"));
            cursor.close();
            return draft;
        }
        cursor.close();
        return "null";
    }

    /**
     * Only touches an existing row; for an unknown session no row matches and nothing is written.
     */
    public void update (String session_id, String draft_count) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Draft_count, draft_count);
        db.update(TABLE_NAME, values, "session_id=?", new String[]{session_id});
    }

}
