/*
 * Volley error listener whose callback does nothing, so requests that use it drop their errors
 * silently.
 */
package com.mivovio.sixin.ui.groupchat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpErrorListener implements Response.ErrorListener {

    @Override
    public final void onErrorResponse(VolleyError error) {
    }

}
