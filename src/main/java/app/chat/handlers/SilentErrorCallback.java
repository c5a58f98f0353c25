package app.chat.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * An error listener that ignores the error.
 */
public final class SilentErrorCallback implements Response.ErrorListener {
    /**
     * Errors are dropped: no toast, no log, no retry.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
