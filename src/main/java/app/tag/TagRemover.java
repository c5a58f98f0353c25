/*
 * Deletes a tag on the server, then locally. removeTag builds the request URL with the user id,
 * sign key and tag as query parameters and queues it with Volley. It holds bidRadio true, so
 * further calls are ignored until the outcome is known. A successful reply starts RemoveTagTask,
 * which deletes the tag by name from the user's database and notifies tag observers. Each failure
 * path, and the end of the task, reports to the listener and clears bidRadio.
 */
package app.tag;

import android.os.AsyncTask;


import app.db.TagTable;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import app.sixin.util.ApiException;
import app.task.AsyncTask2;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.Arrays;

public class TagRemover extends AsyncTask2 {
    public static final String logTag = TagRemover.class.getSimpleName();

    public void removeTag(final int userId, String signKey, final String tag) {
        // A call made while a removal is in flight returns at once, with no listener callback.
        if (bidRadio) return;

        // Uri.Builder encodes each query value, so tags with spaces or non-ASCII characters pass
        // intact. The path is appended as already encoded.
        String url = ApiUrls.apiHost.buildUpon().appendEncodedPath("contact/remove_tag")
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("tag", tag).build().toString();

        GsonRequest<ErrorMessage> request = new GsonRequest<ErrorMessage>(url,
                ErrorMessage.class, new Listener<ErrorMessage>() {
            @Override
            public void onResponse(ErrorMessage errorMessage) {
                if (errorMessage.isSuccess()) {
                    new RemoveTagTask(userId, tag).execute();
                } else {
                    getListener().onTaskFailed(TagRemover.this,
                            new ApiException(errorMessage));
                    bidRadio = false;
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getListener().onTaskFailed(TagRemover.this,
                        error);
                bidRadio = false;
            }
        });
        // The flag is set and the listener told of the start before the request is queued, so the
        // response callbacks find bidRadio already set.
        bidRadio = true;
        getListener().onTaskStarted(this, request);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    public final class RemoveTagTask extends AsyncTask<Void, Void, Exception> {
        public int userId;
        public final String tag;

        public RemoveTagTask(int userId, String tag) {
            this.userId = userId;
            this.tag = tag;
        }

        @Override
        public Exception doInBackground(Void... params) {
            Exception exception = null;
            try {
                TagTable.getInstance();
                // Deletion matches on the tag name, so every local row with that name is removed.
                // The tag table is then notified, outside any transaction.
                UserDatabaseHelper.forUser(userId).getWritableDatabase()
                        .delete("tag", "tag = ?", new String[]{tag});
                SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList("tag"));
            } catch (Exception e) {
                exception = e;
                Logger.error(logTag, "bad", exception);
            }
            return exception;
        }

        @Override
        public void onPostExecute(Exception exception) {
            if (exception != null) {
                getListener().onTaskFailed(TagRemover.this, exception);
            } else {
                getListener().onTaskSucceeded(TagRemover.this, null);
            }
            bidRadio = false;
        }
    }
}
