/*
 * Gives one process-wide access point to the app's content provider tables: messages, chat
 * sessions, users, enquiries and a misc key/value table. Most writes and queries go through an
 * AsyncQueryHandler so they do not run on the calling thread. Results come back through a
 * DbTaskListener, which is passed as the handler cookie and recognized by token in the overridden
 * callbacks. Methods whose names end in Block call the ContentResolver directly and block the
 * caller until the provider returns. In the misc table, keys such as friend_application and
 * explore_unread hold the strings "0" or "1".
 */
package com.mivovio.sixin.provider;

import android.content.AsyncQueryHandler;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.database.MiscTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.database.express.EnquiryExpressTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.webclient.RecentScheduleResponse;
import com.mivovio.sixin.webclient.user.InsertUserTask;
import com.mivovio.sixin.webclient.user.UserLoader;

/**
 * Database utility
 */
public class MyDbUtils {

    private static final String TAG = MyDbUtils.class.getSimpleName();

    /**
     * Tokens tag each async request so the callbacks can tell which one completed. Requests
     * started with token 0 never reach a listener. Delete results are not handled, because
     * onDeleteComplete is not overridden.
     */
    private static final int TOKEN_QUERY_LAST_MESSAGE_ID = 100;
    private static final int TOKEN_UPDATE_USER = 105;
    private static final int TOKEN_QUERY_CHAT_SESSION = 107;
    private static final int TOKEN_DELETE_MESSAGE = 109;
    private static MyDbUtils sInstance;


    private Context mContext;
    /**
     * Created once in the constructor and shared by every async method. Its completion callbacks
     * run on the thread whose Looper built it.
     */
    private AsyncQueryHandler mHandler;

    public interface DbTaskListener {
        void onDbTaskFinished(Object object);
    }

    private MyDbUtils(Context context) {
        mContext = context;

        mHandler = new AsyncQueryHandler(context.getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (token == TOKEN_QUERY_LAST_MESSAGE_ID) {
                    DbTaskListener dbTaskListener = (DbTaskListener) cookie;
                    String lastMsgId = null;
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            // With the time_created DESC ordering set in queryLastMessageId, the
                            // first row is the newest message of the session.
                            lastMsgId = cursor.getString(cursor.getColumnIndex("message_id"));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // The listener is called only when a message id was found, so a session with
                    // no messages produces no callback at all.
                    if (lastMsgId != null) {
                        dbTaskListener.onDbTaskFinished(lastMsgId);
                    }
                } else if (token == TOKEN_QUERY_CHAT_SESSION) {
                    try {
                        // The listener is called only if one was given and a matching row exists.
                        // When no session matches, the caller hears nothing.
                        if (cookie != null) {
                            if (cursor != null && cursor.moveToFirst()) {

                                DbTaskListener dbTaskListener = (DbTaskListener) cookie;
                                // fromCursor reads the row the cursor is on, which is the first
                                // matching session.
                                dbTaskListener.onDbTaskFinished(ChatSession.fromCursor(cursor));
                            }
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                } else {
                    super.onQueryComplete(token, cookie, cursor);
                }
            }

            @Override
            protected void onUpdateComplete(int token, Object cookie, int result) {
                // Only user updates report back, always with null and whatever the row count is.
                // An update that changes 0 rows still calls the listener.
                if (token == TOKEN_UPDATE_USER) {
                    if (cookie != null) {
                        DbTaskListener op = (DbTaskListener) cookie;
                        op.onDbTaskFinished(null);
                    }
                }

                super.onUpdateComplete(token, cookie, result);
            }
        };


    }

    /**
     * Keeps the application context, not the caller's. Because the AsyncQueryHandler is built in
     * the constructor, the thread that makes the first call must have a Looper, and the callbacks
     * arrive on that thread.
     */
    public static synchronized MyDbUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MyDbUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }


    public void addUser(int userId, User user, final DbTaskListener listener) {
        // The listener is called with null when the task reports it has finished. onError is
        // empty, so a failure produces no listener call.
        InsertUserTask task = new InsertUserTask(userId, user, new UserLoader.UserLoaderCallback() {
            @Override
            public void onLoadStart(int requestCode) {

            }

            @Override
            public void onLoadFinish(User user) {
                listener.onDbTaskFinished(null);
            }

            @Override
            public void onError(int requestCode, Throwable error) {

            }
        });
        task.execute();
    }

    public void deleteMessage(Message message) {
        long msgLocalId = message.getLocalId();
        // Deletes by the local row id (_id), not by the server message id, and reports no result.
        mHandler.startDelete(TOKEN_DELETE_MESSAGE, null, MessageTable.CONTENT_URI, "_id = ?", new String[]{Long.toString(msgLocalId)});

    }

    public long addMessageBlock(Message message) {
        // Synchronous insert. The new row id is parsed from the last segment of the returned URI,
        // so a URI ending in /message/42 gives 42.
        long rowId = ContentUris.parseId(getContext().getContentResolver().insert(MessageTable.CONTENT_URI, message.toContentValues()));
        return rowId;
    }

