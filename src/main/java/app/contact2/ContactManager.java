/*
 * Accepts a friend request. addContact sends a signed agree-friend GET through the shared Volley
 * queue. ContactAddCallback or ErrorForwarder handles the reply, and on success AcceptFriendTask
 * updates the local application and the relationship in one transaction. Every outcome reaches the
 * AsyncTask2 listener as onTaskStarted, followed by onTaskSucceeded with the caller's result or
 * onTaskFailed.
 */
package app.contact2;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import app.db.FriendApplicationDao;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.Arrays;
import java.util.Collections;

/**
 * 将用户从陌生人变成朋友
 */
public class ContactManager extends AsyncTask2 {

    /**
     * 接受别人加你朋友的事，把你们之间的关系变成“已是朋友”；然后再更新本地数据
     * @param userId 当前用户ID
     * @param idSum 本次修改的sign_key
     * @param contactId 对方ID
     * @param result 成功后交给回调的结果
     */
    public final void addContact(int userId, String idSum, final int contactId, Integer result){
        // The user, signature and contact are sent as query parameters on the agree-friend
        // endpoint.
        final Uri url = ApiUrls.agreeFriendUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", idSum)
                .appendQueryParameter("contact_id", Integer.toString(contactId))
                .build();

        // 发起接受好友请求的回调
        final ContactAddCallback requestCallback = new ContactAddCallback(this, userId, idSum, contactId, result);
        // Each response is dispatched to the success callback or to ErrorForwarder; neither is run
        // inline.
        GsonRequest<ErrorMessage> manager = new GsonRequest<>(
                url.toString(), ErrorMessage.class, requestCallback, new ErrorForwarder(this));

        // The listener receives the request before it is queued, so it already holds it when any
        // callback arrives.
        getListener().onTaskStarted(this, manager);
        VolleyManager.getInstance().requestQueue.add(manager);
    }


    /**
     * 接受加别人为朋友的请求的回调。修改他们之间的关系为“已是朋友”，并将申请朋友的状态的结果改为接受
     */
    public final class AcceptFriendTask extends AsyncTask<Void, Void, Object> {

        public final int userId;
        public final int contactId;

        /**
         * This is returned to the listener unchanged on success; the task itself never reads it.
         */
        public Object result;
        public AcceptFriendTask(int userId, int contactId, Object result) {
            this.userId = userId;
            this.contactId = contactId;
            this.result = result;
        }

        @Override
        public final Object doInBackground(Void... params) {
            final SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
            db.beginTransaction();

            try {
                // 取出对方的好友申请，先把申请的状态改为“接受”
                final FriendApplication application = FriendApplicationDao.getInstance().getByContactId(db, contactId);
                // The status value 4 marks the application as accepted, as the comment above
                // states.
                application.setStatus(4);
                FriendApplicationDao.getInstance().replaceApplication(db, application);

                // 再改变朋友之间的关系，变为“已是朋友”
                final User user = UserTable.getInstance().getUserById(db, contactId);
                // The relationship value 1 means the two are now friends.
                user.setRelationship(1);
                UserTable.getInstance().saveUsers(db, Collections.singletonList(user));

                db.setTransactionSuccessful();
            }catch (Exception e){
                // The exception is returned as the result so that onPostExecute, on the main
                // thread, can report it.
                return e;
            }finally {
                db.endTransaction();
                // Both tables are notified in finally, after a commit or a rollback alike.
                SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList("friend_application",
                        "user"));
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object error) {
            super.onPostExecute(error);
            // A non-null result is always the exception from doInBackground, so the cast holds.
            if (error != null){
                getListener().onTaskFailed(ContactManager.this, (Exception) error);
            }else {
                getListener().onTaskSucceeded(ContactManager.this, result);
            }
        }
    }
}
