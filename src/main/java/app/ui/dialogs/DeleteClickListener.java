/*
 * Delete action for one message row: it passes the stored position to the dialog listener's
 * onDelete and then dismisses the dialog.
 */
package app.ui.dialogs;

import android.view.View;

/**
 * @noinspection ALL
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final MessageActionsDialog fragment;
    public final int position;

    public DeleteClickListener(MessageActionsDialog fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        fragment.listener.onDelete(position);
        fragment.dismiss();
    }
}
