package com.mivovio.sixin.ui.user;

import http.ResponseCallbacks;
import http.VolleyError;

/**
 * Error listener that drops request failures without any feedback.
 */
public final class EmptyErrorListener implements ResponseCallbacks.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
