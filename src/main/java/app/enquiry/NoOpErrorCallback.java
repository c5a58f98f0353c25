package app.enquiry;

import request.RequestError;
import request.ResponseCallbacks;

/**
 * Request failures are dropped with no message or retry.
 */
public final class NoOpErrorCallback implements ResponseCallbacks.ErrorListener {

    @Override
    public void onError(RequestError error) {
        // ignored
    }

}
