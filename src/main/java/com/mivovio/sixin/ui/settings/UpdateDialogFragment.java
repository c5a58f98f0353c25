/*
 * Offers the newer version reported by the server and, when the user accepts, asks the host
 * activity to download it. The response arrives as a parcelable argument set by
 * SettingsFragment.showUpdateDialog and is read in onCreate. It then supplies the title, message,
 * file name and download link.
 */
package com.mivovio.sixin.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mivovio.sixin.webclient.model.CheckUpdateResponse;
import com.umeng.umzid.R;

import app.policy.Logger;

public final class UpdateDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = UpdateDialogFragment.class.getSimpleName();
    public DownloadListener2 listener;
    public CheckUpdateResponse response;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement DownloadListener2, the cast fails, a warning is
            // logged and listener stays null.
            listener = (DownloadListener2) activity;
        } catch (ClassCastException e) {
            Logger.warn(TAG, "activity " + activity + " must implement interface DownloadUpdateListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        response = args.getParcelable("KEY_CHECK_UPDATE_RESPONSE");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setTitle(getString(com.mivovio.sixin.R.string.title_find_new_version_log, response.getLatest()))
                .setMessage(response.getUpdateMessage())
                .setPositiveButton(getString(com.mivovio.sixin.R.string.btn_download), this)
                .setNegativeButton(getString(com.mivovio.sixin.R.string.cancel), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dismiss();
            // The file name joins app_name, taken from the imported R class rather than the one
            // used for other strings, with the version; for example, latest 2.1.0 gives
            // <app_name>_2.1.0.apk.
            String fileName = getResources().getString(R.string.app_name) + "_" + response.getLatest() + ".apk";
            String url = response.getDownloadLink();
            // The dialog is dismissed before the handoff, so the download goes ahead without it.
            listener.startDownload(fileName, url);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dismiss();
        }
    }

    public interface DownloadListener2 {
        void startDownload(String fileName, String url);
    }
}
