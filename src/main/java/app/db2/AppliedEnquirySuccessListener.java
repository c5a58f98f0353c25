/*
 * Volley success listener for an applied-enquiry request. A successful response goes into a
 * SaveAppliedEnquiriesTask, together with the stored enquiry id, callback and flag, and that task
 * is started at once. An unsuccessful response reaches the callback as an ApiException built from
 * it.
 */
package app.db2;

import com.android.volley.Response;
import com.mivovio.sixin.webclient.model.GetAppliedEnquiryResponse;

import app.sixin.util.ApiException;

public final class AppliedEnquirySuccessListener implements Response.Listener {
    public final ApiUrls.ResultCallback callback;
    public final Integer enquiryId;
    public final int flag;

    public AppliedEnquirySuccessListener(ApiUrls.ResultCallback resultCallback, Integer num, int i) {
        this.callback = resultCallback;
        this.enquiryId = num;
        this.flag = i;
    }

    @Override
    public final void onResponse(Object o) {
        // The cast assumes the request delivers a GetAppliedEnquiryResponse; any other type throws
        // ClassCastException.
        GetAppliedEnquiryResponse response = (GetAppliedEnquiryResponse) o;
        if (response.isSuccess()) {
            ApiUrls.SaveAppliedEnquiriesTask saveAppliedEnquiriesTask = new ApiUrls.SaveAppliedEnquiriesTask(this.enquiryId, response, this.callback, this.flag);
            saveAppliedEnquiriesTask.execute(new Void[0]);
        } else {
            this.callback.onError(new ApiException(response));
        }
    }
}
