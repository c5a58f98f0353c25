/*
 * When run, calls notify on the service's e with the stored id and notification. Bundling them
 * into a Runnable lets the posting be scheduled on another thread or handler.
 */
package app.work.foreground;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

public final class NotificationPoster implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;
    public final Notification notification;

    public NotificationPoster(SystemForegroundService service, int notificationId, Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public final void run() {
        this.service.e.notify(this.notificationId, this.notification);
    }
}
