/*
 * Volley success listener that treats the response as a raw List and hands it to a
 * SaveEnquiriesTask, started at once. The task also gets the enquiry id, context, callback, page
 * index and page size captured here. No success check happens in this listener.
 */
package app.db2;

import com.android.volley.Response;
import android.content.Context;

import java.util.List;

public final class EnquiryListSuccessListener implements Response.Listener {
    public final ApiUrls.ResultCallback callback;
    public final Long enquiryId;
    public final Context context;
    public final int pageIndex;
    public final int pageSize;

    public EnquiryListSuccessListener(ApiUrls.ResultCallback resultCallback, Long l, Context context, int i, int i2) {
        this.callback = resultCallback;
        this.enquiryId = l;
        this.context = context;
        this.pageIndex = i;
        this.pageSize = i2;
    }

    @Override
    public final void onResponse(Object o) {
        List list = (List) o;
        ApiUrls.SaveEnquiriesTask saveEnquiriesTask = new ApiUrls.SaveEnquiriesTask(list, this.enquiryId, this.callback, this.context, this.pageIndex, this.pageSize);
        saveEnquiriesTask.execute(new Void[0]);
    }
}
