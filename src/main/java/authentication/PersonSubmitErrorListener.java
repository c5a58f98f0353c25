package authentication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for the personal submission; failures show no message.
 */
public final class PersonSubmitErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        // Request errors are ignored.
    }
}
