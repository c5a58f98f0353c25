package app.enquiry2;

public final class RejectErrorListener implements z1.n_2.a_2 {

    public final EnquiryRejectController controller;

    public RejectErrorListener(EnquiryRejectController controller) {
        this.controller = controller;
    }

    @Override
    public final void f(z1.r_2 error) {
        // Cleared before the callback, so a new reject can be sent from it.
        this.controller.bidRadio = false;
        // the error goes to the success callback
        this.controller.getCallback().onTaskSucceeded(this.controller, error);
    }
}
