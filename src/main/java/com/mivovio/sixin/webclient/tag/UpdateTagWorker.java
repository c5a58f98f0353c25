/*
 * Creates or renames a tag and changes which users carry it, first on the server and then in the
 * main user's local database. updateTag rejects calls while mWorking is set. Otherwise it sends
 * the tag name, the new name (null when unchanged) and the resulting user ids, and returns the
 * queued request. On a good response, UpdateTagInDatabaseTask inserts or renames the tag row and
 * adds or removes user-tag links in one transaction, then notifies the content URIs tied to both
 * tables. mWorking stays set until the database step reports, and each error path clears it.
 */
package com.mivovio.sixin.webclient.tag;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.TagTable;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.util.Arrays;
import java.util.List;

public class UpdateTagWorker extends BaseWorker {
    private static final String TAG = UpdateTagWorker.class.getSimpleName();

    /**
     * A null tag means a new tag named newTag is created. originalUserIds is only logged;
     * resultUserIds goes to the server, and addedUserIds and removedUserIds drive the local edit.
     */
    public Request updateTag(final int userId, String accessToken, final String tag,
                             final String newTag, List<Integer> originalUserIds, List<Integer> resultUserIds,
                             final List<Integer> addedUserIds, final List<Integer> removedUserIds) {
        // Returns null instead of a request when busy, so callers must expect a null result.
        if (mWorking) {
            return null;
        }

        Logg.d(TAG, "original: " + originalUserIds + ", result: " + resultUserIds +
                ", added: " + addedUserIds + ", removed: " + removedUserIds);

        // Raised before the request is built and queued, so a busy check made from any later
        // callback already sees the worker as working.
        mWorking = true;

        // a new tag is sent with the new name as its original name too
        String apiUrl = SixinApi.buildSaveTagUrl(userId, accessToken, tag != null ? tag : newTag,
                newTag.equals(tag) ? null : newTag, resultUserIds);
        GsonRequest<ErrorMessage> request = new GsonRequest<>(apiUrl, ErrorMessage.class,
                new Response.Listener<ErrorMessage>() {
                    @Override
                    public void onResponse(ErrorMessage response) {
                        if (response.isGood()) {
                            new UpdateTagInDatabaseTask(userId, tag, newTag, addedUserIds, removedUserIds).execute();
                        } else {
                            getCallback().onError(UpdateTagWorker.this,
                                    new SixinServerException(response));
                            mWorking = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getCallback().onError(UpdateTagWorker.this, error);
                mWorking = false;
            }
        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        getCallback().onStart(this, request);

        // The returned object is the same request passed to onStart.
        return request;
    }

    /**
     * Applies the server-confirmed change locally off the main thread. It returns any exception so
     * that onPostExecute can pass the exception to the callback before clearing mWorking.
     */
    private class UpdateTagInDatabaseTask extends AsyncTask<Void, Void, Exception> {
        private int mUserId;
        private String mTag;
        private String mNewTag;
        private List<Integer> mAddedUserIds;
        private List<Integer> mRemovedUserIds;

        public UpdateTagInDatabaseTask(int userId, String tag, String newTag,
                                       List<Integer> addedUserIds, List<Integer> removedUserIds) {
            mUserId = userId;
            mTag = tag;
            mNewTag = newTag;
            mAddedUserIds = addedUserIds;
            mRemovedUserIds = removedUserIds;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                updateTagInDatabase(SixinApplication.getInstance(),
                        mTag, mNewTag, mAddedUserIds, mRemovedUserIds);
                return null;
            } catch (Exception e) {
                Logg.e(TAG, "bad", e);
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            if (exception != null) {
                getCallback().onError(UpdateTagWorker.this, exception);
            } else {
                getCallback().onFinish(UpdateTagWorker.this, null);
            }
            mWorking = false;
        }

        private void updateTagInDatabase(Context context, String tag,
                                         String newTag, List<Integer> addedUserIds,
                                         List<Integer> removedUserIds) throws Exception {
            // mUserId is the userId given to updateTag; here it selects the user database that
            // holds the tag and userTagTable tables.
            SQLiteDatabase db = UserDbOpenHelper.getInstance(mUserId).getWritableDatabase();
            db.beginTransaction();
            try {
                long tagId = -1;
                // A null original name means creation: the row id returned by insertOrThrow
                // becomes tagId.
                if (tag == null) {
                    tagId = TagTable.getInstance().insertOrThrow(db,
                            new Tag(System.currentTimeMillis(), newTag));
                } else {
                    // Rename path: the existing row is found by its old name. updateTag must
                    // report exactly one changed row; any other count throws, which abandons the
                    // transaction.
                    Tag original = TagTable.getInstance().getTagByTag(db, tag);
                    tagId = original.getTagId();
                    if (tagId != -1) {
                        if (TagTable.getInstance().updateTag(db, tagId, newTag) != 1) {
                            throw new IllegalStateException();
                        }
                    } else {
                        throw new IllegalStateException("tag does not exist");
                    }
                }

                // This also covers the insert path, where it is the only check on the id returned
                // by insertOrThrow.
                if (tagId == -1) {
                    throw new IllegalStateException("bad tagId");
                }

                // One ContentValues instance is reused for every added user and cleared before
                // each use, so no column from a previous id carries over.
                ContentValues values = new ContentValues();
                for (Integer id : addedUserIds) {
                    values.clear();
                    values.put("tag_id", tagId);
                    values.put("user_id", id);
                    // replace inserts the link or replaces a conflicting row. A -1 result is only
                    // logged, so one failed link does not stop the others or roll back the
                    // transaction.
                    long userTagId = db.replace("userTagTable", null, values);
                    if (userTagId != -1) {
                        Logg.d(TAG, "inserted user_tag, userId: " + id + ", userTagId: " + userTagId);
                    } else {
                        Logg.e(TAG, "bad, failed inserted user_tag, userId: " + id + ", userTagId: " + userTagId);
                    }
                }

                // Each delete removes only the link between this tag and this user. For example,
                // tagId 7 and user 42 match rows with tag_id '7' and user_id '42', and a user
                // without that link removes 0 rows, which is only logged.
                for (Integer id : removedUserIds) {
                    int rows = db.delete("userTagTable",
                            "tag_id = ? AND user_id = ?",
                            new String[]{Long.toString(tagId), Integer.toString(id)});
                    Logg.d(TAG, rows + " rows removed for userId: " + id);
                }

                // The commit is marked here but only written when endTransaction runs in the
                // finally block, after the notification loop below.
                db.setTransactionSuccessful();

                // Every URI the provider maps to the tag or userTagTable tables gets a change
                // notification, so observers of either table are told to reload.
                ContentResolver contentResolver = context.getContentResolver();
                for (Uri uri : SixinProvider.getUrisInfluencedByTables(
                        Arrays.asList("tag", "userTagTable"))) {
                    contentResolver.notifyChange(uri, null);
                }

            } finally {
                // If setTransactionSuccessful was not reached, endTransaction rolls back the tag
                // insert or rename and every link change above.
                db.endTransaction();
            }
        }
    }
}
