/*
 * Volley success listener for the per-service session list. It casts the response to
 * GetSessionListByServiceResponse and passes it, with the context and callback, to a
 * SaveSessionsTask started at once.
 */
package app.db2;

import com.android.volley.Response;
import android.content.Context;

import com.mivovio.sixin.webclient.model.GetSessionListByServiceResponse;

public final class ServiceSessionSuccessListener implements Response.Listener {
    public final ApiUrls.ResultCallback callback;
    public final Context context;

    public ServiceSessionSuccessListener(ApiUrls.ResultCallback resultCallback, Context context) {
        this.callback = resultCallback;
        this.context = context;
    }

    @Override
    public final void onResponse(Object o) {
        GetSessionListByServiceResponse response = (GetSessionListByServiceResponse) o;
        // The MICRO_SERVICE tag separates this path from the enquiry-session listener, which
        // builds the same task with ENQUIRY.
        ApiUrls.SaveSessionsTask saveSessionsTask = new ApiUrls.SaveSessionsTask(this.context, this.callback, response, ApiUrls.SaveSessionsTask.SessionType.MICRO_SERVICE);
        saveSessionsTask.execute(new Void[0]);
    }
}
