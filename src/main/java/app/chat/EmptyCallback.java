/*
 * Volley error listener that ignores every error, so a failed request triggers nothing.
 */
package app.chat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyCallback implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
