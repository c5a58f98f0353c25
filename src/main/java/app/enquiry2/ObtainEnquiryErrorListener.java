package app.enquiry2;

public final class ObtainEnquiryErrorListener implements z1.n_2.a_2 {

    public final EnquiryManager manager;
    public final int enquiryId;

    public ObtainEnquiryErrorListener(EnquiryManager manager, int enquiryId) {
        this.manager = manager;
        this.enquiryId = enquiryId;
    }

    @Override
    public final void f(z1.r_2 error) {
        this.manager.bidRadio = false;
        // Uses the same id-based tag as the success listener, e.g. ObtainEnquiry42.
        this.manager.getCallback().onError("ObtainEnquiry" + this.enquiryId, error);
    }
}
