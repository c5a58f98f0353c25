/*
 * Fetches a user's tags, the contacts in each tag and the related users from the server, then
 * replaces the local tag data with them. startIfDue allows at most one start every 12 hours per
 * user unless forced, using a per-user timestamp in the default shared preferences. onHandleIntent
 * queues a Volley GsonRequest and blocks its worker thread on a one-count latch. On success the
 * listener starts InsertAllTagsTask and saves a timestamp; either that task's onPostExecute or
 * LatchErrorListener then counts the latch down, letting the service thread finish.
 * InsertAllTagsTask writes everything in one transaction and then notifies observers of the three
 * affected tables.
 */
package com.mivovio.sixin.service.tag;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinProvider;

import com.google.gson.annotations.SerializedName;

import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;

import app.db.TagTable;
import app.db.UserTable;
import app.db.UserTagTable;

import app.policy.Logger;

import app.network.GsonRequest;
import app.network.VolleyManager;

import app.sixin.util.AppPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.android.volley.Response;

public class GetAllTagsService extends IntentService {
    private static final String TAG = "GetAllTagsService";

    private static final String USER_ID = "EXTRA_USER_ID";
    private static final String SIGN_KEY = "EXTRA_SIGN_KEY";

    public GetAllTagsService() {
        super(TAG);
    }

