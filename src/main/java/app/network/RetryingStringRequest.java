package app.network;

import com.android.volley.Response;

public final class RetryingStringRequest extends StringRequest {
    public RetryingStringRequest(String requestUrlAddress, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(requestUrlAddress, responseListener, errorListener);
        // Overrides the default policy: one 30-second attempt, no retries.
        setRetryPolicy(new LongTimeoutRetryPolicy());
    }
}
