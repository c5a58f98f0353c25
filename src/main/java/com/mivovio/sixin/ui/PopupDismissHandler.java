/*
 * Carries the MainActivity that MainPopupWindow passes to the animated hide call.
 */
package com.mivovio.sixin.ui;

public final class PopupDismissHandler implements MainPopupWindow.DismissListener {

    public final MainActivity activity;

    public PopupDismissHandler(MainActivity activity) {
        this.activity = activity;
    }
}
