/*
 * Applies a block-list change to the local per-user database in a background transaction, then
 * reports on the main thread. The constructor chosen sets the mode: a list of users is written
 * back as given, while a single contact id is handed to addContactToBlackList. After the
 * transaction ends, observers of the user, chat_session, message and friend_application tables are
 * notified. On success, notifications tied to the contact are also cleared.
 */
package com.mivovio.sixin.webclient.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.notification.NotificationHelper;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.Logg;

import java.util.Arrays;
import java.util.List;

/**
 * Add a contact to black list
 */
public class AddContactToBlackListTask extends AsyncTask<Void, Void, Exception> {

    private static final String TAG = AddContactToBlackListTask.class.getSimpleName();
    private final int mMainUserId;
    /**
     * This is set only by the single-contact constructor; the list constructor leaves it at 0.
     */
    private int mContactId;
    private Callback mCallback;
    /**
     * This is non-null only when the list constructor is used, and when set it takes precedence
     * over mContactId.
     */
    private List<User> mContacts;

    public AddContactToBlackListTask(int mainUserId, int contactId, Callback callback) {
        mMainUserId = mainUserId;
        mContactId = contactId;
        mCallback = callback;
    }

    public AddContactToBlackListTask(int mainUserId, List<User> users, Callback callback) {
        mMainUserId = mainUserId;
        mContacts = users;
        mCallback = callback;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
        db.beginTransaction();

        try {
            // The mode is picked by whether a list was supplied, not by the value of mContactId.
            if (mContacts != null) {
                UserTable.getInstance().replaceUsers(db, mContacts);
            } else {
                UserTable.getInstance().addContactToBlackList(db, mContactId);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // In list mode mContactId is 0, so this message shows 0 rather than the ids in the
            // list.
            Logg.e(TAG, "failed to add user " + mContactId + " to black list");
            return e;
        } finally {
            db.endTransaction();
            // This runs in finally, so observers are notified after a rollback as well as after a
            // commit.
            SixinProvider.notifyChangesForTables(
                    SixinApplication.getInstance(),
                    Arrays.asList(new String[]{"user", "chat_session", "message",
                            "friend_application"
                    }));
        }

        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        super.onPostExecute(e);

        // The callback may be null. When present, it gets the outcome before any notifications are
        // cleared.
        if (mCallback != null) {
            mCallback.onFinish(e);
        }

        if (e == null) {
            // The session id comes from fromParts(1, 0, main user id, contact id) and is used only
            // to find the chat notification to remove.
            SessionIdContract sessionIdContract = SessionIdContract.fromParts(1,
                    0, mMainUserId, mContactId);

            NotificationHelper.getInstance().clearChatSessionNotification(sessionIdContract.getSessionId());
            NotificationHelper.getInstance().clearFriendApplication(mContactId);
        }

    }

    /**
     * onFinish receives null on success, or the exception caught in doInBackground.
     */
    public interface Callback {
        void onFinish(Exception e);
    }
}
