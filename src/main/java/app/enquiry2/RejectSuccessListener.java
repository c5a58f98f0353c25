/*
 * Success callback for EnquiryRejectController.reject: casts the decoded reply to ErrorMessage,
 * clears bidRadio so reject accepts a new call, and passes the reply to onTaskSucceeded.
 */
package app.enquiry2;

import com.mivovio.sixin.model.ErrorMessage;

public final class RejectSuccessListener implements com.android.volley.Response.Listener {

    public final EnquiryRejectController controller;

    public RejectSuccessListener(EnquiryRejectController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object o) {
        ErrorMessage response = (ErrorMessage) o;
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskSucceeded(this.controller, response);
    }
}