    /**
     * The preference key is the class's canonical name plus userId, so each user has a separate
     * timer. A missing key reads as 0, so the first call always starts. Example: a last start 11
     * hours ago gives 39,600,000 ms, which is below the 43,200,000 ms limit, so the method returns
     * unless force is true.
     */
    public static void startIfDue(final int userId, Context context, String signKey, boolean force) {
        // only start the service every 12 hours
        final String preferenceKey = GetAllTagsService.class.getCanonicalName() + userId;
        final long lastStartMs = PreferenceManager.getDefaultSharedPreferences(context).getLong(preferenceKey, 0L);

        if (!force && System.currentTimeMillis() - lastStartMs < 12 * 60 * 60 * 1000) {
            Logger.debug(TAG, "not starting get all tags service");
            return;
        }

        Logger.debug(TAG, "starting get all tags service");

        Intent intent = new Intent(context, GetAllTagsService.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(SIGN_KEY, signKey);
        context.startService(intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        Logger.debug(TAG, "onHandleIntent");

        // A missing extra yields -1, which is still sent to the server as user_id.
        final int userId = intent.getIntExtra(USER_ID, -1);
        String signKey = intent.getStringExtra(SIGN_KEY);

        // The latch keeps onHandleIntent from returning while the request and the database write
        // run on other threads. An IntentService treats the intent as handled once this method
        // returns.
        final CountDownLatch latch = new CountDownLatch(1);
        final GsonRequest<GetAllTagsResponse> request = new GsonRequest<>(ApiUrls.apiHost.buildUpon()
                .appendEncodedPath("contact/get_all_tags_with_users")
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .build().toString(),
                GetAllTagsResponse.class, new Response.Listener<GetAllTagsResponse>() {
                    @Override
                    public void onResponse(GetAllTagsResponse response) {
                        Logger.debug(TAG, "got tags: " + response);
                        // The latch is counted down only in the task's onPostExecute, so the
                        // service thread stays blocked until the database work has ended. The
                        // timestamp below is saved as soon as a response arrives, whatever the
                        // insert's outcome.
                        new InsertAllTagsTask(userId, latch, response).execute();

                        // save timestamp
                        AppPrefs.saveLong(userId, System.currentTimeMillis(), GetAllTagsService.this.getApplicationContext(),
                                GetAllTagsService.class.getCanonicalName());
                    }
                }, new LatchErrorListener(latch));

        VolleyManager.getInstance().requestQueue.add(request);

        // latch
        try {
            Logger.debug(TAG, "count down latch waiting");
            // There is no timeout. The wait ends only when the task or the error listener counts
            // down, or the thread is interrupted, in which case the interrupt is logged and the
            // method returns.
            latch.await();
        } catch (InterruptedException e) {
            Logger.error(TAG, "bad", e);
        } finally {
            Logger.debug(TAG, "count down latch pass");
        }
    }

    /**
     * This is a non-static inner class, so doInBackground can call the service's
     * getApplicationContext for the table notification.
     */
    public final class InsertAllTagsTask extends AsyncTask<Void, Void, Exception> {

        public GetAllTagsResponse response;
        public int userId;
        public CountDownLatch latch;

        public InsertAllTagsTask(int userId, CountDownLatch latch, GetAllTagsResponse response) {
            this.userId = userId;
            this.latch = latch;
            this.response = response;
        }

        @Override
        public final Exception doInBackground(Void... params) {

            // A null response skips all database work. onPostExecute still runs with a null result
            // and releases the latch.
            if (response == null) {
                return null;
            }

            SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();

            // All steps share one transaction. If any step throws, endTransaction runs without
            // setTransactionSuccessful and everything rolls back, including the saved users and
            // the deletion of all tags.
            db.beginTransaction();
            try {
                UserTable.getInstance().saveUsers(db, response.users);

                // The where clause "1" matches every row, so the old tags are removed before the
                // server's list is inserted fresh.
                int deleteCount = db.delete("tag", "1", null);
                Logger.debug(TAG, deleteCount + "tags deleted");

                for (TagEntry entry : response.tags) {
                    Logger.debug(TAG, "tag: " + entry.name + ", contactIds: " + entry.contactIds);

                    long tagId = TagTable.getInstance().insertTag(db, new Tag(entry.name, System.currentTimeMillis()));
                    // The code treats -1 as a failed insert and throws. The catch below turns that
                    // into a returned exception and the transaction rolls back.
                    if (tagId == -1) {
                        Logger.debug(TAG, "insertion failed, tag: " + entry.name);
                        throw new RuntimeException("insert tag failed");
                    } else {
                        Logger.debug(TAG, "tag " + entry.name + " inserted, tagId: " + tagId);
                    }
                    UserTagTable.getInstance().replaceUserTags(db, tagId, entry.contactIds);
                }
                Logger.debug(TAG, "set successful");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // The exception is returned rather than thrown, so onPostExecute can log it and
                // still count the latch down.
                return e;
            } finally {
                db.endTransaction();
                // This runs in the finally block, so observers of tag, userTagTable and user are
                // notified after a rollback as well as after a commit.
                SixinProvider.notifyTables(getApplicationContext(), Arrays.asList("tag", "userTagTable", "user"));
            }
            return null;
        }

        @Override
        public final void onPostExecute(Exception e) {
            if (e != null) {
                Logger.error(TAG, "InsertAllTagsTask failed", e);
            }
            if (latch != null) {
                Logger.debug(TAG, "count down");
                latch.countDown();
            }
        }
    }

    /**
     * Gson fills this from the response JSON's "tags" and "users" arrays. If either key is
     * missing, that field stays null.
     */
    public static final class GetAllTagsResponse {
        @SerializedName("tags")
        public List<TagEntry> tags;
        @SerializedName("users")
        public List<User> users;

        @Override
        public String toString() {
            return String.valueOf(tags) + ", " + String.valueOf(users);
        }
    }


    /**
     * Gson maps name by its field name and contactIds from "contact_ids".
     */
    public static final class TagEntry {
        public TagEntry(String name, ArrayList<Integer> contactIds) {
            this.name = name;
            this.contactIds = contactIds;
        }

        public String name;

        @SerializedName("contact_ids")
        public List<Integer> contactIds;

        public String toString() {
            // Formats a tag as its name followed by its contact ids. For example, name "A" with
            // ids 3 and 7 gives "A: 3, 7".
            return name + ": " + TextUtils.join(", ", contactIds);
        }
    }
}
