/*
 * Volley error listener that drops every error, since its callback does nothing.
 */
package app.enquiry.processing;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EmptyErrorCallback implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
    }

}
