package app.network;

import z1.n_2;

public final class RetryingStringRequest extends StringRequest {
    public RetryingStringRequest(String requestUrlAddress, n_2.b_2<String> responseListener, n_2.a_2 errorListener) {
        super(requestUrlAddress, responseListener, errorListener);
        // Overrides the default policy: one 30-second attempt, no retries.
        l = new LongTimeoutRetryPolicy();
    }
}
