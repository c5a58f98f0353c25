/*
 * Error callback for InvitationStatusController: clears its bidRadio flag so getInvitationStatus
 * accepts the next call, then hands the VolleyError to onTaskFailed.
 */
package app.enquiry2;

public final class InvitationStatusErrorListener implements com.android.volley.Response.ErrorListener {

    public final InvitationStatusController controller;

    public InvitationStatusErrorListener(InvitationStatusController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskFailed(this.controller, error);
    }
}
