/*
 * Replaces the tags assigned to one user, first on the server and then in the main user's local
 * database. setUserTags drops calls while mWorking is set; otherwise it raises the flag, calls
 * onStart and queues the request. A good response starts SetUserTagsTask, which writes the tag
 * strings in one transaction and notifies observers of the "tag" and "userTagTable" tables, then
 * reports the outcome and clears the flag. Server-reported errors and network errors report
 * onError and clear the flag without touching the database.
 */
package com.mivovio.sixin.webclient.tag;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.UserTagTable;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.Arrays;
import java.util.List;

public class SetUserTagsWorker extends BaseWorker {
    public void setUserTags(final int mainUserId, String accessToken, int userId, List<String> tags) {
        if (mWorking) {
            return;
        }

        String url = SixinApi.buildSetUserTagsUrl(mainUserId, accessToken, userId, tags);
        GsonRequest<ErrorMessage> request = new GsonRequest<>(url, ErrorMessage.class,
                new Response.Listener<ErrorMessage>() {
                    @Override
                    public void onResponse(ErrorMessage response) {
                        if (response.isGood()) {
                            // mainUserId picks which user database the task opens, while userId is
                            // the user whose tags are replaced. The tags list is stored by
                            // reference, not copied.
                            new SetUserTagsTask(mainUserId, userId, tags).execute();
                        } else {
                            getCallback().onError(SetUserTagsWorker.this, new SixinServerException(response));
                            mWorking = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getCallback().onError(SetUserTagsWorker.this, error);
                mWorking = false;
            }
        });

        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    private class SetUserTagsTask extends AsyncTask<Void, Void, Exception> {
        private int mMainUserId;
        private int mUserId;
        private List<String> mUserTags;

        public SetUserTagsTask(int mainUserId, int userId, List<String> userTags) {
            mMainUserId = mainUserId;
            mUserId = userId;
            mUserTags = userTags;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            // Any exception becomes the task result rather than escaping the background thread, so
            // it reaches the callback as onError in onPostExecute.
            try {
                setUserTagsInDatabase(mUserId, mUserTags);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        /**
         * If setUserTagStrings or the notification throws, setTransactionSuccessful is never
         * reached and endTransaction in the finally block rolls back every change for this user.
         * The exception then propagates to doInBackground.
         */
        private void setUserTagsInDatabase(int userId, List<String> tags) throws Exception {
            SQLiteDatabase db = UserDbOpenHelper.getInstance(mMainUserId).getWritableDatabase();
            db.beginTransaction();
            try {
                UserTagTable.getInstance().setUserTagStrings(db, userId, tags);
                SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                        Arrays.asList("tag", "userTagTable"));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            super.onPostExecute(exception);

            if (exception != null) {
                getCallback().onError(SetUserTagsWorker.this, exception);
            } else {
                getCallback().onFinish(SetUserTagsWorker.this, null);
            }
            // Cleared after onFinish or onError, matching the error paths in setUserTags, which
            // also clear the flag only after calling onError.
            mWorking = false;
        }
    }
}
