package sync;

import app.policy.Logger;

import z1.n_2;
import z1.r_2;

import java.util.concurrent.CountDownLatch;

/**
 * Stores the request error in the shared slot and releases the waiting thread.
 */
final class FailureCallback implements n_2.a_2 {

    private final Exception[] errors;

    private final CountDownLatch latch;

    FailureCallback(Exception[] errors, CountDownLatch latch) {
        this.errors = errors;
        this.latch = latch;
    }

    @Override
    public void f(r_2 error) {
        Logger.error(SessionSync.TAG, "bad", error);
        errors[0] = error;
        latch.countDown();
    }
}
