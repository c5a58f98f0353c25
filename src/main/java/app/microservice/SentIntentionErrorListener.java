package app.microservice;

import app.db2.ApiUrls;
import app.fragment.ListRequestHandler;

import volleyapi.ResponseCallbacks;
import volleyapi.VolleyError;

/**
 * Passes a failed request's error unchanged to the list handler's error callback.
 */
public final class SentIntentionErrorListener implements ResponseCallbacks.ErrorListener {
    public final ApiUrls.ResultCallback callback;

    public SentIntentionErrorListener(ListRequestHandler handler) {
        this.callback = handler;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        callback.onError(error);
    }
}
