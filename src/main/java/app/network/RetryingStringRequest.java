/*
 * String request variants, GET or form-body POST, that replace the default retry policy with
 * LongTimeoutRetryPolicy's 30-second timeout and no retries.
 */
package app.network;

import com.android.volley.Response;

public final class RetryingStringRequest extends StringRequest {
    public RetryingStringRequest(String requestUrlAddress, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(requestUrlAddress, responseListener, errorListener);
        // Set after super so it replaces the policy the base Request constructor installs.
        setRetryPolicy(new LongTimeoutRetryPolicy());
    }

    /** POST of the URL-encoded parameters, kept out of the address. */
    public RetryingStringRequest(String requestUrlAddress, String formBody, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(requestUrlAddress, formBody, responseListener, errorListener);
        setRetryPolicy(new LongTimeoutRetryPolicy());
    }
}
