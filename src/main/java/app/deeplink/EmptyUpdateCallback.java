/*
 * A failure callback that ignores every Volley error, so a failed request has no visible effect.
 */
package app.deeplink;

import enquiry.ui.EnquirySender;

import com.android.volley.VolleyError;

public final class EmptyUpdateCallback extends EnquirySender.EnquiryFailureCallback {
    public EmptyUpdateCallback() {
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
