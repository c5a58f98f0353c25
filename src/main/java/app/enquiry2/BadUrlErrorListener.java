/*
 * Error callback for a ProcessingEnquiriesController request that reports the failure and also
 * logs the requested URL with the response status, headers and body.
 */
package app.enquiry2;

import app.policy.Logger;

public final class BadUrlErrorListener implements com.android.volley.Response.ErrorListener {

    public final ProcessingEnquiriesController controller;
    public final String url;

    public BadUrlErrorListener(ProcessingEnquiriesController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Logger.debug(ProcessingEnquiriesController.TAG, "error: " + error);
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskFailed(this.controller, error);
        // The listener is told before this block, so any exception from the detailed logging below
        // cannot keep the failure from being reported.
        try {
            Logger.debug(ProcessingEnquiriesController.TAG, "bad url " + this.url + " error: " + error + ", status code: " + error.networkResponse.statusCode + ", headers: " + error.networkResponse.headers);
            // The body bytes are decoded with the platform default charset.
            Logger.debug(ProcessingEnquiriesController.TAG, "data: " + new String(error.networkResponse.data));
        } catch (Exception e) {
            // the error may carry no network response
            Logger.debug(ProcessingEnquiriesController.TAG, "bad url: " + this.url);
        }
    }
}
