package com.mivovio.sixin.ui.groupchat;

import volley.ResponseCallbacks;
import volley.VolleyError;

/**
 * Discards every request error, so callers keep whatever state they had before the request.
 */
public final class NoOpErrorListener implements ResponseCallbacks.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
    }

}
