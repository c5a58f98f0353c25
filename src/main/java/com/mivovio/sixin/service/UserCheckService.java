/*
 * Fetches the user's contacts for the given relationship types and hands them to a
 * UserDowngradeTask, at most once per hour per user unless forced; start always sets the force
 * flag. onHandleIntent validates the credentials, builds the contacts URL and queues a Volley
 * request. It then blocks the worker thread on a latch for up to 30 seconds, until the response or
 * error listener counts the latch down.
 */
package com.mivovio.sixin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivovio.sixin.model.User;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.userupdate.UserDowngradeTask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.android.volley.Response;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UserCheckService extends IntentService implements UserDowngradeTask.UpdateCallback {

    /**
     * Prefix of the per-user preference key holding the last check time in milliseconds; the user
     * id is appended to it.
     */
    private static final String KEY_CHECK_USERS = "com.mivovio.sixin.service.UserCheckService.KEY_CHECK_USERS";
    private static final String EXTRA_USER_ID = "com.mivovio.sixin.service.extra.USER_ID";
    private static final String EXTRA_SIGN_KEY = "com.mivovio.sixin.service.extra.SIGN_KEY";
    private static final String EXTRA_RELATIONSHIPS = "EXTRA_RELATIONSHIPS";
    private static final String EXTRA_FORCE = "EXTRA_FORCE";

    public UserCheckService() {
        super("UserCheckService");
    }

    public static void start(Context context, int userId, String signKey, ArrayList<Integer> relationships) {
        Intent intent = new Intent(context, UserCheckService.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SIGN_KEY, signKey);
        // Intents sent through start always bypass the hourly limit.
        intent.putExtra(EXTRA_FORCE, true);
        intent.putIntegerArrayListExtra(EXTRA_RELATIONSHIPS, relationships);
        context.startService(intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) return;
        int userId = intent.getIntExtra(EXTRA_USER_ID, -1);
        String signKey = intent.getStringExtra(EXTRA_SIGN_KEY);
        boolean forceUpdate = intent.getBooleanExtra(EXTRA_FORCE, false);
        final ArrayList<Integer> relationships = intent.getIntegerArrayListExtra(EXTRA_RELATIONSHIPS);

        // Intents without a positive user id or a non-empty sign key are ignored.
        if (userId <= 0 || TextUtils.isEmpty(signKey)) {
            return;
        }

        long lastCheckTimestamp = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(KEY_CHECK_USERS + userId, 0);
        // The check runs when forced or when more than 3,600,000 ms have passed since the stored
        // time. A missing time reads as 0, so a user never checked before passes this test.
        boolean shouldCheck = forceUpdate ||
                System.currentTimeMillis() - lastCheckTimestamp > TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
        if (!shouldCheck) {
            return;
        }

        // Counted down once by either the success listener or CountDownErrorListener, which lets
        // onHandleIntent return early.
        final CountDownLatch latch = new CountDownLatch(1);

        Type listType = new UserListTypeToken().type;
        // A null list becomes empty only for the query parameter, while the task below still
        // receives the original list, which may be null.
        ArrayList<Integer> relationshipList = relationships;
        if (relationshipList == null) {
            relationshipList = new ArrayList<>();
        }
        final String url = ApiUrls.contactsUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("relationship",
                        TextUtils.join(",", relationshipList))
                .build()
                .toString();
        final int finalUserId = userId;
        GsonRequest<List<User>> request =
                new GsonRequest<>(url, listType, new Response.Listener<List<User>>() {

                    @Override
                    public void onResponse(List<User> response) {
                        Logger.i("UserCheckService", "got " + response.size() + " users");
                        // The latch is released before the task starts; the task runs on its own
                        // and reports back through this service as its UpdateCallback.
                        latch.countDown();
                        UserDowngradeTask updateTask =
                                new UserDowngradeTask(finalUserId, response, relationships,
                                        UserCheckService.this);
                        updateTask.execute();
                    }
                }, new CountDownErrorListener(latch));
        VolleyManager.getInstance().requestQueue.add(request);
        try {
            // Waits at most 30 seconds. On timeout or interrupt the method returns, and the
            // request may still complete afterwards.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static final int DEFAULT_VALUE = 0;
}
