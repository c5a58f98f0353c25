/*
 * Copy action for one message row: it reports the stored position to the dialog's
 * MessageActionListener through onLongPressCopy and then closes the dialog.
 */
package app.ui.dialogs;

import android.view.View;

/**
 * @noinspection ALL
 */
public final class CopyClickListener implements View.OnClickListener {
    public final MessageActionsDialog fragment;
    public final int position;

    public CopyClickListener(MessageActionsDialog fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        fragment.listener.onLongPressCopy(position);
        fragment.dismiss();
    }
}
