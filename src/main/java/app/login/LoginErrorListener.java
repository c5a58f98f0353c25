/*
 * Handles a failed login request by hiding the progress indicator, re-enabling the login button so
 * the user can retry, and passing the Volley error to the activity to show.
 */
package app.login;

import com.mivovio.sixin.ui.login.LoginActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LoginErrorListener implements Response.ErrorListener {
    public final LoginActivity activity;

    public LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.activity.hideProgress();
        this.activity.loginButton.setEnabled(true);
        this.activity.showError(error);
    }
}
