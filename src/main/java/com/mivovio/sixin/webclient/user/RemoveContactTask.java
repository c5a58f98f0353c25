/*
 * Removes one or more contacts locally in a single transaction. For each id it clears the
 * friendship, deletes messages between the main user and that contact, and deletes that contact's
 * friend applications. Because the whole batch shares one transaction, one failure rolls back
 * every contact. Observers of the user, message, chat_session and friend_application tables are
 * then notified, and the callback receives a success flag, the exception and null optional data.
 */
package com.mivovio.sixin.webclient.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.FriendApplicationTable;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.Logg;

import java.util.Arrays;
import java.util.List;

public class RemoveContactTask extends AsyncTask<Void, Void, Exception> {

    private static final String TAG = RemoveContactTask.class.getSimpleName();

    private int mMainUserId;
    private List<Integer> mContactIds;
    private RemoveContactTaskCallback mCallback;

    public RemoveContactTask(int mainUserId, int contactId, RemoveContactTaskCallback callback) {
        // Arrays.asList autoboxes the single id into a one-element List<Integer>, so both
        // constructors share the loop below.
        this(mainUserId, Arrays.asList(contactId), callback);
    }

    public RemoveContactTask(int mainUserId, List<Integer> contactIds, RemoveContactTaskCallback callback) {
        mMainUserId = mainUserId;
        mContactIds = contactIds;
        mCallback = callback;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
        db.beginTransaction();

        try {
            // For example, with ids [5, 9], if deleting the messages for 9 throws, the friendship
            // and message changes already made for 5 are rolled back too.
            for (Integer contactId : mContactIds) {
                UserTable.getInstance().removeContactFriendship(db, contactId);
                // Messages are selected by both the main user id and the contact id.
                MessageTable.getInstance().deleteMessageOfContact(db, mMainUserId, contactId);
                FriendApplicationTable.getInstance().deleteApplications(db, contactId);
            }
            // The transaction is marked successful only after every contact in the list has been
            // processed.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logg.e(TAG, "failed to remove user", e);
            return e;
        } finally {
            db.endTransaction();
            // chat_session is notified along with the three tables written here, after both commit
            // and rollback.
            SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                    Arrays.asList(new String[]{"user",
                            "message",
                            "chat_session",
                            "friend_application"
                    }));
        }

        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        super.onPostExecute(e);
        if (mCallback != null) {
            // success is derived only from whether an exception came back. The optional data is
            // always null from this task.
            boolean success = e == null;
            mCallback.onTaskFinish(success, e, null);
        }
    }

    public interface RemoveContactTaskCallback {
        void onTaskFinish(boolean success, Exception e, Object optionalData);

    }
}
