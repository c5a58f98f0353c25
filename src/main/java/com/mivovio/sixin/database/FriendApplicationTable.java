/*
 * Stores friend requests, one row per apply_id, each tied to a contact. onApplyFriendship writes a
 * request, and when its status is accepted it also marks the matching user as a friend through
 * UserTable. getByContactId has three outcomes: a stored application, an empty one with status -1
 * when none is stored, and null when the query gives no cursor.
 */
package com.mivovio.sixin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;

public class FriendApplicationTable extends BaseTable {
    public static final String TABLE_NAME = "friend_application";
    public static final String COLUMN_APPLY_ID = "apply_id";
    // 这个ID是该消息是谁发给谁，而不管谁是否是申请者
    // 比如，有加好友消息的会话列表所取到的就是这个会话，也可能就是聊天消息
    public static final String COLUMN_CONTACT_ID = "contact_id";
    /**
     * Id of whoever sent the request, which may differ from contact_id.
     */
    public static final String COLUMN_APPLYER = "applyer";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_CREATE_TIME = "create_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_MESSAGE = "message";

    /**
     * Values for COLUMN_STATUS. getByContactId uses -1, outside this range, to mean that no
     * application is stored.
     */
    public static final int STATUS_SYSTEM_RECOMMENDATION = 1;
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_REJECTED = 3;
    public static final int STATUS_ACCEPTED = 4;

    private static FriendApplicationTable singleton;

    /**
     * apply_id is TEXT PRIMARY KEY ON CONFLICT REPLACE, so even a plain insert with an existing
     * apply_id replaces the earlier row.
     */
    private static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_APPLY_ID + " TEXT PRIMARY KEY ON CONFLICT REPLACE, " +
                    COLUMN_CONTACT_ID + " INTEGER NOT NULL, " +
                    COLUMN_APPLYER + " INTEGER NOT NULL, " +
                    COLUMN_STATUS + " INTEGER NOT NULL, " +
                    COLUMN_CREATE_TIME + " INTEGER NOT NULL, " +
                    COLUMN_UPDATE_TIME + " INTEGER NOT NULL, " +
                    COLUMN_MESSAGE + " TEXT " +
                    ");";

    public synchronized static FriendApplicationTable getInstance() {
        if (singleton == null) {
            singleton = new FriendApplicationTable();
        }
        return singleton;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * ALTER TABLE fails when the message column already exists; swallowing that exception lets
     * this run on every upgrade.
     */
    public static void tryAddMessageColumn(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME +
                    " ADD COLUMN " + COLUMN_MESSAGE + " TEXT ");
        } catch (Exception e) {
            // column already exists
        }
    }

    public FriendApplication getByContactId(SQLiteDatabase db, int contactId) {
        // "limit 1" is carried at the end of the selection string, right after the WHERE
        // condition. Passing a groupBy, orderBy or limit argument to this call would place clauses
        // after it and break the SQL. Only one row is taken when a contact has several
        // applications.
        Cursor cur = db.query(TABLE_NAME, null, COLUMN_CONTACT_ID + "=? limit 1",
                new String[]{Integer.toString(contactId)}, null, null, null);
        try {
            if (null != cur) {
                if (cur.moveToFirst()) {
                    return FriendApplication.fromCursor(cur);
                } else {
                    FriendApplication application = new FriendApplication();
                    // Status -1 signals that nothing is stored, so callers get an object instead
                    // of null.
                    application.setStatus(-1);
                    return application;
                }
            }
            return null;
        } finally {
            if (null != cur) {
                cur.close();
            }
        }
    }

    public long replace(FriendApplication application) {
        return replace(getWritableDatabase(), application);
    }

    /**
     * Returns -1 when db is null; otherwise returns the result of SQLite replace.
     */
    public long replace(SQLiteDatabase db, FriendApplication application) {
        if (null == db) {
            return -1;
        }
        return db.replace(TABLE_NAME, null, application.toContentValues());
    }

    /**
     * Removes every application for the contact, not only one.
     */
    public void deleteApplications(SQLiteDatabase db, int contactId) {
        db.delete(TABLE_NAME, COLUMN_CONTACT_ID + " = ?"
                , new String[]{
                Integer.toString(contactId)
        });
    }

    /**
     * db must be non-null: the application is written straight to it.
     */
    public void onApplyFriendship(SQLiteDatabase db, int contactId, FriendApplication application) {
        // 存储好友请求的消息
        db.replace(FriendApplicationTable.TABLE_NAME, null, application.toContentValues());

        // Only an accepted request touches the user. The user is read from the same db, given
        // relationship 1 (already a friend) and saved through UserTable.
        if (application.getStatus() == FriendApplicationTable.STATUS_ACCEPTED) {
            // 更新user
            User user = UserTable.getInstance().getUserById(db, contactId);
            // 1: 已是好友
            user.setRelationship(1);
            UserTable.getInstance().replace(user);
        }
    }
}