    public void updateMessage(Message message, long localId) {
        ContentValues contentValues = message.toContentValues();
        // All columns from toContentValues are written to the row addressed by the message URI.
        // There is no selection, so the URI alone picks the row.
        mHandler.startUpdate(0, null, MessageTable.buildMessageUri(localId), contentValues, null, null);
    }

    public void updateMessage(ContentValues values, long localId) {
        // Changes only the columns present in values, leaving the other columns of that row
        // unchanged.
        mHandler.startUpdate(0, null, MessageTable.buildMessageUri(localId), values, null, null);
    }


    public void updateUser(int userId, ContentValues contentValues, DbTaskListener callback) {
        // Matches on the user_id column, not on _id. Completion reaches the callback through
        // TOKEN_UPDATE_USER.
        String where = "user_id = ?";
        String[] selectionArgs = new String[]{Integer.toString(userId)};
        mHandler.startUpdate(TOKEN_UPDATE_USER, callback, UserTable.CONTENT_URI, contentValues, where, selectionArgs);
    }

    public void addRecentSchedule(String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", "recent_schedule");
        contentValues.put("value", value);
        // Stores the raw string under the key recent_schedule.
        addRecentSchedule(contentValues);
    }

    public void addRecentSchedule(RecentScheduleResponse recentScheduleResponse) {
        ContentValues contentValues = recentScheduleResponse.toContentValues();
        addRecentSchedule(contentValues);
    }

    private void addRecentSchedule(ContentValues contentValues) {
        // This is an insert, not an update. Whether a second row for the same key replaces the
        // first depends on the misc table's conflict rule in the provider.
        mHandler.startInsert(0, null, MiscTable.CONTENT_URI, contentValues);
    }

    public void clearUnReadStatus(String sessionId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("unread_message_count", 0);
        // Goes through a dedicated clear-unread URI rather than the plain chat session URI, and
        // sets the unread count to 0 for that session only.
        mHandler.startUpdate(0,
                null,
                ChatSessionTable.CONTENT_URI_CLEAR_UNREAD_COUNT,
                contentValues,
                "session_id = ?",
                new String[]{sessionId});
    }

    public void queryLastMessageId(String sessionId, DbTaskListener listener) {
        // Passing null as the projection returns all columns. Only message_id of the first row is
        // read in the callback.
        mHandler.startQuery(TOKEN_QUERY_LAST_MESSAGE_ID, listener, MessageTable.CONTENT_URI, null, "chat_id = ?", new String[]{sessionId}, "time_created DESC");
    }

    public void clearNewFriendApplicationStatus() {
        String where = "key = ? ";
        String[] whereArgs = new String[]{"friend_application"};
        ContentValues contentValues = new ContentValues();
        contentValues.put("value", "0");
        // Updates an existing friend_application row to "0". If no such row exists, nothing is
        // written, whereas setNewFriendApplicationStatusBlock inserts the row.
        mHandler.startUpdate(0, null, MiscTable.CONTENT_URI, contentValues, where, whereArgs);
    }

    public void setNewFriendApplicationStatusBlock() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", "friend_application");
        contentValues.put("value", "1");
        // A synchronous insert on the calling thread, so the flag is stored by the time the method
        // returns.
        getContext().getContentResolver().insert(MiscTable.CONTENT_URI, contentValues);
    }

    public void setSystemRecommendationBlock(boolean needSystemRecommendation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", "system_recommendation");
        // The boolean is stored as the string "1" or "0" under the key system_recommendation.
        contentValues.put("value", needSystemRecommendation ? "1" : "0");
        getContext().getContentResolver().insert(MiscTable.CONTENT_URI, contentValues);
    }

    public void clearEnquiryExpressReadStatus(int enquiryId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_read_status", 1);
        // Sets local_read_status to 1 for every row with this enquiry id.
        mHandler.startUpdate(0, null, EnquiryExpressTable.CONTENT_URI, contentValues, "enquiry_id = ?", new String[]{Integer.toString(enquiryId)});
    }

    public void clearExploreUnreadStatus() {
        String where = "key = ?";
        String[] whereArgs = new String[]{"explore_unread"};
        ContentValues values = new ContentValues();
        values.put("key", "explore_unread");
        values.put("value", "0");
        // Changes only a row that already exists. setExploreUnreadStatus below creates the row by
        // inserting it with value "1".
        mHandler.startUpdate(0, null, MiscTable.CONTENT_URI, values, where, whereArgs);
    }

    public void setExploreUnreadStatus() {
        ContentValues values = new ContentValues();
        values.put("key", "explore_unread");
        values.put("value", "1");
        mHandler.startInsert(0, null, MiscTable.CONTENT_URI, values);
    }

    public void queryChat(String sessionId, DbTaskListener listener) {
        // The listener receives a ChatSession built from the first matching row, and is called
        // only when a row exists.
        mHandler.startQuery(TOKEN_QUERY_CHAT_SESSION, listener, ChatSessionTable.CONTENT_URI, null, "session_id = ?", new String[]{sessionId}, null);
    }

}
