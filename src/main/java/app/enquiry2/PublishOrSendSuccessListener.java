/*
 * Success callback bound to an EnquiryManager and a task type: clears bidRadio and passes the raw
 * response text to onResponse keyed "publishOrSend" followed by the type.
 */
package app.enquiry2;

public final class PublishOrSendSuccessListener implements com.android.volley.Response.Listener {

    public final EnquiryManager manager;
    public final int taskType;

    public PublishOrSendSuccessListener(EnquiryManager manager, int taskType) {
        this.manager = manager;
        this.taskType = taskType;
    }

    @Override
    public final void onResponse(Object o) {
        String response = (String) o;
        this.manager.bidRadio = false;
        this.manager.getListener().onResponse(response, "publishOrSend" + this.taskType);
    }
}
