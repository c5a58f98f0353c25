/*
 * Asks the user to confirm leaving. Confirming dismisses the dialog, removes the WebView session
 * cookies and then calls onExit on the host activity. Cancelling only dismisses. Because onAttach
 * casts the activity to OnExitPositiveListener, any activity showing this dialog must implement
 * that interface.
 */
package com.mivovio.sixin.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.mivovio.sixin.R;

public class ExitDialogFragment extends DialogFragment implements DialogInterface.OnClickListener{
    private OnExitPositiveListener mListener;
    public interface OnExitPositiveListener {
        void onExit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the activity does not implement
        // OnExitPositiveListener. Catching it here is better than a null listener failing later in
        // onClick.
        mListener = (OnExitPositiveListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        return  new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.dialog_prompt_exit))
                .setPositiveButton(activity.getString(R.string.button_dialog_confirm_exit), this)
                .setNegativeButton(activity.getString(R.string.button_dialog_cancel), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            dismiss();
            // Cookies are cleared before the host is told to exit.
            clearAllCookie();
            mListener.onExit();
        }else if (which == AlertDialog.BUTTON_NEGATIVE) {
            dismiss();
        }
    }
    private void clearAllCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Only session cookies go; persistent cookies stay in the shared CookieManager. A null
        // callback means nothing is notified when the asynchronous removal finishes.
        cookieManager.removeSessionCookies(null);
    }
}
