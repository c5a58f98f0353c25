/*
 * Calls every listener on the main thread when a what 1 message arrives whose token equals
 * pendingToken. Messages carrying older tokens are ignored, so a newer token supersedes earlier
 * schedules.
 */
package com.mivovio.sixin.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class RequestTimeoutTimer {

    public Handler handler;
    public static final long timeoutMillis = TimeUnit.MINUTES.toMillis(1);
    public ArrayList<TimeoutListener> listeners;
    public long pendingToken;

    public RequestTimeoutTimer(TimeoutListener listener) {
        listeners = new ArrayList<>();
        listeners.add(listener);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // The token travels in msg.obj and must be a boxed long, or this cast throws.
                    long token = (long) msg.obj;
                    // Only the most recently scheduled token fires the listeners.
                    if (token == pendingToken) {
                        for (TimeoutListener listener : listeners)
                            listener.onTimeout();
                        // After firing, remaining timeout messages are dropped so they cannot fire
                        // later.
                        handler.removeMessages(1);
                    }
                }
            }
        };
    }

    public interface TimeoutListener {
        void onTimeout();
    }


}
