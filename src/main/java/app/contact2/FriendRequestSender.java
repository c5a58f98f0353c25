/*
 * Sends a friend request and stores the result. sendFriendRequest builds a signed apply-friend GET
 * carrying the message and tells the listener that the task started. It then queues the request on
 * the shared Volley queue. A parsed reply goes through FriendApplicationCallback into
 * SaveFriendApplicationTask, which writes it to the per-user database in a transaction. Network
 * errors go through FriendRequestErrorForwarder. The listener finally gets onTaskSucceeded with
 * the stored application or onTaskFailed.
 */
package app.contact2;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import app.db.FriendApplicationDao;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.Arrays;

import com.android.volley.Response;

/**
 * 把朋友请求发送给服务器
 */
public class FriendRequestSender extends AsyncTask2 {

    /**
     * 向服务器发送好友申请
     * @param sign_key 本次修改的sign_key
     * @param userId 申请人的ID
     * @param contactId 被申请人的ID
     * @param message 发送的消息
     */
    public final void sendFriendRequest(String sign_key , int userId, int contactId, String message){
        // The message travels as a query parameter, and Uri.Builder encodes it along with the IDs
        // and the sign key.
        final Uri url = ApiUrls.applyFriendUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", sign_key)
                .appendQueryParameter("contact_id", Integer.toString(contactId))
                .appendQueryParameter("message", message)
                .build();

        // 服务器的响应
        Response.Listener requestCallback = new FriendApplicationCallback(this, userId, contactId);

        // 向服务器发送请求数据
        final GsonRequest<FriendApplication> request =
                new GsonRequest<>(url.toString(), FriendApplication.class, requestCallback, new FriendRequestErrorForwarder(this));

        // onTaskStarted comes before queueing, so the listener holds the request before any
        // callback can fire.
        getListener().onTaskStarted(this, request);
        VolleyManager.getInstance().requestQueue.add(request);
    }


    /**
     * 将服务器返回的好友申请保存到本地数据库
     */
    public final class SaveFriendApplicationTask extends AsyncTask<Void, Void, Object> {

        public final int userId;
        public final int contactId;
        /**
         * This is the server's reply as it was parsed, and the same object is handed to
         * onTaskSucceeded after it is saved.
         */
        public final FriendApplication application;

        public SaveFriendApplicationTask(int userId, int contactId, FriendApplication application) {
            this.userId = userId;
            this.contactId = contactId;
            this.application = application;
        }

        @Override
        public final Object doInBackground(Void... params) {
            // Each call opens the database belonging to the applicant's userId, so the request is
            // stored under that account.
            final SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
            db.beginTransaction();

            try {
                // 保存朋友请求
                FriendApplicationDao.getInstance().saveApplication(db, contactId, application);
                // A commit happens only if saveApplication returned without throwing; otherwise
                // endTransaction rolls back.
                db.setTransactionSuccessful();
            }catch (Exception e){
                // Failures are returned instead of thrown, so the main thread can report them to
                // the listener.
                return e;
            }finally {
                db.endTransaction();

                // The user table is notified along with friend_application, and this runs whether
                // the save committed or rolled back.
                SixinProvider.notifyTables(SixinApplication.instance, Arrays
                        .asList("friend_application", "user"));
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object error) {
            super.onPostExecute(error);
            // Any non-null result here is the exception returned above.
            if (error != null){
                getListener().onTaskFailed(FriendRequestSender.this, (Exception) error);
            }else{
                getListener().onTaskSucceeded(FriendRequestSender.this, application);
            }
        }
    }

}
