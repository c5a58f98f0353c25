package app.contact;

import network.RequestError;
import network.ResponseCallbacks;

/**
 * Drops every request error with no retry and no UI.
 */
public final class SilentErrorCallback implements ResponseCallbacks.ErrorListener{

    @Override
    public final void onErrorResponse(RequestError volleyError) {
        // Do nothing.
    }
}
