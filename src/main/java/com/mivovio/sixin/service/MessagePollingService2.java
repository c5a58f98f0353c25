/*
 * Polls the server for new sync data for the logged-in user, stores it in that user's database,
 * and posts system notifications for unread chat messages and friend applications. startSync
 * queues an intent. onHandleIntent builds the sync-check URL from per-user preferences (last
 * message id and last check time), sends it through Volley, and blocks its worker thread on a
 * CountDownLatch for up to 30 seconds. The Volley response either handles a server error,
 * including a forced logout, or starts SyncTask. SyncTask saves the payload and builds
 * notification lists in the background, then posts notifications on the main thread and releases
 * the latch.
 */
package com.mivovio.sixin.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;
import com.mivovio.sixin.ui.login.AddRecommendedFriendsActivity;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.microservice.MicroServiceDetailActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.webclient.model.SyncResponse;

import androidx.core.app.NotificationCompat;
import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.db2.UserDatabaseHelper;
import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.EnquiryDao;
import app.db.FriendApplicationDao;
import app.db.IntentionDao;
import app.db.MessageTable;
import app.db.MicroServiceTable;
import app.db.MiscTable;
import app.db.UserTable;
import meldatra.EnquiryExpressTable;
import app.policy.Logger;
import app.network.RetryingStringRequest;
import app.network.VolleyManager;
import com.android.volley.Response;
import app.network.StringRequest;
import app.sixin.util.AppPrefs;
import app.sixin.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MessagePollingService2 extends IntentService {

    public static final String FORCE_LOGOUT_TAG = MessagePollingService2.class.getName() + ".TAG_FORCE_LOGOUT_NOTIFICATION";
    /**
     * Shared by all startSync calls; each call takes the next value as its task id. The id only
     * appears in log lines, where it matches a queued intent with its SyncTask.
     */
    public static final AtomicInteger taskIdCounter = new AtomicInteger();

    /**
     * Runs the database write and notification building off the main thread, then posts
     * notifications from onPostExecute. The result map holds two lists under fixed string keys,
     * and onPostExecute reads them back with unchecked casts, so both sides must use the same
     * keys.
     */
    public final class SyncTask extends AsyncTask<Void,Void,Map<String,List<?>>> {
        public int userId;
        public SyncResponse response;
        public boolean doNotNotify;
        /**
         * Shared with onHandleIntent, which waits on it; onPostExecute counts it down once
         * notifications have been handed off.
         */
        public CountDownLatch latch;
        public int taskId;

        public SyncTask(int userId,
                        SyncResponse response,
                        boolean doNotNotify,
                        int taskId,
                        CountDownLatch countDownLatch) {
            this.userId = userId;
            this.response = response;
            this.doNotNotify = doNotNotify;
            this.taskId = taskId;
            this.latch = countDownLatch;
        }

        @Override
        public final Map<String, List<?>> doInBackground(Void... voids) {
            // Saving runs before the lists are built, but the lists come from the response object
            // itself, not from the database. They are therefore produced even if the save fails
            // and rolls back.
            doSaveSyncResponse(userId, response);
            Map<String, List<?>> notificationLists = new HashMap<String, List<?>>();
            List<MessagePollingService2.MessageNotification> messageNotificationItems = buildNotificationList(userId, response);
            notificationLists.put("KEY_MESSAGE_NOTIFICATION", messageNotificationItems);
            List<MessagePollingService2.FriendApplicationNotification> faNotificationItems = buildFriendApplicationSysMessage(userId, response);
            notificationLists.put("KEY_FRIEND_APPLICATION_NOTIFICATION", faNotificationItems);

            // A misc row with key friend_application and value 1 is inserted through the content
            // provider when any friend application survives the filter. For example, one pending
            // application from another user yields one notification item and this row.
            if (faNotificationItems.size() > 0) {
                Logger.d("allFirendCount", "faNotificationItems = "+faNotificationItems.size());
                SessionStore store = SessionStore.getInstance(MessagePollingService2.this);
                ContentValues values = new ContentValues();
                values.put("key", "friend_application");
                values.put("value", "1");
                store.context.getContentResolver().insert(MiscTable.contentUri, values);
            }

            return notificationLists;
        }

        @Override
        public final void onPostExecute(Map<String, List<?>> notificationSet) {
            // Runs on the main thread. Message notifications are handed on unconditionally, and
            // doNotifyMessageNotifications itself returns early when doNotNotify is set.
            List<MessagePollingService2.MessageNotification> messageNotifications = (List<MessagePollingService2.MessageNotification>) notificationSet.get("KEY_MESSAGE_NOTIFICATION");
            doNotifyMessageNotifications(userId, messageNotifications, doNotNotify);

            SixinApplication application = SixinApplication.instance;
            Activity currentActivity;
            // Reads the foreground activity under a lock on the application object. It may be null
            // when no activity is showing, which leaves currentClass null and lets friend
            // notifications through.
            synchronized (application) {
                currentActivity = application.currentActivity;
            }
            Class<?> currentClass = currentActivity != null ? currentActivity.getClass() : null;
            List<MessagePollingService2.FriendApplicationNotification> faNotifications = Collections.emptyList();
            // Friend application notifications are skipped while AddRecommendedFriendsActivity is
            // in front; faNotifications then stays the empty list, so the log line below reports
            // zero.
            if (currentClass != AddRecommendedFriendsActivity.class) {
                faNotifications = (List<MessagePollingService2.FriendApplicationNotification>) notificationSet.get("KEY_FRIEND_APPLICATION_NOTIFICATION");
                doNotifyFriendApplication(userId, faNotifications, doNotNotify);
            }

            // Releasing the latch after the notification calls lets onHandleIntent return and end
            // this intent's work; without it the handler waits the full 30 seconds.
            latch.countDown();
            Logger.i("MessagePollingService2", "onPostExecute, taskId: " + taskId + ", doNotNotify: " + doNotNotify + ", notification count: " + messageNotifications.size() +
                    ", faNotification count: " + faNotifications.size());
        }

    }

    public MessagePollingService2() {
        super("MessagePollingService2");
    }

    /**
     * Queues one sync intent. IntentService handles queued intents one at a time on its worker
     * thread, so repeated calls run back to back rather than in parallel. doNotNotify travels
     * through to SyncTask so data can be saved without posting notifications.
     */
    public static void startSync(Context context, boolean doNotNotify) {
        Intent intent = new Intent(context, MessagePollingService2.class);
        intent.putExtra("EXTRA_DO_NOT_NOTIFY", doNotNotify);
        int taskId = taskIdCounter.getAndIncrement();
        intent.putExtra("EXTRA_TASK_ID", taskId);
        Logger.i("MessagePollingService2", "sync/check, time: " + System.currentTimeMillis() + ", " +
                "last check time: " + ", do not notify: " + doNotNotify + ", taskId: " + taskId);
        context.startService(intent);
    }

    @Override
    public final void onHandleIntent(final Intent intent) {
        // Captured once here; the response handler compares it with the current id to drop results
        // that arrive after the user changed.
        final int userId = SixinApplication.instance.getUserId();
        //检查是否初始化
        if (userId <= 0) return;

        final String key = SixinApplication.instance.getSignKey();
        // Counted down by the response handler, by NetworkErrorListener or by
        // SyncTask.onPostExecute; the await at the end blocks this worker thread until then.
        final CountDownLatch latch = new CountDownLatch(1);

        boolean _doNotNotify = intent.getBooleanExtra("EXTRA_DO_NOT_NOTIFY", false);
        final boolean doNotNotify = _doNotNotify;
        // -1 marks an intent that did not come through startSync; the value is only used in logs.
        int _taskId = intent.getIntExtra("EXTRA_TASK_ID", -1);
        final int taskId = _taskId;
        long lastCheckTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_check_" + userId, 0L);
        Logger.i("MessagePollingService2", "onHandleIntent, doNotNotify: " + _doNotNotify + ", " +
                "taskId: " + _taskId + ", " +
                "last check time: " + lastCheckTime + ", " +
                "lsat message id: " + PreferenceManager.getDefaultSharedPreferences(this).getString("last_message_id_" + userId, ""));

        // Both values are stored per user by saveLastMessageId and saveLastCheckTime after a save,
        // so each poll asks only for data newer than the previous one.
        String lastMessageIdNullable = PreferenceManager.getDefaultSharedPreferences(this).getString("last_message_id_" + userId, "");
        Long lastCheckTimeNullable = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_check_" + userId, 0L);
        Uri.Builder builder = ApiUrls.syncCheckUri.buildUpon()
                .appendQueryParameter("user_id", String.valueOf(userId))
                .appendQueryParameter("sign_key", key);

        // On a first sync neither value is stored (empty id, time 0), so the request carries only
        // user_id and sign_key. For example, a stored time of 1500 with no saved id adds
        // last_check_time=1500 but no last_msg_id.
        if (!TextUtils.isEmpty(lastMessageIdNullable)) {
            builder.appendQueryParameter("last_msg_id", lastMessageIdNullable);
        }
        if (lastCheckTimeNullable != null && lastCheckTimeNullable > 0) {
            builder.appendQueryParameter("last_check_time", Long.toString(lastCheckTimeNullable));
        }

        final String url = builder.build().toString();
        // the full url carries the sign key, so only the endpoint is logged
        Logger.d("allFirendCount","url = "+ApiUrls.syncCheckUri);
        // The success callback below runs all response handling, while NetworkErrorListener
        // releases the latch on network failure.
        StringRequest request = new RetryingStringRequest(url, new Response.Listener<String>() {

            @Override
            public final void onResponse(String responseString) {
                Logger.i("MessagePollingService2", "responseString: " + responseString);

                SyncResponse response = null;
                Gson gson = GsonSingleton.getGson();
                ErrorMessage requestReceiver = null;
                // The body is first parsed as ErrorMessage to read its success flag; only a
                // successful body goes on to be parsed as SyncResponse.
                try {
                    requestReceiver = gson.fromJson(responseString, ErrorMessage.class);
                    if (!requestReceiver.isSuccess()) {
                        Logger.w("MessagePollingService2", "server returns error message: " + requestReceiver);
                        // On a server error the recommendation flag is cleared and observers of
                        // the synced tables are told to reload.
                        notifyChanges(true);
                        // Error code 201 forces a logout. The cached database helper for this user
                        // is dropped, and user data, the push account binding and app preferences
                        // are cleared. LoginActivity is then started in a fresh task carrying the
                        // server's message.
                        if (requestReceiver.errorCode == 201) {
                            // The cache entry is removed while holding the UserDatabaseHelper
                            // class lock, so it cannot interleave with other code synchronized on
                            // that class.
                            synchronized (UserDatabaseHelper.class) {
                                if (userId >= 0) {
                                    UserDatabaseHelper.instances.remove(Integer.valueOf(userId));
                                }
                            }
                            CommonUtils.clearUserData(getApplication());
                            CloudPushService pushService = PushServiceFactory.getCloudPushService();
                            if (pushService != null) {
                                pushService.unbindAccount(null);
                            }
                            AppPrefs.clear();

                            Intent exitIntent = new Intent(getApplication(), LoginActivity.class);
                            exitIntent.setAction("ACTION_FORCE_LOGOUT");
                            exitIntent.putExtra("ERROR_MESSAGE", requestReceiver.errorMessage);
                            // NEW_TASK is needed because a Service has no activity task to start
                            // into; CLEAR_TASK drops any activities left from the logged-out
                            // session.
                            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(exitIntent);
                        }
                        latch.countDown();

                        return;
                    }
                } catch (com.google.gson.JsonParseException e) {
                    Logger.e("MessagePollingService2", "bad server response", e);

                    notifyChanges(true);
                    latch.countDown();

                    return;
                }

                // A failure here is only logged; response stays null and is handled by the else
                // branch below.
                try {
                    response = gson.fromJson(responseString, SyncResponse.class);
                } catch (Exception e) {
                    Logger.e("MessagePollingService2", "unexpected json syntax error", e);
                }


                if (response != null) {

                    // If the logged-in user changed while the request was in flight, the payload
                    // is discarded and nothing is saved or notified for the previous user.
                    if (SixinApplication.instance.getUserId() != userId) {
                        latch.countDown();
                        return;
                    }

                    // execute() uses AsyncTask's default serial executor, so queued SyncTasks run
                    // one after another. The latch is passed in so onPostExecute can release the
                    // waiting handler.
                    new SyncTask(userId, response, doNotNotify, taskId, latch).execute();

                } else {
                    notifyChanges(true);
                    latch.countDown();
                }
            }


        }, new NetworkErrorListener(latch));

        VolleyManager volleyManager = VolleyManager.getInstance();
        // Tagging with the service lets its pending requests be cancelled together through the
        // queue's cancelAll(tag).
        request.setTag(this);
        volleyManager.requestQueue.add(request);
        try {
            // Blocks this worker thread for at most 30 seconds. On timeout or interrupt the method
            // simply returns, and any SyncTask still running carries on by itself.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            //ignored
        }
    }

    /**
     * Writes the whole payload into the user's database inside one transaction, then recomputes
     * the stranger session row from the stored messages.
     */
    private void doSaveSyncResponse(int userId, SyncResponse syncResponse) { 
        Logger.i("MessagePollingService2", "insert into user: " + userId + "'s database");
        SQLiteDatabase db = UserDatabaseHelper.forUser(userId).getWritableDatabase();
        db.beginTransaction();
        try {

            for (User user : syncResponse.getAllUsers()) {
                UserTable.getInstance().saveUser(user);
            }

            for (ChatSession session : syncResponse.getRecentChats()) {
                ChatSessionDao.getInstance().insertSession(session);
            }
            // True when any saved application has status 1. The flag is written to SessionStore on
            // each sync, so a payload without such an application clears it.
            boolean hasSystemRecommendation = false;
            for (FriendApplication application : syncResponse.getFriendApplications()) {
                FriendApplicationDao.getInstance().replaceApplication(DbAccessBase.getWritableDb(), application);
                if (application.getStatus() == 1) {
                    hasSystemRecommendation = true;
                }
            }
            SessionStore.getInstance(this).setRecommendationFlag(hasSystemRecommendation);
            Logger.i("MessagePollingService2", "set system recommendation here: " + hasSystemRecommendation);

            for (Enquiry enquiry : syncResponse.getEnquiryList()) {
                EnquiryDao.getInstance().replaceEnquiry(enquiry);
            }

            // Tracks the greatest message id in the payload by string comparison; for example, ids
            // "a3" and "a7" leave "a7". It stays empty when there are no messages, and then the
            // stored id is left unchanged.
            String lastMessageId = "";

            for (Message message : syncResponse.getRecentMessages()) {
                MessageTable.getInstance().insertMessage(DbAccessBase.getWritableDb(), message);

                String newMessageId = message.getMessageId();
                if (lastMessageId.isEmpty() || lastMessageId.compareTo(newMessageId) < 0) {
                    lastMessageId = message.getMessageId();
                }
            }

            String sessionId = "stranger";
            int unreadStrangerCount = 0;

            // The stranger session's last message time and id come from the message table rather
            // than the payload. A null time means no stranger message exists, so both values fall
            // back to 0.
            Long[] tupleOrNull = MessageTable.getInstance().getLastStrangerMessage(userId);
            Long sessionLastMessageTime = tupleOrNull[0];
            Long sessionLastMessageId = tupleOrNull[1];

            if (sessionLastMessageTime == null) {
                sessionLastMessageTime = 0L;
                sessionLastMessageId = 0L;
            }
            ChatSessionDao.getInstance();


            unreadStrangerCount = MessageTable.getInstance().countMessagesByType(db, sessionId);


            Logger.i("MessagePollingService2", String.format("tuple: %d, %d, %d", sessionLastMessageTime, sessionLastMessageId, unreadStrangerCount ));

            ContentValues values = new ContentValues();
            values.put("last_message_id", sessionLastMessageId);
            values.put("last_message_time", sessionLastMessageTime);
            values.put("unread_message_count", unreadStrangerCount);
            // Only the row whose session_id is stranger is updated; if that row does not exist,
            // the update changes nothing.
            db.update("chat_session", values, "session_id = ?", new String[]{"stranger"});

            // Preferences are written only once every database step above has succeeded, so a
            // failed save keeps the old last id and check time, and the next poll asks for the
            // same range again. If a later step throws, the transaction is still committed in
            // finally, but the catch reports failure.
            db.setTransactionSuccessful();


            if (!lastMessageId.isEmpty()) {
                saveLastMessageId(userId, lastMessageId);
            }
            saveLastCheckTime(userId, syncResponse.getCheckTime());
            // Success notifies observers without clearing the recommendation flag that was just
            // set above.
            notifyChanges(false);
        } catch (Exception e) {
            Logger.e("MessagePollingService2", e.getMessage(), e);
            notifyChanges(true);
        } finally {
            db.endTransaction();
        }
        Logger.i("MessagePollingService2", "finish db insert");
    }
    
    
    /**
     * Signals that synced data may have changed, both through the provider's table-name notifier
     * and through each table's content URI. Passing true also clears the recommendation flag,
     * which is how the failure paths use it.
     */
    public final void notifyChanges(boolean isShouldClearSystemRecommendation) {

        Logger.i("MessagePollingService2", "doNotifyChanges: " + isShouldClearSystemRecommendation);

        if (isShouldClearSystemRecommendation) {
            SessionStore.getInstance(MessagePollingService2.this).setRecommendationFlag(false);            
        }
        ContentResolver resolver = getApplicationContext().getContentResolver();
        List<String> tables = Arrays.asList(
                "enquiry",
                "user",
                "chat_session",
                "message",
                "friend_application",
                "intention",
                "micro_service",
                "enquiry_express");
        SixinProvider.notifyTables(SixinApplication.instance, tables);                                                                                            
        resolver.notifyChange(EnquiryDao.contentUri, null);
        resolver.notifyChange(UserTable.contentUri, null);
        resolver.notifyChange(ChatSessionDao.contentUri, null);
        resolver.notifyChange(MessageTable.contentUri, null);
        resolver.notifyChange(IntentionDao.intentionUri, null);
        resolver.notifyChange(EnquiryExpressTable.uri, null);
        resolver.notifyChange(MicroServiceTable.contentUri, null);
        resolver.notifyChange(SixinContract.FriendApplication2.CONTENT_URI, null);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Called only for its side effect; the returned store is not kept.
        SessionStore.getInstance(MessagePollingService2.this);
    }

    /**
     * commit() writes synchronously, so the value is stored before the next intent reads it. Keys
     * are per user, for example last_check_42, matching the read in onHandleIntent.
     */
    public final void saveLastCheckTime(int userId, long lastCheckTime) {
        String key = "last_check_" + userId;
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putLong(key, lastCheckTime)
                .commit();
    }


    /**
     * Uses the same per-user scheme as saveLastCheckTime, for example the key last_message_id_42.
     */
    public final void saveLastMessageId(int userId, String lastMessageId) {
        String key = "last_message_id_" + userId;
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString(key, lastMessageId)
                .commit();
    }

    /**
     * One pending chat notification: the session, its contact and, for ref type 6, its enquiry,
     * plus the display texts of that session's unread incoming messages. user and enquiry are null
     * when the payload did not include them.
     */
    public static final class MessageNotification {
        public ChatSession session;
        public User user;
        public Enquiry enquiry;
        public List<String> messages;

        public MessageNotification(ChatSession session, User user, Enquiry enquiry, ArrayList<String> messages) {
            this.session = session;
            this.user = user;
            this.enquiry = enquiry;
            this.messages = messages;
        }
    }

    /**
     * Pairs a friend application with the contact user found in the same payload; user is null if
     * the payload lacked that user.
     */
    public static final class FriendApplicationNotification {
        public FriendApplication application;
        public User user;

        public FriendApplicationNotification(FriendApplication application, User user) {
            this.application = application;
            this.user = user;
        }
    }


    /**
     * Builds notifications from the payload alone. Users and enquiries are indexed by id, then
     * each recent chat collects the texts of its messages that come from someone else and have
     * read status 0. For example, a chat with three messages, one sent by this user and one
     * already read, yields a notification with one text; chats with none yield nothing.
     */
    private List<MessagePollingService2.MessageNotification> buildNotificationList(int userId, SyncResponse syncResponse) {
        List<MessagePollingService2.MessageNotification> notifications = new ArrayList<MessagePollingService2.MessageNotification>();

        SparseArray<User> syncUserMap = new SparseArray<User>();
        for (User user : syncResponse.getAllUsers()) {
            syncUserMap.put(user.getId(), user);
        }

        SparseArray<Enquiry> syncEnquiryMap = new SparseArray<Enquiry>();
        for (Enquiry enquiry : syncResponse.getEnquiryList()) {
            syncEnquiryMap.put(enquiry.getEnquiryId(), enquiry);
        }

        for (ChatSession session : syncResponse.getRecentChats()) {
            String sessionId = session.getSessionId();
            int contactId = session.getContactId();

            List<String> messages = new ArrayList<String>();
            for (Message message : syncResponse.getRecentMessages()) {
                if (message.getChatId().equals(sessionId) && 
                    message.getFromId() != userId &&
                    message.getReadStatus() == 0) {
                    messages.add(message.getDisplayText(getResources()));
                }
            }

            if (!messages.isEmpty()) {
                User contact = syncUserMap.get(contactId);
                Enquiry enquiry = null;
                if (session.getRefIdType() == 6) {
                    int enquiryId = session.getRefIdAsInt();
                    enquiry = syncEnquiryMap.get(enquiryId);
                }

                // The cast holds because messages was created as an ArrayList.
                notifications.add(new MessagePollingService2.MessageNotification(session, contact, enquiry, (ArrayList<String>) messages));
            }
        }

        return notifications;
    }

    /**
     * Filters the payload's friend applications by status and getApplyer(). Status 2 is dropped
     * when getApplyer() is this user, status 4 when it is someone else, and status 3 always; all
     * others are kept. For example, for user 42 a status 2 application with getApplyer() 42 is
     * dropped, while one with getApplyer() 7 is kept.
     */
    private List<MessagePollingService2.FriendApplicationNotification> buildFriendApplicationSysMessage(int userId, SyncResponse syncResponse) {
        List<MessagePollingService2.FriendApplicationNotification> items = new ArrayList<MessagePollingService2.FriendApplicationNotification>();

        SparseArray<User> syncUserMap = new SparseArray<User>();
        for (User user : syncResponse.getAllUsers()) {
            syncUserMap.put(user.getId(), user);
        }


        for (FriendApplication app : syncResponse.getFriendApplications()) {

            Logger.d("allFirendCount","i got the friend applications");
            if (app.getStatus() == 2
                    && app.getApplyer() == userId) {
                continue;
            }

            if (app.getStatus() == 4
                    && app.getApplyer() != userId) {
                continue;
            }
            if (app.getStatus() == 3) {
                continue;
            }

            int contactId = app.getContactId();
            // The contact may be missing from the payload, leaving user null; the item is kept
            // here but skipped by doNotifyFriendApplication.
            User contact = syncUserMap.get(contactId);

            FriendApplicationNotification item =
                new FriendApplicationNotification(app, contact);
            items.add(item);
        }

        return items;
    }

    /**
     * With more than one session, all unread texts are folded into one summary notification. With
     * zero or one session, each session gets its own notification once its contact's avatar loads.
     */
    private void doNotifyMessageNotifications(int userId, List<MessageNotification> notifications, boolean doNotNotify) {
        if (doNotNotify) {
            return;
        }

        // Counts messages over sessions that are neither shielded nor currently open. For example,
        // sessions with 2 (shielded), 3 (open) and 4 messages give a count of 4 and one summary; a
        // count of 0 posts nothing.
        if(notifications.size() > 1 ) {
            int messageCount = 0;
            for (MessageNotification item : notifications) {

                String sessionId = item.session.getSessionId();

                if (ChatSessionDao.getInstance().isShielded(sessionId)) {
                    continue;
                }

                boolean matchesCurrentId = SixinApplication.instance
                        .matchesSessionId(item.session.getSessionId());
                if (matchesCurrentId) {
                    continue;
                }
                messageCount = messageCount + item.messages.size();
            }

            if(messageCount !=0) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int largeIconWidth = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
                int largeIconHeight = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
                Intent targetIntent = new Intent(this, MainActivity.class);
                targetIntent.putExtra("isNotify", true);
                String contentTitle = "星河消息";
                String contentText = "您有新的未读消息";
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the
                // summary. An explicit mutability flag is required when targeting Android 12 or
                // later.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder notificationBuilder;
                notificationBuilder = new NotificationCompat.Builder(this, "channel_msg");
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentTitle(contentTitle);
                notificationBuilder.setContentText(contentText);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
                notificationBuilder.setSmallIcon(R.drawable.ic_notification_client);
                Bitmap avatar = BitmapFactory.decodeResource(MessagePollingService2.this.getResources(), R.drawable.icon);
                Bitmap scaledAvatar = Bitmap.createScaledBitmap(avatar,
                        largeIconWidth,
                        largeIconHeight,
                        false);
                notificationBuilder.setLargeIcon(scaledAvatar);

                String tickerText = getString(R.string.new_message_tip);
                notificationBuilder.setTicker(tickerText);
                // Using tag Message with id 0 means each new summary replaces the previous one
                // instead of stacking.
                notificationManager.notify("Message", 0, notificationBuilder.build());

                return;
            }
        } else {
            int largeIconWidth = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            int largeIconHeight = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            ImageLoader imageLoader = VolleyManager.getInstance().imageLoader;
            Logger.i("MessagePollingService2", "prepare for " + notifications.size() + " notifications");
            for (final MessageNotification item : notifications) {
                String sessionId = item.session.getSessionId();

                if (ChatSessionDao.getInstance().isShielded(sessionId)) {
                    continue;
                }

                boolean shouldNotify = true;
                boolean matchesCurrentId = SixinApplication.instance
                        .matchesSessionId(item.session.getSessionId());
                if (matchesCurrentId) {
                    shouldNotify = false;
                }

                if (shouldNotify) {

                    final Intent targetIntent;
                    boolean targetGroupMessage = false;
                    // The ref type picks the screen the notification opens. A continue inside this
                    // switch moves on to the next notification, so type 6 without an enquiry and
                    // unknown types post nothing.
                    switch (item.session.getRefIdType()) {
                        case 1:
                        case 10:

                            targetIntent = new Intent(this, ChatActivity.class);
                            targetIntent.putExtra("EXTRA_SESSION_ID", item.session.getSessionId());
                            targetIntent.putExtra("isNotify", true);
                            break;
                        case 6:
                            if (item.enquiry == null) {
                                continue;
                            }
                            // Type 6 opens the applied-enquiry screen when the enquiry belongs to
                            // another member, and the user's own enquiry screen otherwise.
                            if (item.enquiry.getMemberId() != userId) {
                                targetIntent = new Intent(this, MyAppliedEnquiryDetailActivity.class);
                                targetIntent.putExtra("isNotify", true);
                                targetIntent.putExtra("extra_enquiry_id", item.enquiry.getEnquiryId());
                                targetIntent.putExtra("EXTRA_SOURCE", 2);
                            } else {
                                targetIntent = new Intent(this, MyEnquiryDetailActivity.class);
                                targetIntent.putExtra("isNotify", true);
                                targetIntent.putExtra("EXTRA_SESSION_ID", item.session.getSessionId());
                            }
                            break;
                        case 20:
                            targetIntent = new Intent(this, MicroServiceDetailActivity.class);
                            targetIntent.putExtra("isNotify", true);
                            targetIntent.putExtra("EXTRA_SESSION_ID", item.session.getSessionId());
                            break;
                        case 21:
                            targetIntent = new Intent(this, ZalmeTiaDetailActivity.class);
                            targetIntent.putExtra("isNotify", true);
                            targetIntent.putExtra("EXTRA_SESSION_ID", item.session.getSessionId());
                            break;
                        case 9:
                            // Type 9 opens a chat like types 1 and 10, but marks the notification
                            // as a group message for ChatNotifier.
                            targetGroupMessage = true;
                            targetIntent = new Intent(this, ChatActivity.class);
                            targetIntent.putExtra("EXTRA_SESSION_ID", item.session.getSessionId());
                            targetIntent.putExtra("isNotify", true);
                            break;
                        default:
                            Logger.warn("MessagePollingService2", "notification for chatSession: "+ item.session
                                    + " ignored for unsupported type");
                            continue;
                    }
                    // PendingIntents that differ only in extras count as the same, so the
                    // per-session data URI keeps each session's intent separate even though all of
                    // them use request code 0.
                    targetIntent.setData(Uri.parse("content://com.mivovio.sixin/notification/" + item.session.getSessionId()));
                    final boolean isGroupMessage = targetGroupMessage;
                    final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
                    // Sessions whose contact was not in the payload get no notification, since the
                    // avatar URL comes from that user.
                    if (item.user == null) {
                        continue;
                    }
                    String avatarUrl = item.user.getAvatarUrl();
                    ChatNotifier iconListener = new ChatNotifier(MessagePollingService2.this, item, isGroupMessage, pendingIntent, largeIconWidth, largeIconHeight, notificationManager);
                    // ChatNotifier is the ImageLoader listener and receives the avatar along with
                    // the item, pending intent, icon size and manager. Passing 0, 0 asks
                    // ImageLoader for the image without downscaling.
                    imageLoader.get(avatarUrl, iconListener, 0, 0);
                }
            }
        }

    }

    /**
     * Builds one notification per friend application whose user is known, opening that user's
     * profile.
     */
    private void doNotifyFriendApplication(int userId, List<MessagePollingService2.FriendApplicationNotification> notificationItems, boolean doNotNotify) {

        if (doNotNotify) {
            return;
        }

        int largeIconWidth = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int largeIconHeight = getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        ImageLoader imageLoader = VolleyManager.getInstance().imageLoader;

        for (final FriendApplicationNotification item : notificationItems) {
            if (item.user == null) {
                continue;
            }

            Intent targetIntent = new Intent(this, UserProfileActivity.class);
            targetIntent.putExtra("EXTRA_USER_ID", item.user.getId());
            targetIntent.putExtra("EXTRA_SOURCE", "SOURCE_NEW_FRIEND_NOTIFICATION");
            // The per-user data URI keeps each applicant's PendingIntent distinct, even though
            // they all share request code 0.
            targetIntent.setData(Uri.parse("content://com.mivovio.sixin/notification/friend_application/" + item.user.getId()));

            // Without FLAG_UPDATE_CURRENT, an existing matching PendingIntent keeps its original
            // extras; since the data URI already encodes the user id, those extras agree.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_IMMUTABLE);

            String avatarUrl = item.user.getAvatarUrl();

            FriendNotifier iconListener = new FriendNotifier(MessagePollingService2.this, item, pendingIntent, largeIconWidth, largeIconHeight, notificationManager);
            // FriendNotifier receives the avatar from ImageLoader together with the item and the
            // notification settings.
            imageLoader.get(avatarUrl, iconListener, 0, 0);
        }

    }


}
