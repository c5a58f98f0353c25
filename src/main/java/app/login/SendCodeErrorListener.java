package app.login;

import com.mivovio.sixin.ui.login.RetrievePasswordActivity;

import volley.ResponseCallbacks;
import volley.VolleyError;

/**
 * Hides progress and shows the error; any countdown already running keeps going.
 */
public final class SendCodeErrorListener implements ResponseCallbacks.ErrorListener {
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
