/*
 * Volley error listener that passes each request failure straight to the stored callback's onError
 * as the raw VolleyError, with no retry or translation.
 */
package app.db2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AppliedEnquiryErrorListener implements Response.ErrorListener {
    public final ApiUrls.ResultCallback callback;

    public AppliedEnquiryErrorListener(ApiUrls.ResultCallback resultCallback, Integer num) {
        this.callback = resultCallback;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.callback.onError(volleyError);
    }
}
