/*
 * Volley success listener for the enquiry session list. It casts the response to
 * GetSessionListResponse and passes it, with the context and callback, to a SaveSessionsTask
 * tagged ENQUIRY that starts at once.
 */
package app.db2;

import com.android.volley.Response;
import android.content.Context;

import com.mivovio.sixin.webclient.model.GetSessionListResponse;

public final class EnquirySessionSuccessListener implements Response.Listener {
    public final ApiUrls.ResultCallback callback;
    public final Context context;

    public EnquirySessionSuccessListener(ApiUrls.ResultCallback resultCallback, Context context) {
        this.callback = resultCallback;
        this.context = context;
    }

    @Override
    public final void onResponse(Object o) {
        GetSessionListResponse response = (GetSessionListResponse) o;
        // The ENQUIRY tag is the only difference from the service-session listener, which builds
        // the same task with MICRO_SERVICE.
        ApiUrls.SaveSessionsTask saveSessionsTask = new ApiUrls.SaveSessionsTask(this.context, this.callback, response, ApiUrls.SaveSessionsTask.SessionType.ENQUIRY);
        saveSessionsTask.execute(new Void[0]);
    }
}
