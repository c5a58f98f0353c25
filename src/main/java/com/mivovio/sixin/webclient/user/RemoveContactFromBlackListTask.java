/*
 * Writes unblocked users back to the local per-user database by replacing their rows with the User
 * objects supplied. The replacement runs in one transaction on a background thread. Observers of
 * the user table are notified after the transaction ends, and the result goes to an optional
 * Callback on the main thread.
 */
package com.mivovio.sixin.webclient.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.Logg;

import java.util.Arrays;
import java.util.List;

public class RemoveContactFromBlackListTask extends AsyncTask<Void, Void, Exception> {

    private static final String TAG = RemoveContactFromBlackListTask.class.getSimpleName();

    private final int mMainUserId;
    /**
     * The state written for each user is whatever these objects hold, so they must already reflect
     * the unblocked state.
     */
    private List<User> mContacts;
    private Callback mCallback;

    public RemoveContactFromBlackListTask(int mainUserId,  List<User> users, Callback callback) {
        mMainUserId = mainUserId;
        mContacts = users;
        mCallback = callback;
    }

    @Override
    protected Exception doInBackground(Void... params) {
        SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
        db.beginTransaction();

        try {
            // Rows are replaced whole with the supplied objects in one call, so a failure rolls
            // back every user in the list.
            UserTable.getInstance().replaceUsers(db, mContacts);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is logged, then returned so that the callback receives it on the main
            // thread.
            Logg.e(TAG, "bad", e);
            return e;
        } finally {
            db.endTransaction();
            // The user table is notified after both commit and rollback.
            SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                    Arrays.asList(new String[]{"user"}));
        }

        return null;
    }

    @Override
    protected void onPostExecute(Exception e) {
        super.onPostExecute(e);

        // onFinish gets null on success or the caught exception; a null callback simply drops the
        // result.
        if (mCallback != null) {
            mCallback.onFinish(e);
        }
    }

    public interface Callback {
        void onFinish(Exception e);
    }
}
