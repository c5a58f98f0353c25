/*
 * Removes a tag on the server and then from the local tag table. removeTag drops calls while
 * mWorking is set; otherwise it raises the flag and queues the request. A good response starts
 * RemoveTagTask, which deletes the tag on a background thread, notifies observers of the "tag"
 * table, and reports onFinish or onError. mWorking stays set until the local delete reports, so no
 * new removal can start between the server step and the database step.
 */
package com.mivovio.sixin.webclient.tag;

import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.TagTable;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.Arrays;

public class RemoveTagWorker extends BaseWorker {
    private static final String TAG = RemoveTagWorker.class.getSimpleName();

    public void removeTag(final int userId, String accessToken, final String tag) {
        if (mWorking) {
            return;
        }

        String url = SixinApi.buildRemoveTagUrl(userId, accessToken, tag);
        GsonRequest<ErrorMessage> request = new GsonRequest<>(url, ErrorMessage.class,
                new Response.Listener<ErrorMessage>() {
                    @Override
                    public void onResponse(ErrorMessage response) {
                        // A response that parses but reports a server-side error is wrapped in
                        // SixinServerException, and the local table is left untouched.
                        if (response.isGood()) {
                            new RemoveTagTask(userId, tag).execute();
                        } else {
                            getCallback().onError(RemoveTagWorker.this, new SixinServerException(response));
                            mWorking = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getCallback().onError(RemoveTagWorker.this, error);
                mWorking = false;
            }
        });

        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Runs the local delete off the main thread. It returns any exception as its result instead of
     * throwing, so onPostExecute can route the exception to the callback.
     */
    private class RemoveTagTask extends AsyncTask<Void, Void, Exception> {
        private int mUserId;
        private final String mTag;

        public RemoveTagTask(int userId, String tag) {
            mUserId = userId;
            mTag = tag;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                TagTable.getInstance().deleteTag(mUserId, mTag);
                // Observers are notified only after deleteTag returns normally; if deleteTag
                // throws, the notification is skipped and the exception becomes the task result.
                SixinProvider.notifyChangesForTables(SixinApplication.getInstance(),
                        Arrays.asList("tag"));

                return null;
            } catch (Exception e) {
                Logg.e(TAG, "bad", e);
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (exception != null) {
                getCallback().onError(RemoveTagWorker.this, exception);
            } else {
                getCallback().onFinish(RemoveTagWorker.this, null);
            }

            // Cleared after the callback, so a removeTag call made from inside onFinish or onError
            // is still ignored.
            mWorking = false;
        }
    }
}
