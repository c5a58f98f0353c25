/*
 * Dialog click listener that does nothing, so AlertDialog's default dismissal is all that happens.
 */
package app.fragment;

import android.content.DialogInterface;

public final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
