/*
 * Error callback for EnquiryInviteController.invite: clears bidRadio so another invite can be
 * sent, then reports the VolleyError through onTaskFailed.
 */
package app.enquiry2;

public final class InviteErrorListener implements com.android.volley.Response.ErrorListener {

    public final EnquiryInviteController controller;

    public InviteErrorListener(EnquiryInviteController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskFailed(this.controller, error);
    }
}
