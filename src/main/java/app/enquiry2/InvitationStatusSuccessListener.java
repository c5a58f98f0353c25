/*
 * Success callback for InvitationStatusController: casts the Gson-decoded reply to
 * InvitationStatus, clears bidRadio so getInvitationStatus can run again, and passes the object to
 * onTaskSucceeded.
 */
package app.enquiry2;

public final class InvitationStatusSuccessListener implements com.android.volley.Response.Listener {

    public final InvitationStatusController controller;

    public InvitationStatusSuccessListener(InvitationStatusController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object o) {
        InvitationStatusController.InvitationStatus response = (InvitationStatusController.InvitationStatus) o;
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskSucceeded(this.controller, response);
    }
}
