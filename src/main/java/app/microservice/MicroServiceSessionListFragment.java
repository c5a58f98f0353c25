/*
 * Worker fragment that requests the session list of one micro service from the server. It reports
 * the outcome through a ListRequestHandler, and its success listener also receives a context.
 */
package app.microservice;

import android.content.Context;

import app.db2.ApiUrls;
import app.db2.ServiceSessionErrorListener;
import app.db2.ServiceSessionSuccessListener;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.network.GsonRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.webclient.model.GetSessionListByServiceResponse;

public class MicroServiceSessionListFragment extends BaseCallbackFragment {

    @Override
    public final void showMessage(String syncToken) {
        // The service id comes from the arguments; the sync token goes only to the handler, not
        // into the URL.
        int serviceId = getArguments().getInt("EXTRA_SERVICE_ID");
        Context context = getContext();
        ListRequestHandler handler = new ListRequestHandler(this, syncToken);

        int userId = SixinApplication.instance.getUserId();
        String signKey = SixinApplication.instance.getSignKey();
        // When detached, it falls back to the application context, so the success listener still
        // gets a context.
        if (context == null) {
            context = SixinApplication.instance;
        }
        String url = ApiUrls.sessionListByServiceUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("service_id", Integer.toString(serviceId)).build().toString();

        GsonRequest<GetSessionListByServiceResponse> request = new GsonRequest<>(
                url,
                GetSessionListByServiceResponse.class,
                new ServiceSessionSuccessListener(handler, context),
                new ServiceSessionErrorListener(handler));
        // onStart runs before the request is queued, so the handler sees the start before any
        // success or error callback.
        handler.onStart();
        VolleyManager.getInstance().requestQueue.add(request);
    }
}
