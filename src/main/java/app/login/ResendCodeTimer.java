/*
 * Counts down the wait before another verification code can be requested. On each tick it shows
 * the seconds left on the button and keeps the button disabled; when time runs out it restores the
 * request label and enables the button.
 */
package app.login;

import android.os.CountDownTimer;
import android.widget.Button;

public final class ResendCodeTimer extends CountDownTimer {
    public final Button button;

    public ResendCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public final void onTick(long countDown) {
        Button resendButton = this.button;
        StringBuilder sb = new StringBuilder();
        sb.append("重发验证码 ");
        // Integer division truncates, so 59,500 ms left shows as 59.
        sb.append(countDown / 1000L);
        resendButton.setText(sb.toString());
        this.button.setEnabled(false);
    }

    @Override
    public final void onFinish() {
        this.button.setText("获取验证码");
        this.button.setEnabled(true);
    }
}
