/*
 * Once the session store reports that its update is done, broadcasts ACTION_UPLOAD_FINISHED with
 * task type 1 and the upload response, through the upload service's local broadcast manager.
 */
package com.mivovio.sixin.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mivovio.sixin.model.json.UploadFileResponse;

import app.db2.SessionStore;

import app.policy.Logger;

public final class UploadFinishedNotifier implements SessionStore.Callback {
    public final UploadImageService service;
    public final UploadFileResponse response;

    public UploadFinishedNotifier(UploadImageService service, UploadFileResponse response) {
        this.service = service;
        this.response = response;
    }

    @Override
    public void onDone() {
        Logger.debug("UploadImageService", "database updated, sending an notification, although this is not used");
        Intent intent = new Intent("ACTION_UPLOAD_FINISHED");
        intent.putExtra("EXTRA_TASK_TYPE", 1);
        intent.putExtra("EXTRA_RESPONSE", response);
        // Local broadcasts reach only receivers registered through LocalBroadcastManager within
        // this app's process.
        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
    }
}
