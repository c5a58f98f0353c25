package zalmetia;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.z0_2;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.network.GsonRequest;
import app.network.VolleyManager;
import volley.ResponseCallbacks;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.webclient.model.GetSessionListResponse;

/**
 * Requests the session list for one enquiry and hands the result to SaveSessionsTask, which stores
 * it as ENQUIRY sessions.
 */
public class ZalmeTiaDetailFragment extends BaseCallbackFragment {

    @Override
    public final void showMessage(String message) {
        final SixinApplication app = SixinApplication.instance;
        
        Bundle args = getArguments();
        // The enquiry id comes from the arguments set in createWorkerFragment.
        final int enquiryId = args.getInt("EXTRA_QUICK_ENQUIRY_ID");
        final ListRequestHandler handler = new ListRequestHandler(this, message);

        int userId = app.getUserId();
        final String signKey = app.getSignKey();

        Uri.Builder uriBuilder = ApiUrls.simpleEnquirySessionListUri.buildUpon();
        uriBuilder = z0_2.a(userId, uriBuilder, "user_id", "sign_key", signKey);
        final String uri = android.support.v4.media.a_2.f(enquiryId, uriBuilder, "enquiry_id");

        GsonRequest<GetSessionListResponse> request = new GsonRequest<>(
                uri,
                GetSessionListResponse.class,
                new ResponseCallbacks.Listener<GetSessionListResponse>() {
                    @Override
                    public void onResponse(GetSessionListResponse response) {
                        // Runs on each successful response. Saving and reporting to the handler
                        // happen inside the task.
                        new ApiUrls.SaveSessionsTask(ZalmeTiaDetailFragment.this.getContext(), handler, response,
                                ApiUrls.SaveSessionsTask.SessionType.ENQUIRY).execute();
                    }
                },
                new ErrorForwarder(handler)
        );

        // The handler is started before the request is queued.
        handler.start();
        VolleyManager.getInstance().requestQueue.add(request);
    }
}
