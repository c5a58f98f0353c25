/*
 * Detects a minute without pings and tells the registered listeners. recordPing stamps the current
 * time and posts a delayed main-looper message that carries that stamp. When a message fires, it
 * notifies only if its stamp still equals the latest one, so each newer ping turns older pending
 * messages into no-ops. Listeners are called on the main thread.
 */
package com.mivovio.sixin.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PingChecker {

    private static final long ONE_MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final int PING = 1;

    private Handler mHandler;
    private List<PingListener> mPingListeners = new ArrayList<>();
    private long mLastPingTime;

    public PingChecker(PingListener _pingListener) {
        mPingListeners.add(_pingListener);
        // The handler is bound to the main looper, so longTimeNoPing runs on the UI thread
        // whichever thread called recordPing.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == PING) {
                    long lastPingTTime = (long) msg.obj;
                    // A ping recorded after this message was posted changed mLastPingTime, so this
                    // stale message is ignored.
                    if (lastPingTTime == mLastPingTime) {
                        notifyPingListeners();
                        // Clears any PING messages still queued, so listeners are told once per
                        // silence even when two pings share a millisecond stamp.
                        mHandler.removeMessages(PING);
                    }
                }
            }
        };
    }

    public synchronized void recordPing() {
        mLastPingTime = System.currentTimeMillis();
        Message message = Message.obtain();
        message.what = PING;
        message.obj = mLastPingTime;
        mHandler.sendMessageDelayed(message,ONE_MINUTE);
    }

    private void notifyPingListeners() {
        for (PingListener pingListener : mPingListeners) {
            pingListener.longTimeNoPing();
        }
    }

    public void addPingListener(PingListener _pingListener) {
        mPingListeners.add(_pingListener);
    }

    public interface PingListener {
        void longTimeNoPing();
    }

}
