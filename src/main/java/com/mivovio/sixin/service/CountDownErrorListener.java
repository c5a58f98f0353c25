/*
 * Volley error listener that logs the failure under the UserCheckService tag and then counts down
 * the shared latch, so a thread waiting on it can continue.
 */
package com.mivovio.sixin.service;

import java.util.concurrent.CountDownLatch;

import app.policy.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CountDownErrorListener implements Response.ErrorListener {
    public final CountDownLatch latch;

    public CountDownErrorListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger.e("UserCheckService", "bad", error);
        this.latch.countDown();
    }
}
