/*
 * Handles a check-update request that failed at the network level: it closes the progress dialog,
 * logs the error under the fragment's tag and lets ToastHelper show a message for the error.
 */
package com.mivovio.sixin.ui.settings;

import app.policy.Logger;
import app.sixin.util.ToastHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ConnectionErrorCallback implements Response.ErrorListener {

    public final SettingsActivity.SettingsFragment fragment;

    public ConnectionErrorCallback(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SettingsActivity.SettingsFragment.dismissCheckUpdateDialog(fragment);
        Logger.error(SettingsActivity.SettingsFragment.TAG, "connection error", error);
        ToastHelper.getInstance().showError(fragment.getContext(), error);
    }
}
