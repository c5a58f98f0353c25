/*
 * Forwards Volley request errors unchanged to the list request handler it was built with.
 */
package zalmetia;

import app.db2.ApiUrls;
import app.fragment.ListRequestHandler;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorForwarder implements Response.ErrorListener {
    public final ApiUrls.SessionsCallback handler;

    public ErrorForwarder(ListRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        handler.onError(error);
    }
}
