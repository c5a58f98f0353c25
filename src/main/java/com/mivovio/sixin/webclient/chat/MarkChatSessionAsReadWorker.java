/*
 * Marks a chat session as read, first in the local database of a given main user and then on the
 * server, without blocking the main thread. markChatSessionAsRead sets mWorking and starts a
 * one-shot AsyncTask. In one transaction the background step records the newest message id for
 * each real session id behind the given one and marks that session read. It publishes those items
 * so notifications are cleared on the main thread, then sends them to the server and waits for the
 * Volley reply. The first exception is returned, and onPostExecute clears mWorking and reports
 * onError or onFinish.
 */
package com.mivovio.sixin.webclient.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.notification.NotificationHelper;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MarkChatSessionAsReadWorker extends BaseWorker {

    private static final String TAG = MarkChatSessionAsReadWorker.class.getSimpleName();

    /**
     * mWorking is set here on the calling thread and cleared only in onPostExecute, so isWorking
     * stays true for the whole local and server round.
     */
    public void markChatSessionAsRead(Context context, int mainUserId, String signKey, String sessionId) {
        mWorking = true;
        MarkChatSessionAsReadTask task = new MarkChatSessionAsReadTask(context, mainUserId, signKey, sessionId);
        task.execute();
    }

    private class MarkChatSessionAsReadTask extends AsyncTask<Void, List<SessionItem>, Exception> {

        private Context mContext;
        private int mMainUserId;
        private String mSignKey;
        private String mSessionId;

        public MarkChatSessionAsReadTask(Context context, int mainUserId, String signKey, String sessionId) {
            mContext = context;
            mMainUserId = mainUserId;
            mSignKey = signKey;
            mSessionId = sessionId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            getCallback().onStart(MarkChatSessionAsReadWorker.this, null);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // The two steps are tried separately, so a database failure returns before any
            // progress is published or any network call is made.
            List<SessionItem> items = null;

            try {
                items = markAsReadInDatabase();
                // Reached only after the transaction was marked successful, so notifications are
                // cleared just for sessions that were actually marked read.
                publishProgress(items);
            } catch (Exception e) {
                return e;
            }

            try {
                markAsReadInServer(items);
            } catch (Exception e) {
                return e;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(List<SessionItem>... values) {
            super.onProgressUpdate(values);

            NotificationHelper notificationHelper = NotificationHelper.getInstance();
            for (List<SessionItem> l : values) {
                for (SessionItem item : l) {
                    notificationHelper.clearChatSessionNotification(item.sessionId);
                }
            }
        }

        private List<SessionItem> markAsReadInDatabase() throws Exception {

            List<SessionItem> items = new ArrayList<>();

            UserDbOpenHelper dbOpenHelper = UserDbOpenHelper.getInstance(mMainUserId);
            SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                // Every real session id behind mSessionId is handled in this one transaction, so
                // the read marks commit together or not at all.
                List<String> realSessionIds = ChatSessionTable.getInstance().readRealSessionIds(database, mSessionId, true);
                for (String sessionId : realSessionIds) {
                    // The newest message id is read before the session is marked read. It is kept
                    // with the session id for the server request built later.
                    String lastMessageId = readLastMessageId(database, sessionId);
                    items.add(new SessionItem(sessionId, lastMessageId));
                    ChatSessionTable.getInstance().markChatSessionAsRead(database, sessionId);
                }

                database.setTransactionSuccessful();

            } finally {
                database.endTransaction();
                // Runs on both commit and rollback, so observers of the two tables always refresh
                // after an attempt.
                SixinProvider.notifyChangesForTables(mContext,
                        Arrays.asList("chat_session", "message"));
            }

            return items;
        }

        /**
         * Joins the session row with its messages on message.chat_id, sorts by time_created
         * descending and keeps one row. For messages created at 100 and 250, the one at 250 is
         * returned. A session with no messages yields null.
         */
        private String readLastMessageId(SQLiteDatabase database, String sessionId) {

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            String tables = "chat_session inner join message on " + ChatSessionTable.COLUMN_SESSION_ID_FULL
                    + " = message.chat_id";

            String[] columns = new String[]{MessageTable.COLUMN_MESSAGE_ID_FULL};

            String selection = ChatSessionTable.COLUMN_SESSION_ID_FULL + " = ?";

            String[] selectionArgs = new String[]{sessionId};

            builder.setTables(tables);

            Cursor cursor = builder.query(database, columns, selection, selectionArgs, null, null,
                    "time_created desc", "1");

            String lastMessageId = null;

            try {
                if (cursor != null && cursor.moveToFirst()) {

                    lastMessageId = cursor.getString(cursor.getColumnIndex("message_id"));

                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return lastMessageId;
        }

        private void markAsReadInServer(List<SessionItem> items) throws Exception {
            // Nothing to send when no sessions were found, so no request is made and the task
            // finishes without error.
            if (items == null || items.isEmpty()) {
                return;
            }

            String url = SixinApi.buildMarkReadUrl(mMainUserId, mSignKey, items);
            // A null URL from the API builder counts as nothing to send, not as an error.
            if (url == null) {
                return;
            }

            Class<ErrorMessage> cls = ErrorMessage.class;

            // A one-element array lets the anonymous listeners, which can capture only final
            // locals, hand an exception back to this thread.
            final Exception[] exception = new Exception[1];
            // The latch turns Volley's asynchronous listeners into a blocking call: this
            // background thread waits until either listener counts it down.
            final CountDownLatch latch = new CountDownLatch(1);

            GsonRequest<ErrorMessage> request = new GsonRequest<ErrorMessage>(url, cls,
                    new Response.Listener<ErrorMessage>() {
                        @Override
                        public void onResponse(ErrorMessage response) {
                            // A parsed reply that is not good becomes a SixinServerException
                            // carrying the reply, so a server refusal fails the task just like a
                            // network error.
                            if (response.isGood()) {
                                Logg.d(TAG, "mark as read success");
                            } else {
                                exception[0] = new SixinServerException(response);
                            }

                            latch.countDown();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logg.e(TAG, "bad", error);
                            exception[0] = error;

                            latch.countDown();
                        }
                    });

            VolleySingleton.getInstance(mContext).getRequestQueue().add(request);

            try {
                // Waits at most one minute. The await result is not checked, so if neither
                // listener has run by then, exception[0] is still null and the method returns
                // normally.
                latch.await(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Logg.e(TAG, "bad", e);
                exception[0] = e;
            }

            if (exception[0] != null) {
                throw exception[0];
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);

            mWorking = false;

            if (exception != null) {
                getCallback().onError(MarkChatSessionAsReadWorker.this, exception);
            } else {
                getCallback().onFinish(MarkChatSessionAsReadWorker.this, null);
            }
        }
    }

    /**
     * Pairs a real session id with the id of its newest message, as gathered by
     * markAsReadInDatabase and passed to the server URL builder.
     */
    public static class SessionItem {

        public String sessionId;
        public String lastMessageId;

        public SessionItem(String sessionId, String lastMessageId) {
            this.sessionId = sessionId;
            this.lastMessageId = lastMessageId;
        }

        /**
         * True when either id is null or empty, for example for a session with no messages and so
         * no lastMessageId.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(lastMessageId);
        }
    }

}
