/*
 * Posts a notification that opens SpeedDatingActivity and shows caller-supplied text. start packs
 * type, content and the notify flag into Intent extras and starts the service. onStartCommand
 * reads them back, using type 1 and notify true as defaults, and passes them to sendNotifycation.
 * sendNotifycation builds a notification on channel "channel_speed_dating" only when notify is
 * true.
 */
package com.mivovio.sixin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingActivity;

public class SpeedDatingPullService extends Service{

    private static final String URI_NOTIFICATION = "content://com.mivovio.sixin/notification/";

    private static final int NOTIFICATION_FLAG = 1058;
    private int type = 0;

    /**
     * Starts the service to show a speed dating notification.
     * @param context
     * @param type notification type
     * @param content content of notification
     * @param notify whether the notification is shown
     */
    public static void start(Context context, int type, String content, boolean notify) {
        Intent i = new Intent(context,SpeedDatingPullService.class);
        i.putExtra("type", type);
        i.putExtra("content", content);
        i.putExtra("notify", notify);
        context.startService(i);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service after killing it. In that
        // case nothing is posted.
        if (intent != null) {
            int type = intent.getIntExtra("type", 1);
            String content = intent.getStringExtra("content");
            boolean notify = intent.getBooleanExtra("notify", true);
            sendNotifycation(type, content, notify);
        }
        // Returns the base Service result, which asks the system to recreate the service after it
        // is killed. The null check above exists for that restart.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void sendNotifycation(int type, String content, boolean notify) {
        if (notify) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Tapping the notification launches SpeedDatingActivity, using request code 0 and no
            // PendingIntent flags.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, new Intent(this, SpeedDatingActivity.class), 0);

            Notification notification = new NotificationCompat.Builder(this, "channel_speed_dating")
                    .setSmallIcon(R.drawable.ic_launcher_qianxun)
                    .setTicker(content)
                    .setContentTitle(getString(R.string.mivovio_content))
                    .setContentText(content)
                    .setContentIntent(pendingIntent).build();
            // FLAG_AUTO_CANCEL dismisses the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Every post uses the fixed id 1058, so a new speed dating notification replaces the
            // one already shown instead of stacking.
            notificationManager.notify(NOTIFICATION_FLAG, notification);
        }
    }
}
