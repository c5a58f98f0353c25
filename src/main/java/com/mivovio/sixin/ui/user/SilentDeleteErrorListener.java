/*
 * Volley error listener that drops every error; the picture delete request uses it.
 */
package com.mivovio.sixin.ui.user;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SilentDeleteErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        // ignore
    }
}
