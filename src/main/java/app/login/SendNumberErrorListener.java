/*
 * Handles a failed phone-number submission by hiding the progress indicator and passing the Volley
 * error to the activity for display.
 */
package app.login;

import com.mivovio.sixin.ui.login.SendNumberActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SendNumberErrorListener implements Response.ErrorListener {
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
