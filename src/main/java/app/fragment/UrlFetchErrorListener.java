package app.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The server time could not be had, so the page is not loaded; the error is shown.
 */
public final class UrlFetchErrorListener implements Response.ErrorListener {
    public final EnquiryWebViewFragment fragment;

    public UrlFetchErrorListener(EnquiryWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.showToast(error.getMessage());
    }
}
