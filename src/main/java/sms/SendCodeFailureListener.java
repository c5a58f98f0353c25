/*
 * Handles a failed send-code request by showing a fixed error message. When a countdown timer
 * exists, it cancels it and returns the send button to its initial text and enabled state, so a
 * new request can be made.
 */
package sms;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.account.ChangeMobileActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SendCodeFailureListener implements Response.ErrorListener {
    public final ChangeMobileActivity activity;

    public SendCodeFailureListener(ChangeMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.showMessage("发送验证码失败了");
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
            activity.sendCodeButton.setText(R.string.send_verify);
            activity.sendCodeButton.setEnabled(true);
        }
    }
}
