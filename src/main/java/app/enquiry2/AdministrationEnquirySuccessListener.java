/*
 * Success callback for the request EnquiryManager.manageEnquiry queues: it casts the body to a
 * String, clears bidRadio, logs the raw text and hands it to onResponse keyed
 * "AdministrationEnquiry" plus the constructor's message.
 */
package app.enquiry2;

import app.policy.Logger;

public final class AdministrationEnquirySuccessListener implements com.android.volley.Response.Listener {

    public final EnquiryManager manager;
    public final String message;

    public AdministrationEnquirySuccessListener(EnquiryManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        this.manager.bidRadio = false;
        Logger.debug("AdministrationEnquiry response", response);
        this.manager.getListener().onResponse(response, "AdministrationEnquiry" + this.message);
    }
}
