/*
 * Rewrites user rows in the per-user database on a worker thread. It either marks one contact with
 * the blacklist relationship value or saves a given list of users as they are. Each run is one
 * transaction that ends with a change notification for the user, chat_session, message and
 * friend_application tables. On success the main thread then cancels the contact's system
 * notifications, and the listener, when there is one, gets the error or null.
 */
package app.contact2;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import notification.NotificationHelper;
import app.policy.Logger;
import app.support.SellerSession;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 更新关系成“拉黑”
 */
public final class BlacklistTask extends AsyncTask<Void, Void, Object> {

    public static final String TAG = BlacklistTask.class.getSimpleName();
    public final int userId;

    public int contactId;

    /**
     * When this is non-null, doInBackground saves this list and skips the single-contact lookup
     * entirely.
     */
    public List<User> users;

    /**
     * Null for the batch constructor, so onPostExecute then reports to no one.
     */
    public BlacklistListener listener;

    /**
     *
     * @param userId 用户ID
     * @param contactId 想要拉黑的对方ID
     * @param listener 回调
     */
    public BlacklistTask(int userId, int contactId, BlacklistListener listener) {
        this.userId = userId;
        this.contactId = contactId;
        this.listener = listener;
    }

    /**
     * Batch mode: contactId keeps its default of 0 and no result is delivered to a listener.
     */
    public BlacklistTask(int userId, ArrayList<User> users) {
        this.userId = userId;
        this.users = users;
        this.listener = null;
    }


    @Override
    public final Object doInBackground(Void... params) {
        final SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        db.beginTransaction();

        try {
            if (users != null) {
                UserTable.getInstance().saveUsers(db, users);
            } else {
                // 取出对方，改变他的关系
                User user = UserTable.getInstance().getUserById(db, contactId);
                // If the lookup yields null, the NullPointerException here is caught below like
                // any other failure and the transaction is rolled back.
                user.setRelationship(3);

                UserTable.getInstance().saveUsers(db, Arrays.asList(user));
            }

            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger.warn(TAG, "failed to add user " + contactId + " to black list");
            // The exception becomes the task result instead of being thrown, so onPostExecute can
            // hand it to the listener.
            return e;
        }finally {
            db.endTransaction();

            // This runs in finally, so observers are notified after a rollback as well as after a
            // commit.
            SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList("user",
                    "chat_session",
                    "message",
                    "friend_application"));
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object error) {
        super.onPostExecute(error);
        if (listener != null) {
            // The listener is told first, whether or not the notifications below get cancelled.
            listener.onResult((Exception) error);
        }
        // Notifications are cancelled only when the database update committed.
        if (error == null) {
            // 拉黑成功, 取消系统中的通知
            SellerSession session = SellerSession.create(1, 0, userId, contactId);
            // The chat notification is identified by the session payload string as tag with id 0,
            // and the friend notification by a fixed tag with the contact ID as id.
            NotificationHelper.getInstance().notificationManager.cancel((String) session.payload, 0);

            NotificationHelper.getInstance().notificationManager.cancel("TAG_FRIEND_NOTIFICATION", contactId);
        }
    }

    public interface BlacklistListener {
        void onResult(Exception error);
    }
}
