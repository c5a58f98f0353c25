package app.chat;

import network.RequestError;
import network.ResponseCallbacks;

/**
 * Send-card errors are dropped here with no toast and no retry.
 */
public final class NoOpCallback implements ResponseCallbacks.ErrorListener{
    @Override
    public final void onErrorResponse(RequestError error) {

    }
}
