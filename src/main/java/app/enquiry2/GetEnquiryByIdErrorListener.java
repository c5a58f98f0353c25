/*
 * Error callback for EnquiryManager.getEnquiryById: clears bidRadio so the manager accepts new
 * requests, then reports the error keyed "GetEnquiryById" plus the id, the same key used at start.
 */
package app.enquiry2;

public final class GetEnquiryByIdErrorListener implements com.android.volley.Response.ErrorListener {

    public final EnquiryManager manager;
    public final int enquiryId;

    public GetEnquiryByIdErrorListener(EnquiryManager manager, int enquiryId) {
        this.manager = manager;
        this.enquiryId = enquiryId;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.manager.bidRadio = false;
        this.manager.getListener().onTaskError("GetEnquiryById" + this.enquiryId, error);
    }
}
