/*
 * Lazily created, process-wide holder of the system NotificationManager, taken from the
 * application context. It also has a static helper that registers a notification channel with
 * default importance.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.mivovio.sixin.SixinApplication;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public static NotificationHelper instance;

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(SixinApplication.instance);
        }
        return instance;
    }

    public NotificationHelper(SixinApplication application) {
        notificationManager = ((NotificationManager) application.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public static void createChannel(NotificationManager notificationManger, String channelId,
                                     String channelName, String description) {
        // NotificationChannel exists only from API 26, so callers must run this there. The channel
        // is built even with a null manager but registered only with a non-null one.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        if (notificationManger != null) {
            notificationManger.createNotificationChannel(channel);
        }
    }
}
