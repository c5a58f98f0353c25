package app.login;

import com.mivovio.sixin.ui.login.RetrievePasswordActivity;

import volley.ResponseCallbacks;
import volley.VolleyError;

/**
 * Hides progress and shows the error; the entered code stays in the field.
 */
public final class VerifyCodeErrorListener implements ResponseCallbacks.ErrorListener {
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
