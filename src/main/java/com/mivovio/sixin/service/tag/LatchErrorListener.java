package com.mivovio.sixin.service.tag;

import app.policy.Logger;

import java.util.concurrent.CountDownLatch;

import z1.n_2;
import z1.r_2;

/**
 * Logs a failed request and releases the latch, so the waiting onHandleIntent returns instead of
 * blocking forever.
 */
public final class LatchErrorListener implements n_2.a_2 {
    public final CountDownLatch latch;

    public LatchErrorListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void f(r_2 error) {
        Logger.error("GetAllTagsService", "bad", error);
        latch.countDown();
    }
}
