/*
 * Process-wide store for small local writes through the content resolver: key/value flags in the
 * misc table, message rows, and enquiry read state. Most writes are queued on the shared
 * QueryHandler with token 0 and no cookie, so they finish later and trigger no callback.
 * setRecommendationFlag and insertMessage instead run synchronously on the calling thread.
 * getInstance creates the single instance lazily from the application context.
 */
package app.db2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.webclient.model.RecentScheduleResponse;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import app.contact2.SaveUserTask;

import app.db.MessageTable;
import app.db.MiscTable;

import meldatra.EnquiryExpressTable;

public final class SessionStore {
    /**
     * Set once by getInstance. It holds the application context, so this static reference does not
     * keep an Activity alive.
     */
    public static SessionStore instance;
    public Context context;
    public QueryHandler handler;

    public interface Callback {
        void onDone();
    }

    public SessionStore(Context context) {
        this.context = context;
        this.handler = new QueryHandler(context.getContentResolver());
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context.getApplicationContext());
        }
        return instance;
    }

    public final void setRecommendationFlag(boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", "system_recommendation");
        // The flag is stored as the string "1" or "0" under the key system_recommendation.
        contentValues.put("value", z ? "1" : "0");
        this.context.getContentResolver().insert(MiscTable.contentUri, contentValues);
    }

    public final void updateValues(ContentValues contentValues, long j) {
        // The row is chosen by appending the id to the message URI, so no where clause is given.
        // The update only completes later on the handler.
        this.handler.startUpdate(0, null, ContentUris.withAppendedId(MessageTable.contentUri, j), contentValues, null, null);
    }

    public final void updateMessage(Message message, long j) {
        updateValues(message.toContentValues(), j);
    }

    public final long insertMessage(Message message) {
        // Blocks on the insert and returns the new row id parsed from the end of the returned URI.
        return ContentUris.parseId(this.context.getContentResolver().insert(MessageTable.contentUri, message.toContentValues()));
    }

    public static void loadUserExtras(int i, UserWithExtras userWithExtras, Callback callback) {
        // Static and independent of the instance. onDone can only be reached through the adapter's
        // onLoaded.
        new SaveUserTask(i, userWithExtras, new SessionCallbackAdapter(callback)).execute(new Void[0]);
    }

    public final void clearFriendApplicationFlag() {
        String[] strArr = {"friend_application"};
        ContentValues contentValues = new ContentValues();
        contentValues.put("value", "0");
        // An update filtered by key rather than an insert, so it targets only the
        // friend_application row.
        this.handler.startUpdate(0, null, MiscTable.contentUri, contentValues, "key = ? ", strArr);
    }

    public void clearExploreUnreadStatus() {
        String where = "key = ?";
        String[] whereArgs = new String[]{"explore_unread"};
        ContentValues values = new ContentValues();
        // The key is written into the values as well, matching the where clause, so the row keeps
        // the same key.
        values.put("key", "explore_unread");
        values.put("value", "0");
        handler.startUpdate(0, null, MiscTable.contentUri, values, where, whereArgs);
    }

    public void setExploreUnreadStatus() {
        ContentValues values = new ContentValues();
        values.put("key", "explore_unread");
        values.put("value", "1");
        // Sets the flag by insert, while clearExploreUnreadStatus resets it by update.
        handler.startInsert(0, null, MiscTable.contentUri, values);
    }

    public final void markEnquiryRead(int i) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_read_status", 1);
        // The enquiry id is bound as a string argument to match enquiry_id; local_read_status 1
        // marks it read locally.
        String[] strArr = {Integer.toString(i)};
        this.handler.startUpdate(0, null, EnquiryExpressTable.uri, contentValues, "enquiry_id = ?", strArr);
    }

    // addRecentSchedule moved from the older provider/MyDbUtils for its older caller (MyScheduleActivity)
    public void addRecentSchedule(String value) {
        // Wraps a raw value under the key recent_schedule before the shared insert.
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", "recent_schedule");
        contentValues.put("value", value);
        addRecentSchedule(contentValues);
    }

    public void addRecentSchedule(RecentScheduleResponse recentScheduleResponse) {
        // The key and columns come from the response's own toContentValues, not from this class.
        ContentValues contentValues = recentScheduleResponse.toContentValues();
        addRecentSchedule(contentValues);
    }

    private void addRecentSchedule(ContentValues contentValues) {
        // Both public overloads end here. The insert is only queued on the handler and may not
        // have finished when this returns.
        handler.startInsert(0, null, MiscTable.contentUri, contentValues);
    }
}
