package app.enquiry2;

public final class ActionSuccessListener implements z1.n_2.b_2 {

    public final EnquiryActionController controller;

    public ActionSuccessListener(EnquiryActionController controller) {
        this.controller = controller;
    }

    @Override
    public final void b(Object o) {
        // Raw String reply. bidRadio is cleared before onTaskSucceeded runs.
        String response = (String) o;
        this.controller.bidRadio = false;
        this.controller.getCallback().onTaskSucceeded(this.controller, response);
    }
}
