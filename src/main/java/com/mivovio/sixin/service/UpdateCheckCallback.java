/*
 * Reacts to the outcome of the update checksum check. When it passes, an ACTION_PROMPT_UPDATE
 * broadcast is sent locally through the application instance. When it fails, the stored update
 * state is cleared.
 */
package com.mivovio.sixin.service;

import android.content.Intent;

import com.mivovio.sixin.SixinApplication;

import app.sixin.util.AppPrefs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class UpdateCheckCallback extends CheckUpdateService.ChecksumVerifyTask {
    @Override
    public final void onVerificationPassed() {
        Intent intent = new Intent("ACTION_PROMPT_UPDATE");
        LocalBroadcastManager.getInstance(SixinApplication.instance).sendBroadcast(intent);
    }

    @Override
    public final void onVerificationFailed() {
        AppPrefs.clearUpdateState();
    }
}
