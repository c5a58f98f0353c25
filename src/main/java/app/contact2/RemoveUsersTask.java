/*
 * Removes one or more contacts from the per-user database in a single transaction on a worker
 * thread. For each ID it marks the user a stranger, deletes the related messages and deletes that
 * contact's friend applications. Change notifications for the four affected tables follow either
 * way, and the listener then gets onComplete with a success flag and the error.
 */
package app.contact2;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.db.MessageTable;
import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.Arrays;
import java.util.List;

public final class RemoveUsersTask  extends AsyncTask<Void, Void, Object> {

    public static final String TAG = RemoveUsersTask.class.getSimpleName();
    public int userId;
    public List<Integer> contactIds;
    public RemoveUsersListener listener;

    /**
     * 删除一个“好友”
     * @param contactId 需要删除的ID
     */
    public RemoveUsersTask(int userId, int contactId, RemoveUsersListener listener) {
        // The single ID is wrapped as a one-element list, so both constructors share one code
        // path.
        this(userId, Arrays.asList(contactId), listener);
    }

    /**
     * 可以删除多个好友
     * @param contactIds 需要删除的ID数组
     */
    public RemoveUsersTask(int userId, List<Integer> contactIds, RemoveUsersListener listener) {
        this.userId = userId;
        this.contactIds = contactIds;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Void... params) {
        final SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        db.beginTransaction();
        try {
            // Each ID is unboxed here, so a null element throws and is caught below, rolling back
            // every contact processed so far.
            for (int id : contactIds) {
                UserTable.getInstance().markAsStranger(db, id);
                MessageTable.getInstance().deleteByChatType(db, userId, id);
                // 删除与对方相关的好友申请
                db.delete("friend_application", "contact_id = ?",
                        new String[]{Integer.toString(id)});
            }
            // Commit happens only after every ID succeeded; one failure leaves no contact changed.
            db.setTransactionSuccessful();
        }catch (Exception e){
            Logger.error(TAG, "failed to remove user" , e);
            return e;
        }finally {
            db.endTransaction();
            // Notification runs in finally, so observers hear about rollbacks too.
            SixinProvider.notifyTables(SixinApplication.instance,
                    Arrays.asList("user",
                            "message",
                            "chat_session",
                            "friend_application"));
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object error) {
        super.onPostExecute((Exception) error);
        if (listener != null) {
            // The success flag is derived from the result: a null result gives true with a null
            // error, and anything else gives false with the exception.
            listener.onComplete(error == null, (Exception) error);
        }
    }

    public interface RemoveUsersListener {
        void onComplete(boolean isSuccess, Exception error);
    }
}
