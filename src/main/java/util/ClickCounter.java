package util;

import android.view.View;

/**
 * Counts taps on a view towards a number of taps (missing from the first commit; written from its
 * caller, AboutActivity, which implements the callback): each tap is told to the callback with the
 * count so far and the number required.
 */
public final class ClickCounter implements View.OnClickListener {

    public interface Callback {
        void onClicksReached(int clicks, int required);
    }

    private final int required;
    private final Callback callback;
    private int clicks;

    public ClickCounter(int required, Callback callback) {
        this.required = required;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        clicks++;
        callback.onClicksReached(clicks, required);
    }
}
