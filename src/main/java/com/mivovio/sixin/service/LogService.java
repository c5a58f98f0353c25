/*
 * IntentService that passes the tag and message extras of each intent to LogUtils.saveLog,
 * handling intents one at a time on its worker thread.
 */
package com.mivovio.sixin.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.mivovio.sixin.utils.LogUtils;

public class LogService extends IntentService {

    // Starting the service is disabled; logs are not saved.
    public static void start(Context context, String tag, String log) {
    }

    private static final String TAG = LogService.class.getSimpleName();

    private static final String EXTRA_TAG = "EXTRA_TAG";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public LogService() {
        // TAG also names the worker thread that IntentService creates.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String tag = intent.getStringExtra(EXTRA_TAG);
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        LogUtils.saveLog(this, tag, message);
    }
}
