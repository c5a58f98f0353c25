/*
 * Handles a failed mark-as-read request by logging the Volley error, storing it in the shared
 * one-slot error array and releasing the latch, so the waiting sync thread wakes and rethrows it.
 */
package sync;

import app.policy.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.CountDownLatch;

final class FailureCallback implements Response.ErrorListener {

    private final Exception[] errors;

    private final CountDownLatch latch;

    FailureCallback(Exception[] errors, CountDownLatch latch) {
        this.errors = errors;
        this.latch = latch;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error(SessionSync.TAG, "bad", error);
        errors[0] = error;
        latch.countDown();
    }
}
