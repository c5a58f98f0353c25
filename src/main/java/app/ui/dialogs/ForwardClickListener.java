package app.ui.dialogs;

import android.view.View;

/**
 * @noinspection ALL
 */
public final class ForwardClickListener implements View.OnClickListener {
    public final MessageActionsDialog fragment;
    /**
     * Fixed at construction, so it names the message the dialog was opened for.
     */
    public final int position;
    /**
     * Copied from EXTRA_IS_NO_COPY and passed unchanged as the second argument of onForward.
     */
    public final boolean noCopy;

    public ForwardClickListener(MessageActionsDialog fragment, int position, boolean noCopy) {
        this.fragment = fragment;
        this.position = position;
        this.noCopy = noCopy;
    }

    @Override
    public final void onClick(View view) {
        fragment.listener.onForward(position, noCopy);
        fragment.dismiss();
    }
}
