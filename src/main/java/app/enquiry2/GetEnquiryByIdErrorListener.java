package app.enquiry2;

public final class GetEnquiryByIdErrorListener implements z1.n_2.a_2 {

    public final EnquiryManager manager;
    public final int enquiryId;

    public GetEnquiryByIdErrorListener(EnquiryManager manager, int enquiryId) {
        this.manager = manager;
        this.enquiryId = enquiryId;
    }

    @Override
    public final void f(z1.r_2 error) {
        this.manager.bidRadio = false;
        // Uses the same id-based tag as the success listener and onRequestStarted, e.g.
        // GetEnquiryById42.
        this.manager.getCallback().onError("GetEnquiryById" + this.enquiryId, error);
    }
}
