/*
 * Click handler for the take-photo image of ImageDialogFragment: it asks the dialog's listener,
 * which must be a MivovioFragment or the cast throws, to check permission and take a photo, then
 * dismisses the dialog.
 */
package app.ui.dialogs;

import android.view.View;

import app.deeplink.MivovioFragment;

/**
 * @noinspection ALL
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final ImageDialogFragment dialog;

    public ConfirmClickListener(ImageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ((MivovioFragment) dialog.listener).checkPermissionAndTakePhoto();
        dialog.dismiss();
    }
}
