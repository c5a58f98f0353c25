/*
 * When run, cancels the notification with the stored id by calling cancel on the service's e, so
 * the cancellation can be handed off to run later.
 */
package app.work.foreground;

import androidx.work.impl.foreground.SystemForegroundService;

public final class NotificationCanceller implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;

    public NotificationCanceller(SystemForegroundService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    @Override
    public final void run() {
        this.service.e.cancel(this.notificationId);
    }
}
