/*
 * Success callback for EnquiryManager.getEnquiryById: clears bidRadio and passes the raw response
 * text to onResponse under "GetEnquiryById" plus the id, matching the onTaskStarted key.
 */
package app.enquiry2;

public final class GetEnquiryByIdSuccessListener implements com.android.volley.Response.Listener {

    public final EnquiryManager manager;
    public final int enquiryId;

    public GetEnquiryByIdSuccessListener(EnquiryManager manager, int enquiryId) {
        this.manager = manager;
        this.enquiryId = enquiryId;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        this.manager.bidRadio = false;
        this.manager.getListener().onResponse(response, "GetEnquiryById" + this.enquiryId);
    }
}
