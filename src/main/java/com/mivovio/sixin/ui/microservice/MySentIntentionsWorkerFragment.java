/*
 * Fetches one page of the current user's sent intentions from the server and stores the result in
 * the local content provider. fetchItems sends a Volley request and reports start and failure
 * through the callback from makeCallback. On success it hands the parsed response to
 * InsertIntentionsTask, which writes users, chat sessions, micro services and intentions off the
 * main thread. Success goes back to the callback only from onPostExecute, with a bundle saying
 * whether the page brought new items. On a refresh the task first deletes this user's stored
 * intentions, then compares the newest timestamps before and after the reload.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.IntentionTable;
import com.mivovio.sixin.database.MicroServiceTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.GetSentIntentionResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MySentIntentionsWorkerFragment extends BaseWorkerFragment {

    @Override
    public void fetchItems(String token) {
        final SixinApi.Callback callback = this.makeCallback(token);
        // The URL carries the current user id, the sign key, the paging token and the literal 9. A
        // null token means a refresh, and InsertIntentionsTask branches on that same token.
        String url = SixinApi.buildGetSentIntentionUrl(
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                token,
                9);

        GsonRequest<GetSentIntentionResponse> request = new GsonRequest<>(
                url,
                GetSentIntentionResponse.class,
                new Response.Listener<GetSentIntentionResponse>() {
                    @Override
                    public void onResponse(GetSentIntentionResponse response) {
                        // The callback is told of the response before the database work starts.
                        // Success is reported later, from onPostExecute, once the rows are stored.
                        callback.onResponse(null);
                        InsertIntentionsTask insertTask = new InsertIntentionsTask(
                                SixinApplication.getInstance(),
                                callback,
                                token,
                                response);
                        insertTask.execute();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(null, error);
                    }
                });
        // onStart is called before the request is queued, so the callback always sees the start
        // before any response or error listener can run.
        callback.onStart(null);
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request);

    }

    /**
     * Runs on an AsyncTask so the content-provider deletes and bulk inserts stay off the UI
     * thread. The Boolean it returns is the "has new items" flag passed on to onPostExecute.
     */
    private class InsertIntentionsTask extends AsyncTask<Void, Void, Boolean> {

        private final Context mContext;
        private final SixinApi.Callback mCallback;
        private final String mToken;
        private final GetSentIntentionResponse mResponse;

        public InsertIntentionsTask(Context context,
                                    SixinApi.Callback callback,
                                    String token,
                                    GetSentIntentionResponse response) {
            mContext = context;
            mCallback = callback;
            mToken = token;
            mResponse = response;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            boolean hasNewItems = true;
            if (mToken == null) {
                // this is refresh
                Long oldCreatedAt = deleteOldIntentions();
                Long newCreatedAt = this.insertNewIntentions(mResponse);
                // The page counts as new only if its newest createdAt is later than the newest
                // stored before the delete. Old 1000 and new 1200 gives true. Old 1000 and new
                // 1000 gives false. An empty table (old null) with a non-empty page gives true. An
                // empty page (new null) always gives false.
                hasNewItems =
                        (newCreatedAt != null && (oldCreatedAt == null || newCreatedAt > oldCreatedAt));
            } else {
                // When paging with a token, any non-empty page counts as new, and no old rows are
                // deleted.
                hasNewItems = !mResponse.isEmpty();
                insertNewIntentions(mResponse);
            }

            return hasNewItems;
        }

        /**
         * Returns the largest createdAt among getIntentionAndServices, or null when the response
         * is empty. The rows it inserts come from the separate lists getUsers, getChatSessions,
         * getChatSessionsFromIntentions, getMicroServices and getSentIntentions.
         */
        private Long insertNewIntentions(GetSentIntentionResponse response) {
            ContentResolver resolver = mContext.getContentResolver();

            Long newCreatedAt = null;
            if (!response.isEmpty()) {
                // sort ascending by creation time, so the last item is the newest
                Collections.sort(response.getIntentionAndServices(),
                        new Comparator<GetSentIntentionResponse.IntentionAndService>() {
                            @Override
                            public int compare(GetSentIntentionResponse.IntentionAndService lhs,
                                               GetSentIntentionResponse.IntentionAndService rhs) {
                                // Compares with explicit branches rather than subtraction, giving
                                // -1, 0 or 1 in ascending order of getCreatedAt.
                                if (lhs.getCreatedAt() < rhs.getCreatedAt()) {
                                    return -1;
                                } else if (lhs.getCreatedAt() == rhs.getCreatedAt()) {
                                    return 0;
                                } else {
                                    return 1;
                                }
                            }
                        });

                // After the ascending sort the last element holds the newest timestamp. For
                // createdAt values 300, 100 and 200, the sort gives 100, 200, 300, so 300 is
                // returned.
                newCreatedAt = response.getIntentionAndServices()
                        .get(response.getIntentionAndServices().size() - 1).getCreatedAt();
            }

            // Users are written one at a time through UserTable.replace rather than in a bulk
            // insert.
            for (User user : response.getUsers()) {
                UserTable.getInstance().replace(user);
            }

            List<ChatSession> chatSessions = response.getChatSessions();
            // Sessions derived from intentions are appended to the list returned by
            // getChatSessions, so both kinds go in a single bulk insert.
            chatSessions.addAll(response.getChatSessionsFromIntentions());

            ContentValues[] chatSessionValues = new ContentValues[chatSessions.size()];
            for (int i = 0; i < chatSessions.size(); i++) {
                chatSessionValues[i] = chatSessions.get(i).toContentValues();
            }
            resolver.bulkInsert(ChatSessionTable.CONTENT_URI, chatSessionValues);

            List<MicroService> microServices = response.getMicroServices();
            ContentValues[] microServiceValues = new ContentValues[microServices.size()];
            for (int i = 0; i < microServices.size(); i++) {
                microServiceValues[i] = microServices.get(i).toContentValues();
            }
            resolver.bulkInsert(MicroServiceTable.CONTENT_URI, microServiceValues);

            List<Intention> intentions = response.getSentIntentions();
            ContentValues[] intentionValues = new ContentValues[intentions.size()];
            for (int i = 0; i < intentions.size(); i++) {
                intentionValues[i] = intentions.get(i).toContentValues();
            }
            resolver.bulkInsert(IntentionTable.CONTENT_URI, intentionValues);

            return newCreatedAt;
        }

        /**
         * Returns the newest create_time stored before deleting, or null if the query finds no
         * rows. The read must come before the delete, because afterwards the rows that held that
         * timestamp may be gone.
         */
        private Long deleteOldIntentions() {
            ContentResolver resolver = mContext.getContentResolver();

            // get creation time of newest intention
            Long latestCreateTime = null;
            // The query has no selection, so it orders the whole intention table by create_time,
            // newest first, and only the first row is read.
            Cursor cursor = resolver.query(IntentionTable.CONTENT_URI,
                    new String[]{"create_time"},
                    null,
                    null,
                    "create_time DESC");
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    latestCreateTime = cursor.getLong(cursor.getColumnIndex(
                            "create_time"));
                }
            } finally {
                if (cursor != null) cursor.close();
            }


            // Only rows whose sender_id matches the current user id are removed, so intentions
            // from other senders stay in the table.
            resolver.delete(IntentionTable.CONTENT_URI,
                    "sender_id = ?",
                    new String[]{Integer.toString(SixinApplication.getInstance().getmUserId())});

            return latestCreateTime;
        }

        @Override
        protected void onPostExecute(Boolean hasNewItems) {
            // The bundle carries two flags: the computed hasNewItems, and whether the response was
            // non-null and non-empty.
            mCallback.onSuccess(null,
                    BaseWorkerFragment.makeHasNewBundle(hasNewItems, mResponse != null && !mResponse.isEmpty()));
        }
    }
}
