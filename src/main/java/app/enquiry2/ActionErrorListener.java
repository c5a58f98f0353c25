package app.enquiry2;

public final class ActionErrorListener implements z1.n_2.a_2 {

    public final EnquiryActionController controller;

    public ActionErrorListener(EnquiryActionController controller) {
        this.controller = controller;
    }

    @Override
    public final void f(z1.r_2 error) {
        // Cleared before onTaskFailed, so bidRadio is already false inside it.
        this.controller.bidRadio = false;
        this.controller.getCallback().onTaskFailed(this.controller, error);
    }
}
