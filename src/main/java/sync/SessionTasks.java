/*
 * Deletes stored messages in the background for one account: either all messages of the chat ids
 * returned for a session, or one message by id. Each task opens the account's writable database,
 * deletes inside a transaction and afterwards always notifies observers of the chat_session and
 * message tables. It reports start, success or failure to the listener inherited from AsyncTask2,
 * returning any exception as the task result rather than throwing it. The session task also
 * cancels the notifications tagged with each chat id it handled.
 */
package sync;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinProvider;

import app.db2.UserDatabaseHelper;
import app.db.ChatSessionDao;
import app.db.MessageTable;
import app.policy.Logger;
import notification.NotificationHelper;

import app.task.AsyncTask2;

import java.util.Arrays;
import java.util.List;

/**
 * Tasks that delete messages from the user's database and report the result to the listener.
 */
public class SessionTasks extends AsyncTask2 {

    private static final String TAG = SessionTasks.class.getSimpleName();

    /**
     * The result is null on success or the caught exception. Progress carries the chat id list so
     * that notifications are cancelled on the UI thread.
     */
    public final class SessionDeleteTask extends AsyncTask<Void, List<String>, Exception> {

        private int accountId;

        private String sessionId;

        public SessionDeleteTask(int accountId, String sessionId) {
            this.accountId = accountId;
            this.sessionId = sessionId;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected Exception doInBackground(Void... params) {
            SQLiteDatabase database = UserDatabaseHelper.forUser(accountId).getWritableDatabase();
            database.beginTransaction();
            List<String> real = null;

            try {
                // Messages are deleted for every id this lookup returns for the given session id.
                real = ChatSessionDao.getInstance()
                                     .listSessionIds(database, sessionId, false);

                Logger.debug(TAG, "sessionId: " + sessionId + ", real: " + real);

                MessageTable.getInstance()
                            .deleteByChatIds(database, real);

                database.setTransactionSuccessful();
                // The finally block still runs after this return: it ends the transaction,
                // notifies observers and publishes progress.
                return null;
            } catch (Exception e) {
                Logger.error(TAG, "bad", e);
                // setTransactionSuccessful was not reached, so endTransaction rolls back any
                // deletion already made.
                return e;
            } finally {
                database.endTransaction();
                SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList(
                        "chat_session",
                        "message"
                ));

                // Runs on failure as well. real is null if the lookup itself threw. If only the
                // delete threw, real holds the full list and those notifications are still
                // cancelled.
                publishProgress(real);
            }
        }


        @Override
        protected void onProgressUpdate(List<String>... sessionLastMessages) {
            super.onProgressUpdate(sessionLastMessages);

            for (List<String> messages : sessionLastMessages) {
                // the list is null when loading the sessions failed
                if (messages == null) {
                    continue;
                }
                for (String message : messages) {
                    // Cancels the notification with the chat id as tag and 0 as id.
                    NotificationHelper.getInstance().notificationManager.cancel(message, 0);
                }
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Called on the thread that started the task, before doInBackground.
            getListener().onTaskStarted(SessionTasks.this, null);
        }


        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);
            if (exception != null) {
                // The listener receives the outer SessionTasks object, not this inner task.
                getListener().onTaskFailed(SessionTasks.this, exception);
            } else {
                getListener().onTaskSucceeded(SessionTasks.this, null);
            }
        }
    }


    /**
     * Deletes a single message by its numeric id. It publishes no progress and cancels no
     * notifications.
     */
    public final class MessageDeleteTask extends AsyncTask<Void, Void, Exception> {

        private int accountId;

        private long messageId;

        public MessageDeleteTask(int accountId, long messageId) {
            this.accountId = accountId;
            this.messageId = messageId;
        }


        @Override
        protected Exception doInBackground(Void... params) {
            SQLiteDatabase database = UserDatabaseHelper.forUser(accountId).getWritableDatabase();
            database.beginTransaction();

            try {
                MessageTable.getInstance()
                            .deleteMessage(database, messageId);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(TAG, "bad", e);
                // Returning here skips setTransactionSuccessful, so endTransaction in finally
                // rolls back.
                return e;
            } finally {
                database.endTransaction();
                // Observers are notified on success and on failure alike.
                SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList(
                        "chat_session",
                        "message"
                ));
            }
            // Reached only after the deletion was committed.
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getListener().onTaskStarted(SessionTasks.this, null);
        }


        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);
            if (exception != null) {
                getListener().onTaskFailed(SessionTasks.this, exception);
            } else {
                getListener().onTaskSucceeded(SessionTasks.this, null);
            }
        }
    }
}
