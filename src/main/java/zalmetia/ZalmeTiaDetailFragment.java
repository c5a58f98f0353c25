/*
 * Worker fragment that loads one enquiry's chat sessions from the server and hands the response to
 * a save task that stores them as enquiry sessions. showMessage builds the signed request URL,
 * tells the handler the request is starting, and queues the request. Success and failure both
 * report through the same ListRequestHandler.
 */
package zalmetia;

import android.net.Uri;
import android.os.Bundle;

import app.db2.ApiUrls;
import app.db2.SessionLoadErrorListener;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.network.GsonRequest;
import app.network.VolleyManager;
import com.android.volley.Response;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.webclient.model.GetSessionListResponse;

public class ZalmeTiaDetailFragment extends BaseCallbackFragment {

    @Override
    public final void showMessage(String message) {
        final SixinApplication app = SixinApplication.instance;
        
        Bundle args = getArguments();
        // Needs the enquiry id argument, which ZalmeTiaListFragment's createWorkerFragment
        // supplies; Bundle.getInt yields 0 if it is missing.
        final int enquiryId = args.getInt("EXTRA_QUICK_ENQUIRY_ID");
        final ListRequestHandler handler = new ListRequestHandler(this, message);

        int userId = app.getUserId();
        final String signKey = app.getSignKey();

        Uri.Builder uriBuilder = ApiUrls.simpleEnquirySessionListUri.buildUpon();
        uriBuilder = uriBuilder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        final String uri = uriBuilder.appendQueryParameter("enquiry_id", Integer.toString(enquiryId)).build().toString();

        GsonRequest<GetSessionListResponse> request = new GsonRequest<>(
                uri,
                GetSessionListResponse.class,
                new Response.Listener<GetSessionListResponse>() {
                    @Override
                    public void onResponse(GetSessionListResponse response) {
                        // The handler is passed on to the save task rather than called from this
                        // listener.
                        new ApiUrls.SaveSessionsTask(ZalmeTiaDetailFragment.this.getContext(), handler, response,
                                ApiUrls.SaveSessionsTask.SessionType.ENQUIRY).execute();
                    }
                },
                new SessionLoadErrorListener(handler)
        );

        // Start is reported before queueing so the handler sees it ahead of any result.
        handler.onStart();
        VolleyManager.getInstance().requestQueue.add(request);
    }
}
