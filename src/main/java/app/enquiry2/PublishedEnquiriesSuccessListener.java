/*
 * Success callback for PublishedEnquiriesController requests that wraps the decoded page in a map,
 * together with a from-top flag, before calling onTaskSucceeded.
 */
package app.enquiry2;

import com.mivovio.sixin.webclient.model.GetPublishedEnquiriesResponse;
import app.task.AsyncTask2;
import java.util.HashMap;

public final class PublishedEnquiriesSuccessListener implements com.android.volley.Response.Listener {

    /**
     * 0 marks a from-top request, matching TopPublishedEnquiriesRequest.isFromTop; any other value
     * marks the opposite.
     */
    public final int fromTop;
    public final PublishedEnquiriesController controller;

    public PublishedEnquiriesSuccessListener(PublishedEnquiriesController controller, int fromTop) {
        this.controller = controller;
        this.fromTop = fromTop;
    }

    @Override
    public final void onResponse(Object o) {
        GetPublishedEnquiriesResponse response = (GetPublishedEnquiriesResponse) o;
        this.controller.bidRadio = false;
        AsyncTask2.TaskListener listener = this.controller.getListener();
        PublishedEnquiriesController publishedEnquiriesController = this.controller;
        boolean isRequestFromTop = fromTop == 0;
        // The map holds EXTRA_IS_REQUEST_FROM_TOP as a Boolean, true for fromTop 0 and false for
        // 1, and EXTRA_RESPONSE as the decoded response.
        HashMap hashMap = new HashMap();
        hashMap.put("EXTRA_IS_REQUEST_FROM_TOP", Boolean.valueOf(isRequestFromTop));
        hashMap.put("EXTRA_RESPONSE", response);
        listener.onTaskSucceeded(publishedEnquiriesController, hashMap);
    }
}
