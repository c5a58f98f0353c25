/*
 * Stores the user's tag strings, each with a creation time, in a table where the tag text is
 * unique and required. Rows are written through insertColumn, replace or insertOrThrow, which
 * differ in how they react to a duplicate tag. They are read back as Tag objects through
 * Tag.fromCursor. Methods take either an open SQLiteDatabase or a user id; with a user id, the
 * database comes from UserDbOpenHelper for that user.
 */
package com.mivovio.sixin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.provider.UserDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TagTable extends BaseTable {
    public static final String PATH = "tag";
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI
            .buildUpon()
            .appendEncodedPath(PATH)
            .build();

    public static final String TABLE_NAME = "tag";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_CREATE_TIME = "create_time";

    public static final String COLUMN_ID_FULL = fullColumnName(TABLE_NAME, COLUMN_ID);
    public static final String COLUMN_TAG_FULL = fullColumnName(TABLE_NAME, COLUMN_TAG);
    public static final String COLUMN_CREATE_TIME_FULL = fullColumnName(TABLE_NAME, COLUMN_CREATE_TIME);

    public static final int TAG_MAX_LENGTH = 18;
    
    /**
     * Regex alternation matching one separator: ASCII comma, semicolon, backslash, vertical bar
     * and slash, the fullwidth comma, semicolon and vertical bar, the ideographic comma, and
     * newline.
     */
    public static final String sSeparatorPatternString = ",|;|\\\\|\\||，|；|、|\\｜|/|\\n";
    
    
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME +
                    " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY, " +
                    COLUMN_TAG + " TEXT UNIQUE NOT NULL, " +
                    COLUMN_CREATE_TIME + " INTEGER NOT NULL" +
                    ")";

    public static final String[] ALL_COLUMN = {COLUMN_ID, COLUMN_TAG, COLUMN_CREATE_TIME};

    private static TagTable sInstance = null;

    public static synchronized TagTable getInstance() {
        if (sInstance == null) {
            sInstance = new TagTable();
        }
        return sInstance;
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Stamps the row with the current time; a duplicate tag makes SQLiteDatabase.insert return -1
     * and nothing is written.
     */
    public static void insertColumn(SQLiteDatabase database, String tag) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TAG, tag);
        values.put(COLUMN_CREATE_TIME, System.currentTimeMillis());
        database.insert(TABLE_NAME, null, values);
    }

    /**
     * On a duplicate title the REPLACE conflict rule deletes the existing row and inserts a new
     * one, so the tag keeps its text but gets a fresh _id. Returns the new row id, or -1 on
     * failure.
     */
    public long replace(SQLiteDatabase database, Tag tag) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TAG, tag.getTitle());
        values.put(COLUMN_CREATE_TIME, tag.getCreateTime());
        return database.replace(TABLE_NAME, null, values);
    }

    /**
     * Unlike replace, a duplicate title throws SQLException here.
     */
    public long insertOrThrow(SQLiteDatabase database, Tag tag) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TAG, tag.getTitle());
        values.put(COLUMN_CREATE_TIME, tag.getCreateTime());
        return database.insertOrThrow(TABLE_NAME,null,values);
    }

    public Tag getTagByTag(int userId, String tagString) {
        return getTagByTag(UserDbOpenHelper.getInstance(userId).getWritableDatabase(), tagString);
    }

    /**
     * Exact, case-sensitive match on the tag text; returns the first row as a Tag, or null when
     * none matches, closing the cursor on both paths.
     */
    public Tag getTagByTag(SQLiteDatabase database, String tagString) {
        Cursor cursor = database.query(TABLE_NAME, null, COLUMN_TAG + " = ?", new String[]{tagString}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            Tag tag = Tag.fromCursor(cursor);
            cursor.close();
            return tag;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Deletes by tag text, not id; an absent tag removes nothing.
     */
    public void deleteTag(int userId, String tag) {
        SQLiteDatabase database = UserDbOpenHelper.getInstance(userId).getWritableDatabase();
        database.delete(TABLE_NAME, COLUMN_TAG + " = ?", new String[]{tag});
    }

    /**
     * Renames by id and leaves create_time untouched. If another row already holds tagString, the
     * conflict is ignored, the row stays as it was, and the count returned is 0.
     */
    public int updateTag(SQLiteDatabase database, long tagId, String tagString) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TAG, tagString);
        return database.updateWithOnConflict(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{Long.toString(tagId)}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns an empty list when the table is empty; no ORDER BY is given, so row order is
     * whatever SQLite yields.
     */
    public List<Tag> getAllTags(SQLiteDatabase database) {
        Cursor cursor = database.query(TABLE_NAME, ALL_COLUMN, null, null, null, null, null);
        List<Tag> tagList = new ArrayList<Tag>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    tagList.add(Tag.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tagList;
    }
    
}
