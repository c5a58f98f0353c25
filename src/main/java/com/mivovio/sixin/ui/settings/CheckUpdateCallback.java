/*
 * Handles a successful check-update reply from the network request started in SettingsFragment. If
 * the server reports the same newer version that was stored earlier and a download of it is marked
 * done, it hands off to CheckUpdateTask to verify the file. Otherwise it closes the progress
 * dialog and either opens the update dialog or shows a toast.
 */
package com.mivovio.sixin.ui.settings;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.webclient.model.CheckUpdateResponse;

import app.policy.Logger;
import app.sixin.util.AppPrefs;
import app.sixin.util.ToastHelper;
import com.android.volley.Response;

public final class CheckUpdateCallback implements Response.Listener {
    public final SettingsActivity.SettingsFragment fragment;

    public CheckUpdateCallback(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        CheckUpdateResponse updateResponse = (CheckUpdateResponse) response;
        // All four must hold to take the verification path: success, an update, the latest version
        // equal to the stored newest version, and the stored download-done flag, which defaults to
        // false when absent.
        if (updateResponse.isSuccess() && updateResponse.isUpdateAvailable()
                && TextUtils.equals(updateResponse.getLatest(), AppPrefs.getNewestUpdateVersion())
                && PreferenceManager.getDefaultSharedPreferences(SixinApplication.instance)
                .getBoolean("KEY_UPDATE_DOWNLOAD_STATUS", false)) {

            //校验已下载文件
            CheckUpdateTask dcheckUpdateTask = new CheckUpdateTask(this, updateResponse);
            dcheckUpdateTask.execute();

        } else {
            SettingsActivity.SettingsFragment.dismissCheckUpdateDialog(fragment);
            String msg;
            if (updateResponse.isSuccess()) {

                if (updateResponse.isUpdateAvailable()) {
                    SettingsActivity.SettingsFragment.showUpdateDialog(fragment, updateResponse);
                    Logger.debug(SettingsActivity.SettingsFragment.TAG, "new update!");
                    // Returning here skips the toast, since the update dialog already answers the
                    // user.
                    return;
                } else {
                    Logger.debug(SettingsActivity.SettingsFragment.TAG, "no update");
                    msg = fragment.getString(R.string.latest_version);
                }
            } else {
                Logger.debug(SettingsActivity.SettingsFragment.TAG, "server error: " + updateResponse);
                msg = fragment.getString(R.string.server_error);
            }
            ToastHelper.getInstance().show(fragment.getContext(), msg);
        }
    }

}
