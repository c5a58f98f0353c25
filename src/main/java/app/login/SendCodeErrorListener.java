/*
 * Handles a failed verification-code request by hiding the progress indicator and passing the
 * Volley error to the activity for display.
 */
package app.login;

import com.mivovio.sixin.ui.login.RetrievePasswordActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SendCodeErrorListener implements Response.ErrorListener {
    public final RetrievePasswordActivity activity;

    public SendCodeErrorListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError it) {
        this.activity.hideProgress();
        this.activity.showError(it);
    }
}
