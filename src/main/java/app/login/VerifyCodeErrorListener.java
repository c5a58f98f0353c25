/*
 * Handles a failed code-verification request by hiding the progress indicator and passing the
 * Volley error to the activity for display.
 */
package app.login;

import com.mivovio.sixin.ui.login.RetrievePasswordActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class VerifyCodeErrorListener implements Response.ErrorListener {
    public final RetrievePasswordActivity activity;

    public VerifyCodeErrorListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.hideProgress();
        this.activity.showError(error);
    }
}
