/*
 * Sends a friend application with a message to a contact and stores the server's reply locally.
 * applyFriendApplication queues the request. The FriendApplication returned by the server is
 * handed to ApplyFriendshipTask, which writes it through onApplyFriendship inside one transaction
 * and notifies observers of friend_application and user. The same object is then passed to
 * onFinish. The response is not inspected: any reply that parses as a FriendApplication goes on to
 * the task.
 */
package com.mivovio.sixin.webclient.user;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.FriendApplicationTable;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.Arrays;

public class ApplyFriendshipWorker extends BaseWorker {

    public void applyFriendApplication(final int mainUserId,
                                       final String signKey,
                                       final int contactId,
                                       String content) {
        // The application text is part of the URL, along with the ids and the sign key.
        String url = SixinApi.buildApplyFriendUrl(mainUserId, signKey, contactId, content);
        GsonRequest<FriendApplication> request = new GsonRequest<>(url, FriendApplication.class,
                new Response.Listener<FriendApplication>() {
                    @Override
                    public void onResponse(FriendApplication response) {
                        // Only the main user id, the contact id and the parsed reply go to the
                        // task; the sign key is not needed after the request.
                        new ApplyFriendshipTask(mainUserId, contactId, response).execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request ends here with no local write and no task.
                        getCallback().onError(ApplyFriendshipWorker.this, error);
                    }
                }
        );

        // onStart is called before the request is queued, so the callback always sees the start
        // before any result.
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Runs the local write for an application the server has returned, and reports the result on
     * the main thread.
     */
    private class ApplyFriendshipTask extends AsyncTask<Void, Void, Exception> {

        private final int mMainUserId;
        private final int mContactId;
        /**
         * The server's object is kept here both to be stored and to be returned unchanged through
         * onFinish.
         */
        private final FriendApplication mApplication;

        public ApplyFriendshipTask(int mainUserId, int contactId, FriendApplication response) {
            mMainUserId = mainUserId;
            mContactId = contactId;
            mApplication = response;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // The application is written into the database of the sending user, chosen by the main
            // user id.
            SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
            db.beginTransaction();

            try {
                // The server's application for this contact is written inside the open
                // transaction, so a failure in it rolls back everything it wrote.
                FriendApplicationTable
                        .getInstance().onApplyFriendship(db, mContactId, mApplication);
                // The transaction is marked successful only after the write returns; an exception
                // skips this line and causes a rollback.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                return e;
            } finally {
                // The transaction ends and observers of both tables are notified whether the write
                // committed or not.
                db.endTransaction();
                SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                        Arrays.asList(new String[]{"friend_application", "user"}));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (e != null) {
                getCallback().onError(ApplyFriendshipWorker.this, e);
            } else {
                // The caller receives the object as the server returned it, not one read back from
                // the database.
                getCallback().onFinish(ApplyFriendshipWorker.this, mApplication);
            }
        }
    }
}
