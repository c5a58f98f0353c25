/*
 * Volley error callback whose empty body leaves the screen unchanged when a request using it
 * fails.
 */
package authentication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class PersonInfoErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        // Request errors are ignored.
    }
}
