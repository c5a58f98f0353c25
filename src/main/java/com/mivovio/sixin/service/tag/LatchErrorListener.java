/*
 * A Volley error listener that logs a failed tag request and counts its latch down. This releases
 * the GetAllTagsService thread waiting in onHandleIntent even when no response arrives.
 */
package com.mivovio.sixin.service.tag;

import app.policy.Logger;

import java.util.concurrent.CountDownLatch;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LatchErrorListener implements Response.ErrorListener {
    public final CountDownLatch latch;

    public LatchErrorListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("GetAllTagsService", "bad", error);
        latch.countDown();
    }
}
