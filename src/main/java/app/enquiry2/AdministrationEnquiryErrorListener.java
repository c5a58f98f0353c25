/*
 * Error callback for the request EnquiryManager.manageEnquiry queues: it clears bidRadio and
 * reports the error under the key "AdministrationEnquiry" followed by the message given at
 * construction.
 */
package app.enquiry2;

public final class AdministrationEnquiryErrorListener implements com.android.volley.Response.ErrorListener {

    public final EnquiryManager manager;
    public final String message;

    public AdministrationEnquiryErrorListener(EnquiryManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.manager.bidRadio = false;
        this.manager.getListener().onTaskError("AdministrationEnquiry" + this.message, error);
    }
}
