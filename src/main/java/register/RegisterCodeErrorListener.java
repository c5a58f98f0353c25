package register;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.register.RegisterActivityTwo;

/**
 * The code was not sent (missing from the first commit; written from its caller): shows the
 * reason and gives the send button back at once.
 */
public final class RegisterCodeErrorListener implements Response.ErrorListener {
    public final RegisterActivityTwo activity;

    public RegisterCodeErrorListener(RegisterActivityTwo activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.showError(error);
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        activity.sendCodeButton.setText(R.string.send_verify);
        activity.sendCodeButton.setEnabled(true);
    }
}
