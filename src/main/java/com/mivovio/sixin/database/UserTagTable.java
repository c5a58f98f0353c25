/*
 * Stores the many-to-many links between users and tags in userTagTable, one row per (user_id,
 * tag_id) pair. Single links are added with insertData or replace. Whole sets are rebuilt by
 * deleting one side's rows and inserting the new list. setUserTagStrings first turns tag texts
 * into ids through TagTable, creating tags that are missing, then passes the ids to setUserTags.
 * getUsersOfTag reads the links back by joining with the user table, and callers reach the
 * instance methods through getInstance.
 */
package com.mivovio.sixin.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class UserTagTable extends BaseTable {
    private static final String TAG = UserTagTable.class.getSimpleName();

    public static final String TABLE_NAME = "userTagTable";
    public static final String PATH = "userTagTable";
    public static final Uri CONTENT_URI = SixinContract.BASE_CONTENT_URI.buildUpon().appendEncodedPath(PATH).build();
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_TAG_ID = "tag_id";
    public static final String[] ALL_COLUMN = {COLUMN_USER_ID, COLUMN_TAG_ID};
    public static final String COLUMN_USER_ID_FULL = fullColumnName(TABLE_NAME, COLUMN_USER_ID);

    /**
     * The unique clause turns a repeated (user_id, tag_id) pair into a silent no-op on plain
     * inserts. The foreign key drops a tag's links when its tag row is deleted, provided SQLite
     * foreign key enforcement is on.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
            " (" + COLUMN_USER_ID + " INTEGER, "
            + COLUMN_TAG_ID + " INTEGER, " +
            "unique(" + COLUMN_USER_ID + " ," + COLUMN_TAG_ID + ") ON conflict ignore, " +
            " foreign key(" + COLUMN_TAG_ID + ") references tag (_id) on delete cascade" +
            ")";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public static void insertData(SQLiteDatabase db, int userId, int tagId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_TAG_ID, tagId);
        db.insert(TABLE_NAME, null, values);
    }

    private static UserTagTable sInstance;

    public synchronized static UserTagTable getInstance() {
        if (sInstance == null) {
            sInstance = new UserTagTable();
        }
        return sInstance;
    }

    /**
     * REPLACE overrides the table's IGNORE clause, so an existing identical pair is deleted and
     * reinserted rather than skipped. Returns the new row id, or -1 when no writable database is
     * available or the write fails.
     */
    public long replace(long userId, long tagId) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_TAG_ID, tagId);

        long result = db.replace(TABLE_NAME, null, values);
        return result;
    }

    /**
     * Each text is looked up with TagTable.getTagByTag, and a missing one is inserted as a new Tag
     * built from the current time in milliseconds and the text. Example: for texts [a, b] where
     * only a exists, the list holds a's stored id plus b's newly inserted id.
     */
    public void setUserTagStrings(SQLiteDatabase db, int userId, List<String> tagStrings) {
        List<Long> tagIds = new ArrayList<Long>();
        for (String string : tagStrings) {
            Tag tag = TagTable.getInstance().getTagByTag(db, string);
            if (tag != null) {
                tagIds.add(tag.getTagId());
            } else {
                long tagId = TagTable.getInstance().insertOrThrow(db, new Tag(System.currentTimeMillis(), string));
                tagIds.add(tagId);
            }
        }

        setUserTags(userId, tagIds);
    }

    public void setUserTags(int userId, List<Long> tagIds) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return;
        }

        // All existing links of the user are removed first, so the list replaces rather than
        // extends them; an empty list leaves the user with no tags.
        db.delete(TABLE_NAME, COLUMN_USER_ID + " = ?", new String[]{Integer.toString(userId)});
        ContentValues values = new ContentValues();
        for (Long tagId : tagIds) {
            values.clear();
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_TAG_ID, tagId);
            // A tag id repeated in the list hits the unique clause and is skipped without an
            // exception.
            db.insertOrThrow(TABLE_NAME, null, values);
        }
    }

    /**
     * Mirrors setUserTags but is keyed on the tag: it clears every link of tagId on the given
     * database, then links each listed user.
     */
    public void setTagUsers(SQLiteDatabase db, long tagId, List<Integer> userIds) {
        int deletedCount = db.delete(TABLE_NAME, COLUMN_TAG_ID + " = ?", new String[]{Long.toString(tagId)});
        Logg.d(TAG, deletedCount + " user_tag deleted for tagId " + tagId);

        ContentValues values = new ContentValues();
        for (Integer userId : userIds) {
            values.clear();
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_TAG_ID, tagId);
            db.insertOrThrow(TABLE_NAME, null, values);
        }
    }

    public List<User> getUsersOfTag(SQLiteDatabase db, Tag tag) {
        Cursor queryCursor = db.query(TABLE_NAME, null,
                COLUMN_USER_ID_FULL + " = ?", new String[]{Long.toString(tag.getTagId())},
                null, null, null);
        LogUtils.logCursor(TAG, queryCursor);
        if (queryCursor != null) {
            queryCursor.close();
        }

        // Joining on user_id returns full user rows for each link of this tag, so each row can be
        // mapped by User.fromCursor. The result is empty when the tag has no links, and tag must
        // not be null because its id is read.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String tables = TABLE_NAME + " inner join user"
                + " on " + COLUMN_USER_ID_FULL + " = user.user_id";
        String[] selectionArgs = { Long.toString(tag.getTagId()) };
        String selection = COLUMN_TAG_ID + " = ?";

        qb.setTables(tables);
        Cursor cursor = qb.query(db, null, selection, selectionArgs, null, null, null);

        List<User> result = new ArrayList<User>();
        try {
            Logg.d(TAG, "tag: " + tag + ", cursor count: " + (cursor != null ? cursor.getCount() : 0));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    User user = User.fromCursor(cursor);
                    result.add(user);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}
