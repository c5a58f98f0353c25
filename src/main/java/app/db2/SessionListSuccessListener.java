/*
 * Volley success listener that casts the response to a raw List and hands it to a
 * SaveMicroServicesTask started at once. The task also gets the context, callback, flag and user
 * id. Nothing is checked here, and a non-List response fails the cast.
 */
package app.db2;

import com.android.volley.Response;
import android.content.Context;

import java.util.List;

public final class SessionListSuccessListener implements Response.Listener {
    public final ApiUrls.ResultCallback callback;
    public final Context context;
    public final int flag;
    public final Long userId;

    public SessionListSuccessListener(ApiUrls.ResultCallback resultCallback, Context context, int i, Long l) {
        this.callback = resultCallback;
        this.context = context;
        this.flag = i;
        this.userId = l;
    }

    @Override
    public final void onResponse(Object o) {
        List list = (List) o;
        ApiUrls.SaveMicroServicesTask saveMicroServicesTask = new ApiUrls.SaveMicroServicesTask(this.context, this.callback, this.flag, this.userId, list);
        saveMicroServicesTask.execute(new Void[0]);
    }
}
