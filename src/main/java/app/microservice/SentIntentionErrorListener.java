/*
 * Volley error listener that forwards each request failure to the ListRequestHandler it was built
 * with, through the onError method of ApiUrls.ResultCallback.
 */
package app.microservice;

import app.db2.ApiUrls;
import app.fragment.ListRequestHandler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SentIntentionErrorListener implements Response.ErrorListener {
    public final ApiUrls.ResultCallback callback;

    public SentIntentionErrorListener(ListRequestHandler handler) {
        this.callback = handler;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        callback.onError(error);
    }
}
