/*
 * Error callback bound to an EnquiryManager and a task type: clears bidRadio and reports the error
 * keyed "publishOrSend" plus the type, e.g. "publishOrSend1" for type 1.
 */
package app.enquiry2;

public final class PublishOrSendErrorListener implements com.android.volley.Response.ErrorListener {

    public final EnquiryManager manager;
    public final int taskType;

    public PublishOrSendErrorListener(EnquiryManager manager, int taskType) {
        this.manager = manager;
        this.taskType = taskType;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        this.manager.bidRadio = false;
        this.manager.getListener().onTaskError("publishOrSend" + this.taskType, error);
    }
}
