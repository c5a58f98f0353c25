/*
 * Error callback for EnquiryRejectController.reject: clears bidRadio so another reject can be
 * sent, then reports the VolleyError through onTaskFailed.
 */
package app.enquiry2;

public final class RejectErrorListener implements com.android.volley.Response.ErrorListener {

    public final EnquiryRejectController controller;

    public RejectErrorListener(EnquiryRejectController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskFailed(this.controller, error);
    }
}
