package app.login;

import com.mivovio.sixin.ui.login.SendNumberActivity;

import volley.ResponseCallbacks;
import volley.VolleyError;

/**
 * Hides progress and shows the error; the user stays on this screen.
 */
public final class SendNumberErrorListener implements ResponseCallbacks.ErrorListener {
    public final SendNumberActivity activity;

    public SendNumberErrorListener(SendNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.hideProgress();
        this.activity.showError(error);
    }
}
