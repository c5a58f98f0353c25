/*
 * Wraps PopupWindow so that a normal dismiss call goes through
 * MainActivity.hidePopupWithAnimation, and dismissPopup performs the real dismissal.
 */
package com.mivovio.sixin.ui;

import android.content.Context;
import android.widget.PopupWindow;

public final class MainPopupWindow extends PopupWindow {

    public final DismissListener listener;

    public interface DismissListener {
    }

    public MainPopupWindow(Context context, PopupDismissHandler listener) {
        super(context);
        this.listener = listener;
    }

    public final void dismissPopup() {
        super.dismiss();
    }

    @Override
    public final void dismiss() {
        // Casts the listener back to PopupDismissHandler, which the constructor always receives,
        // to reach its activity.
        MainActivity.hidePopupWithAnimation(((PopupDismissHandler) listener).activity);
    }
}
