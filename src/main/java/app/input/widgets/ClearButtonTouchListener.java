/*
 * Clears the watched edit text when a touch lands in the strip on its right edge that holds the
 * right compound drawable. The strip's width is the drawable's bounds plus a right margin of 8 dp,
 * scaled by the screen density taken from the window manager.
 */
package app.input.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.policy.Logger;

import com.mivovio.sixin.view.EditTextWithClearButton;

public final class ClearButtonTouchListener implements View.OnTouchListener {

    public final EditTextWithClearButton editText;

    public ClearButtonTouchListener(EditTextWithClearButton aEditText) {

        editText = aEditText;
    }

    @Override
    public boolean onTouch(View aV, MotionEvent aEvent) {

        // right-hand compound drawable
        final Drawable clearButtonImage = editText.getCompoundDrawables()[2];
        // With no right-hand drawable there is no button to hit, so returning false lets the view
        // handle the touch as usual.
        if (clearButtonImage == null) { return false; }


        Logger.debug("EditTextWithClearButton", "event x: " + aEvent.getX() + ", width: " + editText.getWidth() + ", " +"clear width: " + clearButtonImage.getBounds().width());

        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) editText.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        final float marginRight = 8f; // dp
        // Any event type in the strip clears the text and is consumed. For example, with a width
        // of 400 px, a 48 px drawable and density 2, the threshold is 400 - 48 - 16 = 336, so x >=
        // 336 clears.
        if (aEvent.getX() >= editText.getWidth() - clearButtonImage.getBounds().width() - metrics.density * marginRight) {

            editText.setText("");
            return true;
        }
        return false;
    }
}
