package app.login;

import com.mivovio.sixin.ui.login.SetNewPasswordActivity;

import volley.ResponseCallbacks;
import volley.VolleyError;

/**
 * Hides progress and shows the error; the countdown prefs stay as they are.
 */
public final class ResetPasswordErrorListener implements ResponseCallbacks.ErrorListener {
    public final SetNewPasswordActivity activity;

    public ResetPasswordErrorListener(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.hideProgress();
        this.activity.showError(error);
    }
}
