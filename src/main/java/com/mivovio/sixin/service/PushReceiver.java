/*
 * Reacts to a broadcast, such as the retry alarm PushService sets with this class's name as its
 * action. It drops any pending retry alarm and then, if the network is up and ServiceUtils allows
 * a start, starts PushService to reconnect.
 */
package com.mivovio.sixin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.policy.Logger;
import app.sixin.util.CommonUtils;
import util.ServiceUtils;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Logger.debug(PushService.class.getSimpleName(), "onReceive");
        Logger.info("broadcasts", "I am the first");

        Logger.debug(PushService.class.getSimpleName(), "removing pending intent");
        // Builds a PendingIntent matching the one scheduleRetryAlarm uses (same action, request
        // code 0) and cancels both it and its alarm. Otherwise scheduleRetryAlarm's FLAG_NO_CREATE
        // check would still find one and would not schedule the next retry.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(PushReceiver.class.getName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);

        if (CommonUtils.isNetworkAvailable()) {
            Logger.debug(PushService.class.getSimpleName(), "internet available, start push");
            if (ServiceUtils.canStartService(context)) {
                context.startService(new Intent(context, PushService.class));
            }
        } else {
            // Without network this receiver starts nothing and sets no new alarm.
            Logger.debug(PushService.class.getSimpleName(), "internet NOT available");
        }
    }
}
