/*
 * Runs after the inherited checksum task has checked a previously downloaded update, and chooses
 * between installing that file and offering a fresh download. On success it looks up the stored
 * download id in the system DownloadManager and shows a confirm dialog carrying the file's local
 * URI. On failure it falls back to the ordinary update dialog. Both paths first close the
 * check-update progress dialog held by the callback's fragment.
 */
package com.mivovio.sixin.ui.settings;

import com.mivovio.sixin.R;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.service.CheckUpdateService;
import com.mivovio.sixin.webclient.model.CheckUpdateResponse;

import app.fragment.ConfirmDialogFragment;
import app.sixin.util.AppPrefs;

public final class CheckUpdateTask extends CheckUpdateService.ChecksumVerifyTask {

    /**
     * The callback supplies the fragment whose dialogs these handlers close and open; the response
     * is kept for the fallback update dialog.
     */
    public final CheckUpdateCallback callback;
    public final CheckUpdateResponse response;

    public CheckUpdateTask(CheckUpdateCallback callback, CheckUpdateResponse response) {
        super();
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onVerificationPassed() {
        SettingsActivity.SettingsFragment fragment = callback.fragment;
        SettingsActivity.SettingsFragment.dismissCheckUpdateDialog(fragment);
        SettingsActivity activity = (SettingsActivity) fragment.getActivity();
        String latestVersion = AppPrefs.getNewestUpdateVersion();
        String updateMessage = PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                .getString("KEY_UPDATE_MESSAGE", null);
        long downloadId = AppPrefs.getUpdateDownloadId();
        // The string "download" is the DownloadManager system service name, and filtering by the
        // stored id yields at most one row, so only moveToFirst is checked.
        Cursor cursor = ((DownloadManager) activity.getSystemService("download"))
                .query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // offer to install the package that is already downloaded
                    Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("local_uri")));
                    Bundle bundle = new Bundle();
                    // SettingsActivity.onButtonClicked reads the URI back from this key to build
                    // the install intent.
                    bundle.putParcelable("DIALOG_EXTRA_FILE_URI", uri);
                    DialogFragment dialog = ConfirmDialogFragment.newInstance(activity.getString(R.string.message_new_version_available_downloaded, latestVersion),
                            updateMessage, "安装", "取消", true, true, bundle);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The "TAG_PROMPT_INSTALL" tag must match the check in
                    // SettingsActivity.onButtonClicked.
                    Fragment previous = fragmentManager.findFragmentByTag("TAG_PROMPT_INSTALL");
                    if (previous != null) {
                        transaction.remove(previous);
                    }
                    dialog.show(transaction, "TAG_PROMPT_INSTALL");
                }
            } catch (Exception e) {
                // a failed lookup just skips the install prompt
            } finally {
                // Closing in finally releases the cursor whether the prompt was shown, no row
                // matched, or an exception was thrown.
                cursor.close();
            }
        }
    }

    @Override
    public void onVerificationFailed() {
        SettingsActivity.SettingsFragment fragment = callback.fragment;
        SettingsActivity.SettingsFragment.dismissCheckUpdateDialog(fragment);
        // A file that fails verification is not offered; the user instead sees the download offer
        // built from the fresh server response.
        SettingsActivity.SettingsFragment.showUpdateDialog(fragment, response);
    }

}
