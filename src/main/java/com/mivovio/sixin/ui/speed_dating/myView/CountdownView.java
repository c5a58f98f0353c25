package com.mivovio.sixin.ui.speed_dating.myView;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as hh:mm:ss and counts it down each second (missing from the first commit;
 * written from its callers, GotDatingActivity and SpeedDatingItemAdapter). A time of zero or less
 * shows 00:00:00.
 */
public class CountdownView extends TextView {

    private CountDownTimer timer;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down from millis; a running countdown is replaced. */
    public void start(long millis) {
        stop();
        show(millis);
        if (millis <= 0) {
            return;
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
            }
        }.start();
    }

    /** Stops the countdown; the time shown stays. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
