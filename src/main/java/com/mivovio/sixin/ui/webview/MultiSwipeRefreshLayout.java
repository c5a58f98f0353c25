/*
 * A SwipeRefreshLayout whose "can the content scroll up" check can be handed to a callback. When a
 * CanChildScrollUpCallback is set, its answer replaces the default check, and the pull-to-refresh
 * gesture starts only when it returns false. Without a callback, the superclass checks its own
 * child as usual.
 */
package com.mivovio.sixin.ui.webview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface CanChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    public CanChildScrollUpCallback canChildScrollUpCallback;

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (canChildScrollUpCallback != null) {
            return canChildScrollUpCallback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    /**
     * Passing null restores the default check.
     */
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback callback) {
        canChildScrollUpCallback = callback;
    }
}
