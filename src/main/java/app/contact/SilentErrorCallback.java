/*
 * Volley error listener that drops every request failure without a message or log.
 */
package app.contact;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class SilentErrorCallback implements Response.ErrorListener{

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Do nothing.
    }
}
