package app.sixin.util;

import android.view.View;

/**
 * Counts quick successive clicks on a view (missing from the first commit; written from its
 * callers): clicks less than half a second apart count up, a slower click starts again at 1. Each
 * click reports the count and the number of clicks that triggers the hidden action.
 */
public final class ViewClickListener implements View.OnClickListener {
    public static final int REQUIRED_CLICKS = 10;
    private static final long MAX_INTERVAL = 500L;

    public interface DialogResultListener {
        void onDebugTrigger(int triggerType, int triggerCount);
    }

    public final View view;
    public final DialogResultListener listener;
    private int count;
    private long lastClickTime;

    public ViewClickListener(View view, DialogResultListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        count = now - lastClickTime < MAX_INTERVAL ? count + 1 : 1;
        lastClickTime = now;
        listener.onDebugTrigger(REQUIRED_CLICKS, count);
    }
}
