/*
 * Counts down one minute in one-second ticks, showing the remaining whole seconds on the send
 * button. When time runs out, it restores the send text and re-enables the button.
 */
package sms;

import android.os.CountDownTimer;
import android.text.format.DateUtils;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.account.ChangeMobileActivity;

public final class SmsCountDownTimer extends CountDownTimer {
    public final ChangeMobileActivity activity;

    public SmsCountDownTimer(ChangeMobileActivity activity) {
        super(DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 45300 ms left shows 45.
        activity.sendCodeButton.setText(activity.getString(R.string.resend_verify_no, millisUntilFinished / 1000));
    }

    @Override
    public final void onFinish() {
        activity.sendCodeButton.setText(R.string.send_verify);
        activity.sendCodeButton.setEnabled(true);
    }
}
