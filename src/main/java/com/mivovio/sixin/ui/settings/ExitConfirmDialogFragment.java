/*
 * Asks the user to confirm leaving and, on confirmation, clears session cookies before telling the
 * host activity through ExitListener.
 */
package com.mivovio.sixin.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.mivovio.sixin.R;

public final class ExitConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public ExitListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.exit_confirm_message))
                .setPositiveButton(context.getString(R.string.ok), this)
                .setNegativeButton(context.getString(R.string.cancel), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dismiss();
            CookieManager manager = CookieManager.getInstance();
            // Session cookies are cleared before the listener runs, so an activity that finishes
            // in onExitConfirmed does so with the cookies already removed; the null callback means
            // completion is not reported.
            manager.removeSessionCookies(null);

            listener.onExitConfirmed();

        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ExitListener, otherwise this cast throws when the
        // dialog is attached.
        listener = (ExitListener) activity;
    }

    public interface ExitListener {
        void onExitConfirmed();
    }

}
