/*
 * Volley error listener that discards every error, so a failed request causes no visible reaction.
 */
package app.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpErrorCallback implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        // ignored
    }

}
