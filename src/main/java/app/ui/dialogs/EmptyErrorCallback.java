/*
 * Volley error listener that discards every error, so a failed request produces no callback or
 * message.
 */
package app.ui.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @noinspection ALL
 */
public final class EmptyErrorCallback implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
