/*
 * Volley error listener that discards every error; loadGroupHint uses it.
 */
package app.chat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
