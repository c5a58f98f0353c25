/*
 * Volley error listener that ignores every error it is given.
 */
package daldevo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyCallback implements Response.ErrorListener {

    public EmptyCallback() {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
