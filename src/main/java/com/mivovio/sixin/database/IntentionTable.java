/*
 * Keeps, for each intention id, the sender id and the service id it was sent to. insertIntention
 * stores a mapping and keeps the first one recorded for an intention id. getServiceIdByIntentionId
 * reads the service id back and returns -1 when either the database or the row is missing.
 */
package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.provider.SixinContract;

/**
 * 记录一条询单的发送者和客服的ID，对应返回的JSON
 */
public class IntentionTable extends BaseTable {
    public static final String TABLE_NAME = "intention";
    /**
     * chat_list is nested under the intention path, so CONTENT_URI_CHAT_LIST ends in
     * intention/chat_list.
     */
    public static final String PATH = "intention"; // 询单id的表
    public static final String PATH_CHAT_LIST = "chat_list";
    private static IntentionTable sIntentionTable;

    // 询单ID
    public static final String COLUMN_INTENTION_ID = "intention_id";
    // 询单发送者ID
    public static final String COLUMN_SENDER_ID = "sender_id";
    // 询单的接受者ID
    public static final String COLUMN_SERVICE_ID = "service_id";
    public static final String COLUMN_CREATE_TIME = "create_time";

    /**
     * Table-qualified forms of two column names, built by fullColumnName from the table name and
     * the bare column name.
     */
    public static final String COLUMN_SERVICE_ID_FULL = fullColumnName(TABLE_NAME, COLUMN_SERVICE_ID);
    public static final String COLUMN_INTENTION_ID_FULL = fullColumnName(TABLE_NAME, COLUMN_INTENTION_ID);

    /**
     * The declared type LONG contains no "INT", so SQLite gives create_time NUMERIC affinity;
     * integer timestamps are still stored as integers. insertIntention relies on intention_id
     * being UNIQUE.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + BaseColumns._ID + " INTEGER PRIMARY KEY, "
            + COLUMN_INTENTION_ID + " TEXT UNIQUE NOT NULL, "
            + COLUMN_SENDER_ID + " INTEGER NOT NULL, "
            + COLUMN_SERVICE_ID + " INTEGER NOT NULL, "
            + COLUMN_CREATE_TIME + " LONG NOT NULL" + ");";
    public static final Uri CONTENT_URI =
            SixinContract.BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH).build();
    public static final Uri CONTENT_URI_CHAT_LIST = CONTENT_URI.buildUpon()
            .appendEncodedPath(PATH_CHAT_LIST).build();

    public synchronized static IntentionTable getInstance() {
        if (sIntentionTable == null) {
            sIntentionTable = new IntentionTable();
        }
        return sIntentionTable;
    }

    /**
     * 根据询单ID查询接受者ID，查不到返回-1
     */
    public int getServiceIdByIntentionId(String intentionId) {
        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return -1;
        }

        // Selects only service_id; at most one row can match because intention_id is unique.
        Cursor cur = db.query(TABLE_NAME, new String[]{COLUMN_SERVICE_ID},
                COLUMN_INTENTION_ID + " = ?", new String[]{intentionId}, null, null, null, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                int serviceIndex = cur.getColumnIndex(COLUMN_SERVICE_ID);
                return cur.getInt(serviceIndex);
            } else {
                return -1;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    public long insertIntention(Intention intention) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return -1;
        }
        // CONFLICT_IGNORE leaves the stored row untouched on a repeated intention_id, so the first
        // sender and service recorded for an intention are kept.
        return db.insertWithOnConflict(TABLE_NAME, null, intention.toContentValues(),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Appends the id as a path segment, e.g. id 3 adds "/3" to CONTENT_URI.
     */
    public static Uri buildIntentionUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
