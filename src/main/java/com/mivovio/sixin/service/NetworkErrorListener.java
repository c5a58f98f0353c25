/*
 * Volley error callback that releases the sync request's latch on network failure, so the waiting
 * intent handler returns without waiting out its timeout, then logs the error.
 */
package com.mivovio.sixin.service;

import java.util.concurrent.CountDownLatch;

import app.policy.Logger;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NetworkErrorListener implements Response.ErrorListener {

    public final CountDownLatch latch;

    public NetworkErrorListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        latch.countDown();
        Logger.e("MessagePollingService2", "network error", error);
    }

}
