/*
 * Fetches one page of the user's sent intentions from the server and stores it in local providers.
 * showMessage builds the request from the paging token. On success, a SentIntentionSyncTask writes
 * the page off the main thread and then reports two flags to the ListRequestHandler: whether new
 * intentions arrived and whether the page had any. A null token means a first sync, which clears
 * the user's stored sent intentions before saving; a non-null token adds the page to what is
 * stored.
 */
package app.microservice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.os.AsyncTask;


import app.db.ChatSessionDao;
import app.db.IntentionDao;
import app.db.MicroServiceTable;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.network.GsonRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.webclient.model.GetSentIntentionResponse;

import java.util.Collections;
import java.util.List;

import com.android.volley.Response;

public class SentIntentionSyncFragment extends BaseCallbackFragment {
    @Override
    public final void showMessage(final String intentionId) {
        final ListRequestHandler handler = new ListRequestHandler(this, intentionId);
        int userId = SixinApplication.instance.getUserId();
        String signKey = SixinApplication.instance.getSignKey();
        Integer limit = 10;
        // A null token is sent as an empty intention_id, and the request always carries limit 10.
        String url = ApiUrls.sentIntentionUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("intention_id", intentionId != null ? intentionId : "")
                .appendQueryParameter("limit", limit != null ? Integer.toString(limit.intValue()) : "")
                .build()
                .toString();

        GsonRequest<GetSentIntentionResponse> request = new GsonRequest<>(
                url,
                GetSentIntentionResponse.class,
                new Response.Listener() {
                    @Override
                    public final void onResponse(Object o) {
                        GetSentIntentionResponse response = (GetSentIntentionResponse) o;
                        Context context = SixinApplication.instance;
                        // The page is stored off the main thread, using the application context so
                        // it does not depend on the fragment still being attached.
                        new SentIntentionSyncTask(((ContextWrapper) context), handler, intentionId, response).execute();
                    }
                },
                new SentIntentionErrorListener(handler));
        // onStart runs before queueing, so the handler's start precedes any response.
        handler.onStart();
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Writes one response into the providers on a background thread. AsyncTask then calls
     * onPostExecute on the main thread to hand the result to the callback.
     */
    public final class SentIntentionSyncTask extends AsyncTask<Void, Void, Boolean> {

        public final ApiUrls.ResultCallback callback;
        public final String intentionId;
        public final GetSentIntentionResponse response;
        public final Context context;

        public SentIntentionSyncTask(ContextWrapper context, ApiUrls.ResultCallback callback, String intentionId, GetSentIntentionResponse response) {
            this.context = context;
            this.callback = callback;
            this.intentionId = intentionId;
            this.response = response;
        }

        @Override
        public final Boolean doInBackground(Void... voids) {
            boolean hasNewIntention = false;

            // With no token, the newest stored create_time is read before deleting, so the saved
            // page can be compared with what was stored before.
            if (intentionId == null) {
                // first sync
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(IntentionDao.intentionUri,
                        new String[]{"create_time"},
                        null,
                        null,
                        "create_time DESC");
                // Stays null when nothing is stored or the query returns no cursor.
                Long maxIntentionTimeBefore = null;
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            maxIntentionTimeBefore = cursor.getLong(cursor.getColumnIndex("create_time"));
                        }
                    } finally {
                        cursor.close();
                    }
                }

                // Removes only rows whose sender_id is the signed-in user, so the first page
                // replaces that user's sent list.
                contentResolver.delete(IntentionDao.intentionUri, "sender_id = ?", new String[]{Integer.toString(SixinApplication.instance.getUserId())});

                Long maxIntentionTimeAfter = saveResponse(response);
                // The flag is true when the page is non-empty and its newest time is later than
                // the old newest. For example, old 100 and page max 120 give true; page max 100
                // gives false; an empty store with a non-empty page gives true.
                hasNewIntention = maxIntentionTimeAfter != null && (maxIntentionTimeBefore == null || maxIntentionTimeAfter > maxIntentionTimeBefore);
            } else {
                // On later pages, any intention in the page counts as new.
                hasNewIntention = !response.isIntentionListEmpty() ? true : false;
                saveResponse(response);
            }

            return hasNewIntention;
        }

        /**
         * Sorts the page ascending by creation time so its last entry carries the newest time,
         * which is returned; it returns null for an empty page. Users, then chat and intention
         * sessions, then micro services, then intentions are stored, in that order.
         */
        public final Long saveResponse(GetSentIntentionResponse response) {
            ContentResolver contentResolver = context.getContentResolver();

            Long maxCreateTime = null;
            if (!response.isIntentionListEmpty()) {
                Collections.sort(response.getIntentionAndServices(), new IntentionServiceComparator());
                GetSentIntentionResponse.IntentionAndService intentionAndService = response.getIntentionAndServices().get(response.getIntentionAndServices().size() - 1);
                maxCreateTime = intentionAndService.getCreatedAt();
            }

            for (User user : response.getUsers()) {
                UserTable.getInstance().saveUser(user);
            }

            List<ChatSession> chatSessionList = response.getChatSessions();
            // Intention sessions are appended to the list from getChatSessions, so both kinds go
            // into one bulk insert.
            chatSessionList.addAll(response.getIntentionSessions());
            ContentValues[] chatSessionValues = new ContentValues[chatSessionList.size()];
            for (int i = 0; i < chatSessionList.size(); i++) {
                chatSessionValues[i] = chatSessionList.get(i).toContentValues();
            }

            contentResolver.bulkInsert(ChatSessionDao.contentUri, chatSessionValues);

            List<MicroService> microServices = response.getMicroServices();
            ContentValues[] microServiceValues = new ContentValues[microServices.size()];
            for (int i = 0; i < microServices.size(); i++) {
                microServiceValues[i] = microServices.get(i).toContentValues();
            }
            contentResolver.bulkInsert(MicroServiceTable.contentUri, microServiceValues);

            List<Intention> intentions = response.getIntentions();
            ContentValues[] intentionValues = new ContentValues[intentions.size()];
            for (int i = 0; i < intentions.size(); i++) {
                intentionValues[i] = intentions.get(i).toContentValues();
            }
            contentResolver.bulkInsert(IntentionDao.intentionUri, intentionValues);

            return maxCreateTime;
        }

        @Override
        public final void onPostExecute(Boolean hasNewIntention) {
            // The first flag says whether new intentions arrived and the second whether this page
            // was non-empty; a null response gives false for the second.
            callback.onSuccess(createArgs(hasNewIntention,
                    response != null && !response.isIntentionListEmpty()));
        }
    }
}
