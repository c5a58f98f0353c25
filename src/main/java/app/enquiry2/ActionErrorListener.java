/*
 * Volley error callback for an EnquiryActionController request: it clears the controller's
 * bidRadio busy flag, then reports the VolleyError to the listener's onTaskFailed.
 */
package app.enquiry2;

public final class ActionErrorListener implements com.android.volley.Response.ErrorListener {

    public final EnquiryActionController controller;

    public ActionErrorListener(EnquiryActionController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskFailed(this.controller, error);
    }
}
