/*
 * Clears the unread state of a user's chat sessions locally, then reports the newest message of
 * each session to the server. startSync launches a background task that works inside one
 * transaction: it collects each listed session with the id of its newest message and zeroes its
 * unread count. The task then cancels those sessions' notifications on the UI thread. Next it
 * sends one request holding every session that has a known newest message, and blocks its
 * background thread on a latch until a callback fills or leaves empty a shared error slot. The
 * listener inherited from AsyncTask2 hears of the start, the success or the failure.
 */
package sync;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinProvider;

import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.db.ChatSessionDao;
import app.db.MessageTable;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import notification.NotificationHelper;

import app.task.AsyncTask2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SessionSync extends AsyncTask2 {

    /**
     * Log tag, also used by the two request callbacks in this package.
     */
    public static final String TAG = SessionSync.class.getSimpleName();

    /**
     * Query parameter names of the URL built in createRequestUrl.
     */
    private static final String PARAM_USER_ID = "user_id";

    private static final String PARAM_SIGN_KEY = "sign_key";

    private static final String PARAM_SESSION_ID = "session_id";

    private static final String PARAM_LAST_MESSAGE_ID = "last_message_id";

    /**
     * A chat session together with the id of its newest message.
     */
    private static final class SessionLastMessage {

        private String sessionId;

        private String messageId;

        private SessionLastMessage(String sessionId, String messageId) {
            this.sessionId = sessionId;
            this.messageId = messageId;
        }
    }


    /**
     * Runs the sync off the UI thread. Progress carries the loaded session list so that
     * notifications are cancelled on the UI thread. The result is the first exception met, or null
     * on success.
     */
    private final class SessionFetchTask extends AsyncTask<Void, List<SessionLastMessage>, Exception> {

        private int accountId;

        private Context context;

        private String userId;

        private String signKey;

        private SessionFetchTask(ContextWrapper context, int accountId, String signKey, String userId) {
            this.context = context;
            this.accountId = accountId;
            this.signKey = signKey;
            this.userId = userId;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            // Any exception from loading, or the one rethrown by sendSyncRequest, is returned
            // instead of thrown so that onPostExecute can report it.
            try {
                List<SessionLastMessage> sessions = loadSessions();
                // Published after the local commit but before the network call, so notifications
                // are cancelled even when the request later fails.
                publishProgress(sessions);
                sendSyncRequest(sessions);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onProgressUpdate(List<SessionLastMessage>... sessionLastMessages) {
            super.onProgressUpdate(sessionLastMessages);
            NotificationHelper notificationHelper = NotificationHelper.getInstance();
            for (List<SessionLastMessage> messages : sessionLastMessages) {
                for (SessionLastMessage message : messages) {
                    // Cancels the notification posted with the session id as tag and 0 as id.
                    notificationHelper.notificationManager.cancel(message.sessionId, 0);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, so the listener hears of the
            // start before any background work.
            getListener().onTaskStarted(SessionSync.this, null);
        }


        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);
            // Cleared before the listener is told, undoing the assignment made in startSync.
            bidRadio = false;

            if (exception != null) {
                getListener().onTaskFailed(SessionSync.this, exception);
            } else {
                getListener().onTaskSucceeded(SessionSync.this, null);
            }
        }

        /**
         * Reads the sessions and clears their unread counts in one transaction. If anything
         * throws, the transaction rolls back and the exception reaches doInBackground.
         */
        private List<SessionLastMessage> loadSessions() {
            List<SessionLastMessage> sessions = new ArrayList<>();
            SQLiteDatabase database = UserDatabaseHelper.forUser(accountId).getWritableDatabase();
            database.beginTransaction();

            try {
                for (String sessionId : (List<String>) ChatSessionDao.getInstance()
                                                      .listSessionIds(database, userId, true)) {
                    // May be null when the session has no messages; createRequestUrl then leaves
                    // this session out of the request.
                    String messageId = findLastMessageId(database, sessionId);
                    sessions.add(new SessionLastMessage(sessionId, messageId));

                    // ensure that unread message count is 0
                    ChatSessionDao.getInstance().clearUnreadCount(database, sessionId);
                }

                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();

                // Runs in finally, so observers of both tables are notified even when the
                // transaction rolled back.
                SixinProvider.notifyTables(context, Arrays.asList(
                        "chat_session",
                        "message"
                ));
            }

            return sessions;
        }

        /**
         * Joins the session row to its messages and keeps only the row with the latest
         * time_created. Returns that row's message_id, or null when the cursor is empty.
         */
        private static String findLastMessageId(SQLiteDatabase database, String chatId) {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

            Cursor cursor = null;
            final String tables = "chat_session inner join message on "
                    + ChatSessionDao.sessionIdColumn + " = "
                    + "message.chat_id";
            final String[] projection = {"message_id"};
            final String selection = ChatSessionDao.sessionIdColumn + " = ?";
            final String[] selectionArgs = {chatId};
            queryBuilder.setTables(tables);
            // Sorting by time_created descending with a limit of "1" yields only the newest row.
            cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null,
                    "time_created desc", "1");

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex("message_id");
                    return cursor.getString(index);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return null;
        }

        /**
         * Sends one request for all sessions and waits for its callback. Returns quietly when
         * there is nothing to send.
         */
        private void sendSyncRequest(List<SessionLastMessage> sessions) throws Exception {
            if (sessions.isEmpty()) {
                return;
            }

            String request = createRequestUrl(sessions);
            if (request == null) {
                return;
            }

            // One-slot array shared with both callbacks. Each callback writes it before counting
            // down, so the value is visible to this thread once await returns.
            Exception[] errors = new Exception[1];
            CountDownLatch latch = new CountDownLatch(1);
            GsonRequest<ErrorMessage> markReadResult = new GsonRequest<>(request,
                    ErrorMessage.class, new ErrorMessageCallback(errors, latch),
                    new FailureCallback(errors, latch));
            VolleyManager.getInstance().requestQueue.add(markReadResult);
            try {
                // If a minute passes with no callback, await returns false, errors[0] stays null
                // and the method returns normally.
                latch.await(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Logger.error(TAG, "bad", e);
                // An interrupt while waiting is reported the same way as a request failure.
                errors[0] = e;
            }
            if (errors[0] != null) {
                throw errors[0];
            }
        }

        /**
         * Builds the URL with session ids and newest message ids as two pipe-joined lists in
         * matching order. For A→m1, B→null, C→m3 it sends session_id=A|C and
         * last_message_id=m1|m3.
         */
        private String createRequestUrl(List<SessionLastMessage> sessions) {

            List<String> sessionIds = new ArrayList<>();
            List<String> messageIds = new ArrayList<>();
            for (SessionLastMessage session : sessions) {
                if (TextUtils.isEmpty(session.sessionId) || TextUtils.isEmpty(session.messageId)) {
                    continue;
                }
                sessionIds.add(session.sessionId);
                messageIds.add(session.messageId);
            }

            // Null tells sendSyncRequest to skip the request when no session has both ids.
            if (sessionIds.isEmpty()) {
                return null;
            }

            String lastReadSessions = TextUtils.join("|", sessionIds);
            String lastReadMessageIds = TextUtils.join("|", messageIds);
            // appendQueryParameter percent-encodes each value, so the pipe separators appear
            // escaped in the final URL.
            Uri uri = ApiUrls.markReadUri.buildUpon().appendQueryParameter(PARAM_USER_ID, Integer.toString(accountId)).appendQueryParameter(PARAM_SIGN_KEY, signKey)
                                 .appendQueryParameter(PARAM_SESSION_ID, lastReadSessions)
                                 .appendQueryParameter(PARAM_LAST_MESSAGE_ID, lastReadMessageIds)
                                 .build();

            return String.valueOf(uri);
        }
    }


    /**
     * Marks the user's chat sessions as read locally and on the server.
     */
    public final void startSync(ContextWrapper context, int accountId, String signKey, String userId) {
        // Set before the task starts and cleared in the task's onPostExecute.
        bidRadio = true;
        new SessionFetchTask(context, accountId, signKey, userId)
                .execute();
    }
}
