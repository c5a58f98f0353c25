/*
 * Volley error callback for the existing-enterprise info fetch; its empty body leaves the form
 * unchanged.
 */
package authentication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EnterpriseInfoFetchErrorListener implements Response.ErrorListener {
    @Override
    public final void onErrorResponse(VolleyError error) {
        // Request errors are ignored.
    }
}
