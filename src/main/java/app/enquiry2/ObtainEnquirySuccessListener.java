/*
 * Success callback bound to an EnquiryManager and an enquiry id: clears bidRadio and passes the
 * raw response string to onResponse keyed "ObtainEnquiry" plus the id.
 */
package app.enquiry2;

public final class ObtainEnquirySuccessListener implements com.android.volley.Response.Listener {

    public final EnquiryManager manager;
    public final int enquiryId;

    public ObtainEnquirySuccessListener(EnquiryManager manager, int enquiryId) {
        this.manager = manager;
        this.enquiryId = enquiryId;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        this.manager.bidRadio = false;
        this.manager.getListener().onResponse(response, "ObtainEnquiry" + this.enquiryId);
    }
}
