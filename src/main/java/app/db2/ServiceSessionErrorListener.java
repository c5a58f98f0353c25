/*
 * Volley error listener that hands each service-session request failure unchanged to the stored
 * callback's onError; nothing else is done with the error.
 */
package app.db2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ServiceSessionErrorListener implements Response.ErrorListener {
    public final ApiUrls.ResultCallback callback;

    public ServiceSessionErrorListener(ApiUrls.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.callback.onError(volleyError);
    }
}
