package app.enquiry2;

public final class PublishedEnquiriesErrorListener implements z1.n_2.a_2 {

    public final PublishedEnquiriesController controller;

    public PublishedEnquiriesErrorListener(PublishedEnquiriesController controller) {
        this.controller = controller;
    }

    @Override
    public final void f(z1.r_2 error) {
        // Cleared before onTaskFailed, so another page can be requested from it.
        this.controller.bidRadio = false;
        this.controller.getCallback().onTaskFailed(this.controller, error);
    }
}
