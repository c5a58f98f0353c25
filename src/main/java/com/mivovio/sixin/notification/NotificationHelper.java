/*
 * Registers the app's notification channels on Android O and later, and cancels notifications that
 * are already posted. initNotificationChannels is static and works from any Context. It creates
 * five channels at default importance, with names and descriptions from string resources. The
 * lazily built singleton wraps the system NotificationManager for cancelling by tag and id: chat
 * notifications use the session id as tag with id 0, and friend applications use a fixed tag with
 * the application id.
 */
package com.mivovio.sixin.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;

public class NotificationHelper {

    /**
     * notification channel for new message
     */
    public static final String CHANNEL_ID_MSG = "channel_msg";
    public static final String CHANNEL_ID_GROUP_MSG = "channel_group_msg";
    public static final String CHANNEL_ID_FRIEND = "channel_friend";
    public static final String CHANNEL_ID_SPEED_DATING = "channel_speed_dating";
    public static final String CHANNEL_ID_LOGOUT = "channel_logout";

    /**
     * Created on the first getInstance call from the application instance and kept for the life of
     * the process.
     */
    private static NotificationHelper sNotificationHelper;

    /**
     * Synchronized so that two threads making the first call at once still end up sharing a single
     * helper.
     */
    public static synchronized NotificationHelper getInstance() {
        if (sNotificationHelper == null) {
            sNotificationHelper = new NotificationHelper(SixinApplication.getInstance());
        }
        return sNotificationHelper;
    }

    private final NotificationManager mManager;

    public NotificationHelper(Context context) {
        // Takes the service from the application context, so the helper holds no reference to the
        // Context it was given.
        mManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void clearChatSessionNotification(String sessionId) {
        // Cancels only the notification posted with this session id as tag and id 0. A
        // notification with the same tag but another id stays visible.
        mManager.cancel(sessionId, 0);
    }

    public void clearFriendApplication(int id) {
        // The tag must match the one used when the friend notification was posted, and the id
        // picks which application to remove.
        mManager.cancel("TAG_FRIEND_NOTIFICATION", id);
    }

    public static void initNotificationChannels(Context context) {
        // Channels exist only from API 26. Below that the method does nothing, and the platform
        // ignores channel ids on notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // create msg channel
            createChannel(notificationManager,
                    CHANNEL_ID_MSG,
                    context.getString(R.string.channel_name_new_msg),
                    context.getString(R.string.channel_description_msg));

            // create group msg channel
            createChannel(notificationManager,
                    CHANNEL_ID_GROUP_MSG,
                    context.getString(R.string.channel_name_new_group_msg),
                    context.getString(R.string.channel_description_group_msg));

            // create friend channel
            createChannel(notificationManager,
                    CHANNEL_ID_FRIEND,
                    context.getString(R.string.channel_name_friend),
                    context.getString(R.string.channel_description_friend));

            createChannel(notificationManager,
                    CHANNEL_ID_SPEED_DATING,
                    context.getString(R.string.channel_name_sd),
                    context.getString(R.string.channel_description_sd));

            createChannel(notificationManager,
                    CHANNEL_ID_LOGOUT,
                    context.getString(R.string.channel_name_logout),
                    context.getString(R.string.channel_description_logout));

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(NotificationManager notificationManager, String channelId, String channelName, String channelDescription) {
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription(channelDescription);
        // getSystemService can return null. In that case the channel is built but never
        // registered.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

}
