package app.enquiry2;

public final class InvitationStatusErrorListener implements z1.n_2.a_2 {

    public final InvitationStatusController controller;

    public InvitationStatusErrorListener(InvitationStatusController controller) {
        this.controller = controller;
    }

    @Override
    public final void f(z1.r_2 error) {
        // Cleared before onTaskFailed, so the callback can query again.
        this.controller.bidRadio = false;
        this.controller.getCallback().onTaskFailed(this.controller, error);
    }
}
