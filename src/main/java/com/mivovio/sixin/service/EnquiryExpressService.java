/*
 * Fetches the enquiry express feed for a logged-in manufacturer and stores it locally. Each start
 * request checks the user state, builds a URL from the user id, sign key and last check time, and
 * queues a Volley request. On a non-null response, a background task writes users, chats,
 * enquiries, applies and express items in one transaction. It then advances the stored last check
 * time and signals a content change. Each outcome, including a skipped or failed fetch, also sends
 * a local finished broadcast carrying an express type.
 */
package com.mivovio.sixin.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.database.express.EnquiryExpressTable;
import com.mivovio.sixin.database.express.ExpressEnquiryApplyTable;
import com.mivovio.sixin.database.express.ExpressEnquiryTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.EnquiryExpress;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.provider.UserDbOpenHelper;
import com.mivovio.sixin.utils.PreferenceUtils;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.EnquiryExpressResponse;

public class EnquiryExpressService extends IntentService {
    final String TAG = "EnquiryExpressService";
    private static final String ACTION_FETCH_APPLIED_ENQUIRY = "com.mivovio.sixin.service.action.fetch_applied_enquiry";
    private static final String ACTION_FETCH_SENT_ENQUIRY = "com.mivovio.sixin.service.action.fetch_sent_enquiry";
    private static final String ACTION_FETCH_ENQUIRY_EXPRESS = "com.mivovio.sixin.service.action.fetch_enquiry_express";

    public static final String EXTRA_ENQUIRY_EXPRESS_TYPE = "EXTRA_ENQUIRY_EXPRESS_TYPE";

    /**
     * 24*60*60*1000 = 86,400,000 ms, which is one day; the product fits in an int before it is
     * widened to long.
     */
    public static final long ENQUIRY_EXPRESS_INTERVAL = 24 * 60 * 60 * 1000; //24H

    //主动触发得更新
    public static void start(Context context) {
        // The intent carries no extras, so onHandleIntent does the same fetch whoever starts it.
        Intent intent = new Intent(context, EnquiryExpressService.class);
        context.startService(intent);
    }

    public EnquiryExpressService() {
        super("EnquiryExpressService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Users who are not manufacturers or not logged in get a finished broadcast with type 0
        // and no request is made, so anything waiting on that broadcast is still released.
        if (!SixinApplication.getInstance().isUserAManufacturer() ||
                !SixinApplication.getInstance().isUserLoggedIn()) {
            notifyFetchFinished(0);
            return;
        }
        //获取所有的快报
        String url = SixinApi.buildGetEnquiryExpressUrl(
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                PreferenceUtils.getLastCheckTime(this));
        // The stored last check time is part of the URL; insertToDB replaces it only after every
        // insert succeeds, so after a failed write the next fetch reuses the old value.
        Log.i("EnquiryExpressService", url);
        GsonRequest<EnquiryExpressResponse> request = new GsonRequest<EnquiryExpressResponse>(
                url,
                EnquiryExpressResponse.class,
                new Response.Listener<EnquiryExpressResponse>() {
                    @Override
                    public void onResponse(EnquiryExpressResponse response) {
                        if (response != null) {
                            // The database write runs on the AsyncTask thread pool, off the thread
                            // that delivers Volley responses. The finished broadcast below is sent
                            // right after the task is queued, so it can arrive before the rows
                            // exist; the content-URI notification in the task marks the end of the
                            // write.
                            new InsertToDbTask(response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // A null body is reported like an error, with type 0.
                        notifyFetchFinished(response != null ?
                                response.mEnquiryExpressType : 0);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse failures report type 0 and leave the stored check time
                        // unchanged.
                        notifyFetchFinished(0);
                    }
                });
        VolleySingleton.getInstance(this).addToRequestQueue(request, this);
    }

    /**
     * The broadcast stays inside the app through LocalBroadcastManager; receivers match the
     * literal action string and read the type from EXTRA_ENQUIRY_EXPRESS_TYPE, where 0 is what
     * every skipped or failed path sends.
     */
    private void notifyFetchFinished(int extra) {
        Intent intent = new Intent("ACTION_FETCH_EXPRESS_FINISHED");
        intent.putExtra(EXTRA_ENQUIRY_EXPRESS_TYPE, extra);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Keeps the response so that the database write and then the change notification both happen
     * in doInBackground, in that order.
     */
    private class InsertToDbTask extends AsyncTask<Void, Void, Void> {
        private EnquiryExpressResponse mResponse;

        public InsertToDbTask(EnquiryExpressResponse response) {
            mResponse = response;
        }

        @Override
        protected Void doInBackground(Void... params) {
            insertToDB(mResponse);
            ContentResolver contentResolver = getContentResolver();
            // Observers of the express URI are notified even when insertToDB returned early or
            // rolled back, so they requery either way.
            contentResolver.notifyChange(EnquiryExpressTable.CONTENT_URI, null);
            return null;
        }
    }

    private void insertToDB(EnquiryExpressResponse response) {
        UserDbOpenHelper dbHelper = UserDbOpenHelper.getInstance();
        // With no helper instance nothing is written and the check time stays as it was.
        if (dbHelper == null) {
            return;
        }
        // One transaction covers every table below: if any insert throws, the catch logs it,
        // setTransactionSuccessful is skipped, and endTransaction rolls all of it back.
        dbHelper.getWritableDatabase().beginTransaction();
        try {
            //insert into user table
            for (User user : response.getAllUsers()) {
                UserTable.getInstance().replace(user);
            }

            //insert into chat session table
            for (ChatSession session : response.getRecentChats()) {
                ChatSessionTable.getInstance().insert(session);
            }

            for (Enquiry enquiry : response.getEnquiryList()) {
                //insert into enquiry list
                ExpressEnquiryTable.getInstance().replace(enquiry);
            }

            ExpressEnquiryApplyTable applies = ExpressEnquiryApplyTable.getInstance();
            for (EnquiryApply apply : response.getEnquiryApplyList()) {
                //insert into enquiry apply list
                Log.i("expressLog", "i am set data in expressenquiry table");
                applies.replace(apply);
            }

            for (EnquiryExpress enquiryExpress : response.getEnquiryExpressesList()) {
                //insert into express list
                if (checkEnquiryApplied(enquiryExpress, response)) {
                    enquiryExpress.setLocalReadStatus(1);
                }
                Log.d(TAG, String.format("enquiryId: %d, applied: %d: ", enquiryExpress.getEnquiryId(), enquiryExpress.getApplied()));
                EnquiryExpressTable.getInstance().insert(enquiryExpress, 4);
            }

            dbHelper.getWritableDatabase().setTransactionSuccessful();
            // This runs only after every insert got through, so a rolled-back write never advances
            // the check time.
            PreferenceUtils.setLastCheckTime(this, response.getCheckTime());
        } catch (Exception e) {
            Log.w(TAG, "bad", e);
        } finally {
            dbHelper.getWritableDatabase().endTransaction();
        }
    }

    /**
     * Does a linear scan of this response's applies only and stops at the first match; previously
     * stored applies are not consulted. Example: enquiryId 7 with applies for ids 3 and 7 returns
     * true at the second apply, and an empty apply list returns false.
     */
    private static boolean checkEnquiryApplied(EnquiryExpress express, EnquiryExpressResponse response) {
        boolean applied = false;
        int enquiryId = express.getEnquiryId();
        for (EnquiryApply apply : response.getEnquiryApplyList()) {
            if (apply.getEnquiryId() == enquiryId) {
                applied = true;
                break;
            }
        }
        return applied;
    }

}
