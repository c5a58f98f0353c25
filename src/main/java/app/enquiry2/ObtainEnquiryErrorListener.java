/*
 * Error callback bound to an EnquiryManager and an enquiry id: clears the manager's bidRadio flag
 * and reports the error under the key "ObtainEnquiry" followed by the id.
 */
package app.enquiry2;

public final class ObtainEnquiryErrorListener implements com.android.volley.Response.ErrorListener {

    public final EnquiryManager manager;
    public final int enquiryId;

    public ObtainEnquiryErrorListener(EnquiryManager manager, int enquiryId) {
        this.manager = manager;
        this.enquiryId = enquiryId;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.manager.bidRadio = false;
        this.manager.getListener().onTaskError("ObtainEnquiry" + this.enquiryId, error);
    }
}
