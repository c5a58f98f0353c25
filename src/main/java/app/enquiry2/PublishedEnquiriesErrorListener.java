/*
 * Error callback for PublishedEnquiriesController requests: clears the controller's bidRadio busy
 * flag, then hands the VolleyError to the listener's onTaskFailed.
 */
package app.enquiry2;

public final class PublishedEnquiriesErrorListener implements com.android.volley.Response.ErrorListener {

    public final PublishedEnquiriesController controller;

    public PublishedEnquiriesErrorListener(PublishedEnquiriesController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskFailed(this.controller, error);
    }
}
