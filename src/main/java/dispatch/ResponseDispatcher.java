package dispatch;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.enquiry.processing.AdViewModel;

/**
 * Error listener of AdViewModel's page-ads request (kind 2): a failed request still counts, so the
 * view model publishes once both requests have answered.
 */
public final class ResponseDispatcher implements Response.ErrorListener {
    public final int kind;
    public final Object target;

    public ResponseDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AdViewModel viewModel = (AdViewModel) target;
        viewModel.completedRequests++;
        viewModel.publishIfReady();
    }
}
