/*
 * Accepts a friend application by first asking the server to accept it, then recording the
 * acceptance in the local per-user database. acceptFriendApplication builds a request, announces
 * it through onStart and queues it with Volley. A good reply starts AcceptFriendApplicationTask,
 * which changes the application row and the contact row in one SQLite transaction on a background
 * thread. The task's onPostExecute then reports either the caught exception or the caller's
 * optionalResult through the BaseWorker callback. A rejected reply or a network error goes to
 * onError, and the database is not touched in those cases.
 */
package com.mivovio.sixin.webclient.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.FriendApplicationTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.Arrays;
import java.util.Collections;

public class AcceptFriendApplicationWorker extends BaseWorker {

    /**
     * @param mainUserId      id of user who decides to accept the application in his/her sixin client
     * @param signKey         sign key of accepting user
     * @param contactId       id of user who sent the friend application
     * @param optionalResult  optional object passed to the callback's onFinish
     */
    public void acceptFriendApplication(final int mainUserId,
                                        final String signKey,
                                        final int contactId,
                                        final Object optionalResult) {

        // Every input of the accept call travels in the URL: the main user id, the sign key and
        // the contact id.
        String url = SixinApi.buildAcceptFriendUrl(mainUserId, signKey, contactId);
        GsonRequest<ErrorMessage> request = new GsonRequest<>(url,
            ErrorMessage.class,
            new Response.Listener<ErrorMessage>() {
                @Override
                public void onResponse(ErrorMessage response) {
                    // A reply that parses but is not good is wrapped in SixinServerException. The
                    // caller then sees a server-side refusal through the same onError path as a
                    // transport failure, and no local write happens.
                    if (response.isGood()) {
                        // The SQLite writes go to an AsyncTask so they do not run on the thread
                        // that Volley delivers responses on. The task is given every argument it
                        // needs, including optionalResult for the final onFinish.
                        new AcceptFriendApplicationTask(mainUserId, signKey, contactId, optionalResult)
                            .execute();
                    } else {
                        getCallback().onError(AcceptFriendApplicationWorker.this, new SixinServerException(response));
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network, timeout and parse failures reported by Volley end here, before any
                    // database work.
                    getCallback().onError(AcceptFriendApplicationWorker.this, error);
                }
            });

        // onStart receives the request before it is queued, so the callback has it before any
        // response can arrive.
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Runs the local part of an accepted application: the writes in doInBackground, then the
     * report on the main thread in onPostExecute.
     */
    private class AcceptFriendApplicationTask extends AsyncTask<Void, Void, Exception> {

        private final int mMainUserId;
        private final String mSignKey;
        private final int mContactId;
        private Object mOptionalResult;

        public AcceptFriendApplicationTask(int mainUserId,
                                           String signKey,
                                           int contactId,
                                           Object optionalResult) {
            mMainUserId = mainUserId;
            mSignKey = signKey;
            mContactId = contactId;
            mOptionalResult = optionalResult;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // The database is chosen by the main user id, so the rows changed belong to the
            // account that accepted.
            SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
            // Both the application update and the relationship update share this transaction, so
            // they are committed together or rolled back together.
            db.beginTransaction();

            try {
                // If no row comes back and the result is null, the call on the next line throws;
                // that exception is caught below and reported through onError.
                FriendApplication friendApplication = FriendApplicationTable.getInstance()
                    .getByContactId(db, mContactId);
                // The status is set to 4 and the whole row is written back with replace.
                friendApplication.setStatus(4);
                FriendApplicationTable.getInstance().replace(db, friendApplication);

                User contact = UserTable.getInstance().getUserById(db, mContactId);
                // The contact's relationship becomes 1 and is saved through the list-based
                // replaceUsers as a one-element list.
                contact.setRelationship(1);
                UserTable.getInstance().replaceUsers(db, Collections.singletonList(contact));

                // This line is reached only when both writes succeed; without it, endTransaction
                // rolls everything back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is returned instead of thrown so that onPostExecute can report it
                // on the main thread; the finally block still runs first.
                return e;
            } finally {
                // The transaction ends on both paths. Observers of friend_application and user are
                // notified even after a rollback.
                db.endTransaction();
                SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                    Arrays.asList(new String[]{"friend_application", "user"}));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            // onPostExecute runs on the main thread, so both callback branches reach the UI
            // thread.
            if (e != null) {
                getCallback().onError(AcceptFriendApplicationWorker.this, e);
            } else {
                getCallback().onFinish(AcceptFriendApplicationWorker.this, mOptionalResult);
            }
        }
    }
}
