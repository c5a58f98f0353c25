package app.enquiry2;

public final class InviteErrorListener implements z1.n_2.a_2 {

    public final EnquiryInviteController controller;

    public InviteErrorListener(EnquiryInviteController controller) {
        this.controller = controller;
    }

    @Override
    public final void f(z1.r_2 error) {
        // Cleared before onTaskFailed, so the callback can send another invite.
        this.controller.bidRadio = false;
        this.controller.getCallback().onTaskFailed(this.controller, error);
    }
}
