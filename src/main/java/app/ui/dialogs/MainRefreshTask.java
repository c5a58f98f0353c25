/*
 * Runnable that dismisses MainActivity's popupWindow when run; the field is read at run time, so
 * it must be set by then.
 */
package app.ui.dialogs;

import com.mivovio.sixin.ui.MainActivity;

/** @noinspection ALL*/
public final class MainRefreshTask implements Runnable {
    public final MainActivity activity;

    public MainRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.popupWindow.dismissPopup();
    }
}
