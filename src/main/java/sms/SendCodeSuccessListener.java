/*
 * Parses the send-code response as an ErrorMessage. On success, it marks the code as sent and
 * shows a confirmation. Otherwise it shows the server's error text, cancels any countdown and
 * re-enables the send button, as the failure listener does.
 */
package sms;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.account.ChangeMobileActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.Response;

public final class SendCodeSuccessListener implements Response.Listener {
    public final ChangeMobileActivity activity;

    public SendCodeSuccessListener(ChangeMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object response) {
        String responseStr = (String) response;
        ErrorMessage responseObj = GsonSingleton.getGson().fromJson(responseStr, ErrorMessage.class);
        if (responseObj.isSuccess()) {
            // codeSent is set only on this path.
            activity.codeSent = true;
            activity.showMessage("验证码已发送");
        } else {
            activity.showMessage(responseObj.errorMessage);
            if (activity.countDownTimer != null) {
                activity.countDownTimer.cancel();
                activity.sendCodeButton.setText(R.string.send_verify);
                activity.sendCodeButton.setEnabled(true);
            }
        }

    }
}
