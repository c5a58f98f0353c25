/*
 * Shows an indeterminate progress dialog with the update-check message. Dismissing it cancels
 * every Volley request tagged with the host activity, so any pending update check is dropped along
 * with the dialog.
 */
package com.mivovio.sixin.ui.settings;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mivovio.sixin.R;
import com.mivovio.sixin.volley.VolleySingleton;

public class CheckUpdateDialogFragment extends DialogFragment {
    private static final String TAG = "CheckUpdateDialogFragment";




    private AsyncTask<Void, Void, Void> mTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.prompt_dialog_checking_update));
        return dialog;

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After the fragment detaches, getActivity returns null, so this guard skips cancelling
        // instead of crashing. cancelAll only removes requests whose tag is this same activity
        // object.
        if (getActivity() != null) {
            VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(getActivity());
        }
    }


}
