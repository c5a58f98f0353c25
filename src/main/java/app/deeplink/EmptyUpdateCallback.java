package app.deeplink;

import enquiry.ui.EnquirySender;

import z1.r_2;

/**
 * A failure callback that does nothing. Used for the service request, so errors leave the service
 * row unchanged.
 */
public final class EmptyUpdateCallback extends EnquirySender.EnquiryFailureCallback {
    public EmptyUpdateCallback() {
    }

    @Override
    public final void onError(r_2 error) {
    }
}
