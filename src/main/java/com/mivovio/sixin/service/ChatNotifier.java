/*
 * Builds and posts the notification for one chat, with every collected message in an expanded
 * inbox view and the latest message as the collapsed text. The class serves as a Volley image
 * listener. A loaded avatar is passed to showChatNotification, and a failed load passes null,
 * which makes it fall back to an icon chosen by gender. Each chat is posted under its session id
 * with id 0, so a later call for the same session replaces the earlier entry instead of adding
 * another.
 */
package com.mivovio.sixin.service;

import com.mivovio.sixin.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;

import androidx.core.app.NotificationCompat;

import app.policy.Logger;

import app.sixin.util.CommonUtils;

import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.view.ChatTextView;

public final class ChatNotifier implements ImageLoader.ImageListener {

    public final NotificationManager manager;
    public final boolean groupMessage;
    public final PendingIntent intent;
    public final int width, height;
    public final MessagePollingService2.MessageNotification chat;
    public final MessagePollingService2 service;

    public void showChatNotification(Bitmap avatar) {

        // A null avatar comes from a failed or not yet loaded image, and the fallback icon
        // resource is picked from the chat user's gender.
        if (avatar == null) {
            avatar = BitmapFactory.decodeResource(service.getResources(),
                    CommonUtils.getIconResId(chat.user.getGender()));
        }

        // Group chats and one-to-one chats post to separate channels, so each can carry its own
        // user settings.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(service,
                groupMessage ? "channel_group_msg" : "channel_msg");
        notification.setAutoCancel(true);

        notification.setContentTitle(service.getString(R.string.notification_title, chat.user.getName()));
        // The collapsed text is the last entry of chat.messages, so the list must hold at least
        // one message or this index is out of range.
        notification.setContentText(
                ChatTextView.buildLinkedText(service, chat.messages.get(chat.messages.size() - 1)));
        notification.setContentIntent(intent);
        // The badge count is the number of collected messages, e.g. three pending messages show 3.
        notification.setNumber(chat.messages.size());
        notification.setDefaults(Notification.DEFAULT_SOUND);
        notification.setSmallIcon(2131230982);
        notification.setLargeIcon(Bitmap.createScaledBitmap(avatar, width, height, false));

        String notificationTitle = service.getString(R.string.notification_ticker_received_messages);


        notification.setTicker(notificationTitle);
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

        style.setBigContentTitle(service.getString(R.string.notification_title,
                chat.user.getName()));

        // Messages for which buildLinkedText returns null are left out of the expanded view rather
        // than added as blank lines.
        for (String message : chat.messages) {
            SpannableString linkedText = ChatTextView.buildLinkedText(service, message);
            if (linkedText != null) {
                style.addLine(linkedText);
            }
        }

        notification.setStyle(style);

        Logger.debug("MessagePollingService2", "send notification for chat: " + chat.session.getSessionId());
        manager.notify(chat.session.getSessionId(), 0, notification.build());
    }

	public ChatNotifier(MessagePollingService2 service, MessagePollingService2.MessageNotification chat,
							   boolean groupMessage, PendingIntent intent, int width, int height,
							   NotificationManager manager) {
		this.service = service;
		this.chat = chat;
		this.groupMessage = groupMessage;
		this.intent = intent;
		this.width = width;
		this.height = height;
		this.manager = manager;
	}

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // When the image is not cached, Volley may first call this with isImmediate true and a
        // null bitmap, which posts with the fallback icon. The later call with the loaded bitmap
        // then replaces that entry under the same tag and id.
        showChatNotification(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showChatNotification(null);
    }
}
