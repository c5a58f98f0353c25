/*
 * Keeps one WebSocket push connection open for the logged-in user and turns its server messages
 * into PushCommandService intents. onStartCommand creates and connects a PushSocketClient unless
 * the current one is open or still connecting. The client's callbacks set its isOpen and
 * initializing flags, log in on open and forward each non-ping message. Each received frame also
 * posts a fresh token message to the RequestTimeoutTimer, whose onTimeout closes the client and
 * calls scheduleRetryAlarm. That alarm broadcasts to PushReceiver, which restarts this service,
 * and a per-user retry count in the default SharedPreferences lengthens the delay until a
 * successful open clears it.
 */
package com.mivovio.sixin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.db2.ApiUrls;
import app.policy.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.service.tag.GetAllTagsService;

import java.net.URI;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 长连接服务
 */
public class PushService extends Service implements RequestTimeoutTimer.TimeoutListener {
    /**
     * Current connection. It is replaced only in onStartCommand and set to null when closed by
     * onTimeout, onStartCommand or onDestroy.
     */
    public PushSocketClient client;
    /**
     * Created in onCreate with this service as its listener. onMessage writes its pendingToken and
     * posts to its handler.
     */
    public RequestTimeoutTimer heartbeat;
    /**
     * Main-thread handler the socket callbacks use to run the alarm and preference work, and
     * PushServiceTask, on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final int startFlags = 0;
    /** Cleared while SpeedDatingActivity is started, set again when it is destroyed. */
    public static boolean isNotify_speed_dating = true;

    @Override
    public final void onTimeout() {
        Logger.debug(PushService.class.getSimpleName(), "long time no ping: " + this);
        if (client != null) {
            Logger.debug(PushService.class.getSimpleName(), "closing unresponsive client: " + client);
            // close the socket only if it was started
            client.close();
            client = null;
        } else {
            Logger.debug(PushService.class.getSimpleName(),
                    "the client is already null, should have been called close and onClose, PushService.onDestroy is going to be called");
        }
        scheduleRetryAlarm();
    }

    /**
     * Synchronized, so two callers cannot both pass the alarm-exists check and each bump the retry
     * count.
     */
    public final synchronized void scheduleRetryAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(PushReceiver.class.getName());
        // FLAG_NO_CREATE returns null unless a PendingIntent with this action and request code 0
        // already exists. An alarm still waiting, not yet cancelled by PushReceiver or onOpen, is
        // left as it is and the count is not bumped.
        boolean alarmUp = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
        if (alarmUp) {
            Logger.debug(PushService.class.getSimpleName(), "alarm already there");
        } else {
            int userId = SixinApplication.instance.getUserId();
            // Logged-out users get no retry alarm, so the connection stays down until some later
            // start.
            if (userId < 0) {
                Logger.debug(PushService.class.getSimpleName(), "user has logged out");
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // The count is kept per user and saved with commit() before the delay is computed,
                // so it lasts beyond this process.
                long retryCount = prefs.getLong("retry_count_" + userId, 0) + 1;
                prefs.edit().putLong("retry_count_" + userId, retryCount).commit();
                // Integer division raises the exponent once every three retries. Counts 1-2 give
                // 3000 ms, 3-5 give 6000 ms and 6-8 give 12000 ms. From count 33 on (2^11 * 3000 =
                // 6144000) the hour cap below applies.
                long delay = (long) Math.pow(2, retryCount / 3) * 3000;
                long maxDelay = 60 * 60 * 1000; // an hour
                delay = delay > maxDelay ? maxDelay : delay; // 限制最多间隔
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                Logger.debug(PushService.class.getSimpleName(), "set alarm for retry after " + delay);
                // ELAPSED_REALTIME is a non-wakeup alarm, so a sleeping device receives it at its
                // next wake after the delay.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Logger.debug(PushService.class.getSimpleName(), "onCreate: " + this);
        // The timer must exist before any client can call onMessage, which uses it without a null
        // check.
        heartbeat = new RequestTimeoutTimer(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(PushService.class.getSimpleName(), "onStartCommand");
        int userId = SixinApplication.instance.getUserId();
        // Without a logged-in user the service stops itself and does not connect.
        if (userId < 0) {
            Logger.debug(PushService.class.getSimpleName(), "userId negative: " + userId);
            stopSelf();
            return START_STICKY;
        }
        // socketIsOpen is only logged.
        boolean socketIsOpen = false;
        if (client != null) {
            synchronized (client) {
                socketIsOpen = client.isOpen.get();
            }
        }
        Logger.debug(PushService.class.getSimpleName(), "socketIsOpen: " + socketIsOpen);
        Logger.debug(PushService.class.getSimpleName(), "mWebSocketClient: " + client);
        boolean toCreate;
        if (client == null) {
            toCreate = true;
            Logger.debug(PushService.class.getSimpleName(), "client null, toCreate");
        } else {
            boolean isOpen;
            boolean isInitializing;
            // Both flags are read under the client's monitor, the same lock its callbacks hold
            // while changing them, so the two values belong together.
            synchronized (client) {
                isOpen = client.isOpen.get();
                isInitializing = client.initializing.get();
            }
            Logger.debug(PushService.class.getSimpleName(), "client: " + client + " is open: " + isOpen + ", is initializing: " + isInitializing);
            // An open or still-connecting client is kept. Only a client whose onClose or onError
            // has cleared both flags is closed and replaced.
            if (isOpen) {
                toCreate = false;
            } else if (isInitializing) {
                toCreate = false;
            } else {
                client.close();
                client = null;
                toCreate = true;
            }
        }

        if (toCreate) {
            Logger.debug(PushService.class.getSimpleName(), "creating new socket client");
            try {
                client = new PushSocketClient();
                // a socket client can be connected only once
                client.connect();
            } catch (Exception e) {
                // Exceptions from construction or connect are printed and not rethrown, and
                // START_STICKY is still returned.
                e.printStackTrace();

            }
        } else {
            Logger.debug(PushService.class.getSimpleName(), "socket already running");
        }
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.debug(PushService.class.getSimpleName(), "onDestroy");
        if (client != null) {
            // Closes the socket when the system or stopSelf ends the service.
            client.close();
            client = null;
        }
    }

    /**
     * Client for one connection attempt. As with org.java_websocket clients generally, its
     * callbacks run on the library's own threads, not the main thread.
     */
    public final class PushSocketClient extends WebSocketClient {
        /**
         * isOpen becomes true once the handshake completes. initializing stays true from
         * construction until onOpen, onClose or onError, which lets onStartCommand tell a pending
         * connect from a dead one.
         */
        public AtomicBoolean isOpen = new AtomicBoolean(false);
        public AtomicBoolean initializing = new AtomicBoolean(true);
        public final PushService service = PushService.this;

        public PushSocketClient() {
            // The endpoint URI comes from ApiUrls.server applied to the fixed base address.
            super(URI.create(ApiUrls.server(Uri.parse("https://push.example:8443")).toString()));
        }

        @Override
        public final void onOpen(final ServerHandshake handshakedata) {
            synchronized (this) {
                isOpen.set(true);
                initializing.set(false);
            }
            Logger.debug(PushService.class.getSimpleName(), "onOpen: " + handshakedata + this);
            // Alarm cancelling and the preference write run on the main thread. Cancelling the
            // PendingIntent lets a later FLAG_NO_CREATE check find no alarm, and removing the
            // count restarts the backoff at 3000 ms.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(PushReceiver.class.getName());
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(PushService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    pendingIntent.cancel();
                    alarmManager.cancel(pendingIntent);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PushService.this);
                    int userId = SixinApplication.instance.getUserId();
                    if (userId > 0) {
                        Logger.debug(PushService.class.getSimpleName(), "clear prefs");
                        // 重连成功，清除重连次数
                        prefs.edit().remove("retry_count_" + userId).commit();
                    }
                }
            });

            // Read again at open time. Without a user id and sign key the service stops instead of
            // logging in.
            int userId = SixinApplication.instance.getUserId();
            String signKey = SixinApplication.instance.getSignKey();
            if (userId >= 0 && !TextUtils.isEmpty(signKey)) {
                // send the login message over the open socket
                String loginMessage = ApiUrls.loginBodyJson(userId, signKey);
                send(loginMessage);
                Logger.debug("loginMessage", "login message sent");
                // After login, message sync and the tag fetch start the same way a message/receive
                // command starts them.
                MessagePollingService2.startSync(PushService.this, false);
                GetAllTagsService.startIfDue(userId, PushService.this, signKey, false);

            } else {
                stopSelf();
            }

        }

