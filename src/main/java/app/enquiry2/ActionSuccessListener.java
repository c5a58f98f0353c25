/*
 * Volley success callback for an EnquiryActionController request: it casts the reply to a String,
 * clears the controller's bidRadio flag and passes the text to onTaskSucceeded.
 */
package app.enquiry2;

public final class ActionSuccessListener implements com.android.volley.Response.Listener {

    public final EnquiryActionController controller;

    public ActionSuccessListener(EnquiryActionController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        this.controller.bidRadio = false;
        this.controller.getListener().onTaskSucceeded(this.controller, response);
    }
}
