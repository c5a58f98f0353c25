package app.enquiry2;

public final class AdministrationEnquiryErrorListener implements z1.n_2.a_2 {

    public final EnquiryManager manager;
    public final String message;

    public AdministrationEnquiryErrorListener(EnquiryManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void f(z1.r_2 error) {
        this.manager.bidRadio = false;
        // Uses the same message-based tag as the success listener, so onError pairs with
        // onResponse.
        this.manager.getCallback().onError("AdministrationEnquiry" + this.message, error);
    }
}
