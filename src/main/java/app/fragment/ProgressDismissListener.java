/*
 * Forwards a dialog dismissal to the owning fragment's DismissCallback, passing the fragment's
 * tag; it assumes the callback exists, which its callers check first.
 */
package app.fragment;

import android.content.DialogInterface;

public final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    public final ProgressDialogFragment owner;

    public ProgressDismissListener(ProgressDialogFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.getListener().onResult(owner.getTag());
    }
}
