/*
 * Deletes chat messages from the local database of a given main user id, without blocking the main
 * thread. It deletes either every message of a chat session or one message by its local id. Each
 * public method starts a one-shot AsyncTask: onPreExecute reports onStart, doInBackground deletes
 * inside a transaction and returns any exception instead of throwing it, and onPostExecute turns
 * that into onError or onFinish. Both tasks notify the provider about the chat_session and message
 * tables after every attempt. The session delete also clears system notifications for the affected
 * sessions.
 */
package com.mivovio.sixin.webclient.chat;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.MessageTable;
import com.mivovio.sixin.notification.NotificationHelper;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.Arrays;
import java.util.List;

public class DeleteMessagesWorker extends BaseWorker {

    private static final String TAG = DeleteMessagesWorker.class.getSimpleName();

    /**
     * Each call builds a new task, because an AsyncTask can be executed only once. The call
     * returns at once and the outcome arrives through the callback.
     */
    public void deleteMessagesInChatSession(int mainUserId, String signKey, String sessionId) {
        DeleteMessagesInChatSessionTask task =
                new DeleteMessagesInChatSessionTask(mainUserId, signKey, sessionId);
        task.execute();
    }

    /**
     * Removes the single message whose local row id is id from the database of mainUserId.
     */
    public void deleteMessage(int mainUserId, String signKey, String sessionId, long id) {
        DeleteMessageTask task = new DeleteMessageTask(mainUserId, signKey, sessionId, id);
        task.execute();
    }

    /**
     * The progress type is a list of session ids, so notification clearing runs on the main thread
     * through onProgressUpdate.
     */
    private class DeleteMessagesInChatSessionTask extends AsyncTask<Void, List<String>, Exception> {

        private int mMainUserId;
        private String mSignKey;
        private String mSessionId;

        public DeleteMessagesInChatSessionTask(int mainUserId, String signKey, String sessionId) {
            mMainUserId = mainUserId;
            mSignKey = signKey;
            mSessionId = sessionId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            getCallback().onStart(DeleteMessagesWorker.this, null);
        }

        @Override
        protected Exception doInBackground(Void... params) {

            // Declared outside the try so the finally block can tell whether the ids were read
            // before a failure.
            List<String> realSessionIds = null;

            UserDbOpenHelper dbOpenHelper = UserDbOpenHelper.getInstance(mMainUserId);
            SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

            database.beginTransaction();
            try {

                // The given session id is expanded into its real session ids, and the messages of
                // all of them are deleted in the same transaction, so either all go or none do.
                realSessionIds = ChatSessionTable.getInstance().readRealSessionIds(database, mSessionId, false);

                Logg.d(TAG, "sessionId: " + mSessionId + ", real: " + realSessionIds);

                MessageTable.getInstance().deleteMessagesInChatSessions(database, realSessionIds);

                database.setTransactionSuccessful();

            } catch (Exception e) {
                Logg.e(TAG, "bad", e);

                // Returning instead of rethrowing hands the exception to onPostExecute. The
                // finally block still ends the transaction, which rolls back because
                // setTransactionSuccessful was never reached.
                return e;
            } finally {
                database.endTransaction();

                // Observers of both tables are told to refresh whether the transaction committed
                // or rolled back.
                SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                        Arrays.asList("chat_session", "message"));

                // Published from finally, so this runs even when the transaction failed after the
                // real session ids were read.
                if (realSessionIds != null) {
                    publishProgress(realSessionIds);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<String>... values) {
            super.onProgressUpdate(values);

            // values holds whatever was published; here that is the one list of real session ids,
            // and each id's notification is cleared.
            for (List<String> l : values) {
                for (String sessionId : l) {
                    NotificationHelper.getInstance().clearChatSessionNotification(sessionId);
                }
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);

            if (exception != null) {
                getCallback().onError(DeleteMessagesWorker.this, exception);
            } else {
                getCallback().onFinish(DeleteMessagesWorker.this, null);
            }
        }
    }

    private class DeleteMessageTask extends AsyncTask<Void, Void, Exception> {

        private int mMainUserId;
        private String mSignKey;
        private String mMessageId;
        private long mLocalId;

        public DeleteMessageTask(int mainUserId, String signKey, String messageId, long localId) {
            mMainUserId = mainUserId;
            mSignKey = signKey;
            mMessageId = messageId;
            mLocalId = localId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            getCallback().onStart(DeleteMessagesWorker.this, null);
        }

        @Override
        protected Exception doInBackground(Void... params) {

            UserDbOpenHelper dbOpenHelper = UserDbOpenHelper.getInstance(mMainUserId);
            SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

            database.beginTransaction();
            try {

                MessageTable.getInstance().deleteMessage(database, mLocalId);

                database.setTransactionSuccessful();

            } catch (Exception e) {
                Logg.e(TAG, "bad", e);
                return e;
            } finally {
                // Ends the transaction on both paths. It commits only when
                // setTransactionSuccessful ran, so a failed delete is rolled back before the
                // provider is notified.
                database.endTransaction();

                SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                        Arrays.asList("chat_session", "message"));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);

            if (exception != null) {
                getCallback().onError(DeleteMessagesWorker.this, exception);
            } else {
                getCallback().onFinish(DeleteMessagesWorker.this, null);
            }
        }
    }
}
