package app.ui.dialogs;

import android.view.View;

import app.deeplink.MivovioFragment;

/**
 * The gallery button of ImageDialogFragment (missing from the first commit; written from its
 * caller, like its twin ConfirmClickListener for the camera button).
 */
public final class ChoosePhotoClickListener implements View.OnClickListener {
    public final ImageDialogFragment dialog;

    public ChoosePhotoClickListener(ImageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ((MivovioFragment) dialog.listener).choosePhoto();
        dialog.dismiss();
    }
}
