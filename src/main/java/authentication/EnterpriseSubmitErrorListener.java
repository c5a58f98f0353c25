package authentication;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for the enterprise submission; a failure hides the progress and shows the error.
 */
public final class EnterpriseSubmitErrorListener implements Response.ErrorListener {
    public final EnterpriseAuthFragment fragment;

    public EnterpriseSubmitErrorListener(EnterpriseAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.hideProgress();
        fragment.showError(error);
    }
}
