/*
 * Builds and posts a notification about one friend application event, with the text chosen from
 * the application's status. Like ChatNotifier, it acts as a Volley image listener. The loaded
 * avatar, or null on error, goes to showFriendNotification, which falls back to an icon chosen by
 * gender. All such notifications share one tag and use the user's id, so each user has at most one
 * entry, and a newer event replaces it.
 */
package com.mivovio.sixin.service;

import com.mivovio.sixin.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import app.policy.Logger;

import app.sixin.util.CommonUtils;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;

public final class FriendNotifier implements ImageLoader.ImageListener {

    public final NotificationManager manager;
    public final PendingIntent intent;
    public final int width, height;
    public final MessagePollingService2.FriendApplicationNotification friend;
    public final MessagePollingService2 service;

    public void showFriendNotification(Bitmap avatar) {
        if (avatar == null) {
            avatar = BitmapFactory.decodeResource(service.getResources(),
                    CommonUtils.getIconResId(friend.user.getGender()));
        }

        String contentText = null;
        // Status 2 selects the received-application text, 4 the accepted-my-application text and 1
        // the system-recommendation text. Any other status logs a warning and posts nothing.
        if (friend.application.getStatus() == 2) {
            contentText = service.getString(R.string.notification_received_friend_application, friend.user.getName());
        } else if (friend.application.getStatus() == 4) {
            contentText = service.getString(R.string.notification_accepted_my_application, friend.user.getName());
        } else if (friend.application.getStatus() == 1) {
            contentText = service.getString(R.string.notification_system_recommendation, friend.user.getName());
        } else {
            Logger.warn("MessagePollingService2", "strange and bad");
            return;
        }

        // Every friend event uses the single friend channel, and the title alone carries the text;
        // no content text or number is set.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(service, "channel_friend");
        notification.setAutoCancel(true);
        notification.setContentTitle(contentText);
        notification.setContentIntent(intent);
        notification.setDefaults(Notification.DEFAULT_SOUND);
        notification.setSmallIcon(2131230982);
        notification.setLargeIcon(Bitmap.createScaledBitmap(avatar, width, height, false));
        String notificationTitle = service.getString(R.string.notification_ticker_new_friend_application);
        notification.setTicker(notificationTitle);

        // E.g. user 17 is posted as tag TAG_FRIEND_NOTIFICATION and id 17, so it does not clash
        // with chat entries, which are tagged by session id.
        manager.notify("TAG_FRIEND_NOTIFICATION", friend.user.getId(), notification.build());
    }

	public FriendNotifier(MessagePollingService2 service, MessagePollingService2.FriendApplicationNotification friend,
								 PendingIntent intent, int width, int height,
								 NotificationManager manager) {
		this.service = service;
		this.friend = friend;
		this.intent = intent;
		this.width = width;
		this.height = height;
		this.manager = manager;
	}

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // A null bitmap here, as on an immediate uncached callback, posts with the fallback icon
        // until the loaded image replaces it.
        showFriendNotification(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showFriendNotification(null);
    }
}
