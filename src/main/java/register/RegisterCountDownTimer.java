package register;

import android.os.CountDownTimer;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.register.RegisterActivityTwo;

/**
 * Keeps the send-code button of RegisterActivityTwo disabled while it counts down (missing from
 * the first commit; written from its caller, like sms.SmsCountDownTimer).
 */
public final class RegisterCountDownTimer extends CountDownTimer {
    public final RegisterActivityTwo activity;

    public RegisterCountDownTimer(RegisterActivityTwo activity, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.sendCodeButton.setText(activity.getString(R.string.resend_verify_no, millisUntilFinished / 1000));
    }

    @Override
    public final void onFinish() {
        activity.sendCodeButton.setText(R.string.send_verify);
        activity.sendCodeButton.setEnabled(true);
    }
}
