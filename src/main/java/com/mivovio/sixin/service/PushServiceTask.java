/*
 * When run, asks the push service behind the owning socket client to schedule its retry alarm.
 */
package com.mivovio.sixin.service;

public final class PushServiceTask implements Runnable {

    public final PushService.PushSocketClient owner;

    public PushServiceTask(PushService.PushSocketClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.scheduleRetryAlarm();
    }
}
