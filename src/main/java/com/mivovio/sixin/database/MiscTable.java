/*
 * Defines a small key/value table for app-wide flags and counters, together with the content URI,
 * MIME types and SQL used to reach it. Each setting is one row whose key column is unique, so
 * writing a key again replaces its earlier row instead of adding a second one. Flags are stored as
 * the text "1" or "0" constants declared below. A lazily created singleton and static helpers for
 * table creation and item URIs complete the class.
 */
package com.mivovio.sixin.database;

import android.content.ContentUris;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.mivovio.sixin.provider.SixinContract;

public class MiscTable extends BaseTable implements BaseColumns {
    public static final String PATH = "misc";
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI
            .buildUpon()
            .appendPath(PATH)
            .build();
    public static final String TYPE = "vnd.android.cursor.dir/com.mivovio.sixin/"
            + MiscTable.PATH;
    public static final String TYPE_ITEM = "vnd.android.cursor.item/com.mivovio.sixin/"
            + MiscTable.PATH;
    public static final String TABLE_NAME = MiscTable.PATH;
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    /**
     * UNIQUE ON CONFLICT REPLACE makes a plain insert with an existing key delete the old row and
     * insert the new one, so the row for that key may get a new _id.
     */
    public static final String SQL_CREATE_MISC_TABLE =
            "CREATE TABLE " + MiscTable.TABLE_NAME +
            " (" +
            MiscTable._ID + " INTEGER PRIMARY KEY, " +
            MiscTable.COLUMN_KEY + " TEXT UNIQUE ON CONFLICT REPLACE, " +
            MiscTable.COLUMN_VALUE + " TEXT" +
            ");";
    public static final String KEY_RECENT_SCHEDULE = "recent_schedule";
    //friend application
    public static final String KEY_NEW_FRIEND_APPLICATION = "friend_application";
    public static final String HAS_FRIEND_APPLICATION = "1";
    public static final String NO_FRIEND_APPLICATION = "0";
    

    /**
     * No flag constants are paired with this key here.
     */
    public static final String KEY_ENQUIRY_EXPRESS_UNREAD_COUNT = "enquiry_express_unread_count";
    public static final String KEY_SYSTEM_RECOMMENDATION = "system_recommendation";
    public static final String NO_SYSTEM_RECOMMENDATION = "0";
    public static final String HAS_SYSTEM_RECOMMENDATION = "1";
    
    public static final String KEY_EXPLORE_UNREAD = "explore_unread";
    public static final String NO_UNREAD_EXPLORE = "0";
    public static final String HAS_UNREAD_EXPLORE = "1";
    
    /**
     * Created on the first call to getInstance and then reused.
     */
    private static MiscTable sInstance = null;

    public static synchronized MiscTable getInstance() {
        if (sInstance == null) {
            sInstance = new MiscTable();
        }
        return sInstance;
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_MISC_TABLE);
    }

    /**
     * For id 5 this yields CONTENT_URI with "/5" appended.
     */
    public static Uri buildMiscUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
