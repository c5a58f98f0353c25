package app.chat;

import http.RequestError;
import http.ResponseCallbacks;

/**
 * Ignores request errors, as for the group hint request.
 */
public final class NoOpErrorListener implements ResponseCallbacks.ErrorListener {
    @Override
    public void onErrorResponse(RequestError error) {

    }
}
