/*
 * Touch listener that never consumes an event, so each touch goes on to the view's default
 * handling.
 */
package app.input.widgets;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    @Override public boolean onTouch(View v, MotionEvent event) { return false; }
}
