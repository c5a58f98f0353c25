package com.mivovio.sixin.ui.enquiry.publish;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.mivovio.sixin.SixinApplication;
import app.db.ZalmeTiaTable;
import com.mivovio.sixin.model.ZalmeTia;
import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.network.GsonRequest;
import app.network.VolleyManager;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fetches the signed-in user's published quick enquiries page by page and mirrors them into
 * ZalmeTiaTable. The token is the paging cursor, and an empty or null token means a refresh.
 */
public class MySentZalmeTiaWorkerFragment extends BaseCallbackFragment {
    @Override
    public void showMessage(final String token) {
        final ApiUrls.ResultCallback callback = new ListRequestHandler(this, token);

        // A null or non-numeric token becomes a null lastId, so the request is built without a
        // last id instead of failing. A token of "123" is passed on as 123.
        final Long lastId;
        if (token != null) {
            Long id;
            try {
                id = Long.parseLong(token);
            } catch (NumberFormatException e) {
                id = null;
            }
            lastId = id;
        } else {
            lastId = null;
        }

        // The page size is fixed at 9 items per request.
        String url = ApiUrls.buildGetPublishedListUrl(SixinApplication.instance.getUserId(),
                SixinApplication.instance.getSignKey(), lastId, 9);
        // The anonymous TypeToken subclass keeps the List<ZalmeTia> element type, which Gson
        // needs to parse the JSON array. A plain List.class has lost it to erasure.
        Type zalmeTiaListType = new TypeToken<List<ZalmeTia>>(){}.getType();
        GsonRequest<List<ZalmeTia>> request = new GsonRequest<>(url, zalmeTiaListType,
                new Response.Listener<List<ZalmeTia>>() {
                    @Override
                    public void onResponse(List<ZalmeTia> quickEnquiries) {
                        // onSuccess only follows after the database write, from the task's
                        // onPostExecute.
                        new InsertZalmeTiaTask(token, quickEnquiries, callback)
                                .execute();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        });

        // onStart is reported before the request is queued, so the callback sees start before any
        // response or error.
        callback.onStart();
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Does the database work off the main thread. The Boolean result says whether the page counts
     * as new data.
     */
    private class InsertZalmeTiaTask extends AsyncTask<Void, Void, Boolean> {
        private List<ZalmeTia> mQuickEnquiries;
        private ApiUrls.ResultCallback mCallback;
        private String mToken;

        public InsertZalmeTiaTask(String token,
                                      List<ZalmeTia> quickEnquiries,
                                      ApiUrls.ResultCallback callback) {
            mToken = token;
            mQuickEnquiries = quickEnquiries;
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean hasNewData = false;

            if (TextUtils.isEmpty(mToken)) {
                // Refreshing, clear the database and insert the first page fetched
                // Then the top most item have the newest date stamp
                Long oldLatestMessageStamp = clearDatabase();

                // With an empty list nothing is inserted and there is no stamp to compare
                Long newestMessageStamp = null;
                if (mQuickEnquiries != null && mQuickEnquiries.size() > 0) {
                    newestMessageStamp = insertIntoDatabase(mQuickEnquiries);
                }

                // New data only if the newest stamp is later than the previous latest one
                if (newestMessageStamp != null
                        && (oldLatestMessageStamp == null || newestMessageStamp > oldLatestMessageStamp)) {
                    hasNewData = true;
                }
            } else {
                // If this is not a refreshing, but getting more data
                if (mQuickEnquiries != null && mQuickEnquiries.size() > 0) {
                    // When paging further, any non-empty page counts as new data.
                    hasNewData = true;
                    insertIntoDatabase(mQuickEnquiries);
                }
            }
            return hasNewData;
        }

        /**
         * Precondition: the list is not empty, otherwise get(size - 1) throws. The list is sorted
         * in place by ascending create date, so the last element holds the newest stamp. For
         * example, dates 5, 9, 7 are sorted to 5, 7, 9 and 9 is returned.
         */
        private Long insertIntoDatabase(List<ZalmeTia> quickEnquiries) {
            // Sort quick enquiries
            Collections.sort(quickEnquiries, new Comparator<ZalmeTia>() {
                @Override
                public int compare(ZalmeTia lhs, ZalmeTia rhs) {
                    if (lhs.getCreateDate() < rhs.getCreateDate()) {
                        return -1;
                    } else if (lhs.getCreateDate() > rhs.getCreateDate()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            Long latestMessageStamp = quickEnquiries.get(quickEnquiries.size() - 1).getCreateDate();

            ContentValues[] contentValues = new ContentValues[quickEnquiries.size()];
            for (int i = 0; i < quickEnquiries.size(); i++) {
                contentValues[i] = quickEnquiries.get(i).toContentValues();
            }

            // The whole page is written in a single bulkInsert call.
            getContext().getContentResolver().bulkInsert(ZalmeTiaTable.contentUri,
                    contentValues);

            return latestMessageStamp;
        }

        /**
         *
         * @return the latestMessageStamp before clearing the database
         */
        private Long clearDatabase() {
            // Reads the newest create_date among this user's rows before deleting them, and
            // returns null when there are none. Only rows with this user's member_id are removed.
            Long latestMessageStamp = null;
            Cursor cursor = getContext().getContentResolver()
                    .query(ZalmeTiaTable.contentUri, null,
                            "member_id = ?",
                            new String[]{Integer.toString(SixinApplication.instance.getUserId())},
                            "create_date DESC");
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        latestMessageStamp = cursor.getLong(cursor.getColumnIndex("create_date"));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            getContext().getContentResolver().delete(
                    ZalmeTiaTable.contentUri,
                    "member_id = ?",
                    new String[]{Integer.toString(SixinApplication.instance.getUserId())});
            return latestMessageStamp;
        }

        @Override
        protected void onPostExecute(Boolean hasNewData) {
            // Passes two flags: whether the data is newer, and whether the page had any items at
            // all.
            mCallback.onSuccess(createArgs(hasNewData, mQuickEnquiries != null && mQuickEnquiries.size() > 0));
        }
    }
}
