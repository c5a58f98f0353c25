/*
 * Ignores Volley errors from the token time request, so the page's getToken function is not
 * called.
 */
package com.mivovio.sixin.ui.webview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class TokenErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
