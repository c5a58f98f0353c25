/*
 * Success callback for EnquiryInviteController.invite: casts the decoded reply to ErrorMessage,
 * clears bidRadio so invite accepts a new call, and passes the reply to onTaskSucceeded.
 */
package app.enquiry2;

import com.mivovio.sixin.model.ErrorMessage;

public final class InviteSuccessListener implements com.android.volley.Response.Listener {

    public final EnquiryInviteController controller;

    public InviteSuccessListener(EnquiryInviteController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object o) {
        ErrorMessage response = (ErrorMessage) o;
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskSucceeded(this.controller, response);
    }
}
