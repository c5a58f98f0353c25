/*
 * Starts EnquiryExpressService for each broadcast it receives and ignores the intent's contents,
 * so any broadcast it is registered for triggers a new express fetch.
 */
package com.mivovio.sixin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivovio.sixin.utils.LogUtils;

public class EnquiryExpressReceiver extends BroadcastReceiver {
    private static final String TAG = LogUtils.makeLogTag(EnquiryExpressReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        EnquiryExpressService.start(context);
    }
}
