package app.chat;

import http.RequestError;
import http.ResponseCallbacks;

/**
 * Ignores every error response, so a failed request ends without any visible effect.
 */
public final class EmptyCallback implements ResponseCallbacks.ErrorListener {
    @Override
    public final void onErrorResponse(RequestError error) {
    }
}
