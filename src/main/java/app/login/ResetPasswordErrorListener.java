/*
 * Handles a failed set-new-password request by hiding the progress indicator and passing the
 * Volley error to the activity for display.
 */
package app.login;

import com.mivovio.sixin.ui.login.SetNewPasswordActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ResetPasswordErrorListener implements Response.ErrorListener {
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