        @Override
        public final void onMessage(String message) {
            // Every frame, pings included, stamps a new token from the current time under the
            // timer's lock. It then posts a delayed what=1 message carrying that token after
            // RequestTimeoutTimer.timeoutMillis, so pendingToken always holds the newest frame's
            // token.
            RequestTimeoutTimer timer = heartbeat;
            synchronized (timer) {
                long token = timer.pendingToken = System.currentTimeMillis();
                Message timeoutMessage = Message.obtain();
                timeoutMessage.what = 1;
                timeoutMessage.obj = token;
                timer.handler.sendMessageDelayed(timeoutMessage, RequestTimeoutTimer.timeoutMillis);
            }
            Context context = PushService.this;
            Logger.debug(PushService.class.getSimpleName(), "onMessage: " + message + this);
            // Only this exact ping text is skipped. Any other frame must be a JSON object with a
            // string cmd and an object body, or the Gson accessors throw.
            if (!message.equals("{\"type\":\"ping\"}")) {
                JsonObject jsonObject = Logger.parseJson(message).getAsJsonObject();
                String command = jsonObject.get("cmd").getAsString();
                JsonElement body = jsonObject.get("body").getAsJsonObject();

                int userId = SixinApplication.instance.getUserId();
                // The user id is captured now and passed as EXTRA_USER_ID, so the command applies
                // to the user logged in when it arrived.
                if (userId >= 0) {
                    Context applicationContext = context.getApplicationContext();
                    Intent intent = new Intent(applicationContext, PushCommandService.class);
                    intent.putExtra("EXTRA_USER_ID", userId);
                    intent.putExtra("EXTRA_COMMAND", command);
                    // The body travels as JSON text, and PushCommandService parses it back into an
                    // object.
                    intent.putExtra("EXTRA_BODY", body.toString());
                    applicationContext.startService(intent);
                }
            }
        }

        @Override
        public final void onClose(int code, String reason, boolean remote) {
            // Clears both flags so onStartCommand will replace this client, stops the service, and
            // posts a PushServiceTask for this client on the main thread.
            synchronized (this) {
                isOpen.set(false);
                initializing.set(false);
            }
            Logger.debug(PushService.class.getSimpleName(), "onClose: " + reason + this);
            PushService.this.stopSelf();
            mainHandler.post(new PushServiceTask(this));

        }

        @Override
        public final void onError(Exception ex) {
            // Clears both flags and stops the service, but unlike onClose posts no
            // PushServiceTask.
            synchronized (this) {
                isOpen.set(false);
                initializing.set(false);
            }
            Logger.error(PushService.class.getSimpleName(), "onError", ex);
            PushService.this.stopSelf();
        }
    }

}
