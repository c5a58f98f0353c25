/*
 * A 60-second countdown for PersonAuthFragment's verification-code button. Each tick shows the
 * seconds left and keeps the click listener removed. When it finishes, the button gets back its
 * label and the fragment as its listener, so a new code can be requested.
 */
package authentication;

import android.os.CountDownTimer;
import android.widget.Button;

public final class PersonVerifyCodeTimer extends CountDownTimer {

    public final PersonAuthFragment fragment;
    public final Button button;

    public PersonVerifyCodeTimer(PersonAuthFragment fragment, long countDownInterval, Button info_submit_button) {
        // The total time is fixed at 60 seconds; the fragment passes a 1000 ms tick interval.
        super(60 * 1000, countDownInterval);
        this.fragment = fragment;
        button = info_submit_button;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        StringBuilder sb = new StringBuilder();
        sb.append("\u91cd\u53d1\u9a8c\u8bc1\u7801 ");
        // Integer division truncates; for example, 42800 ms left shows 42.
        sb.append(millisUntilFinished / 1000);
        button.setText(sb.toString());
        // Clearing the listener on every tick keeps taps inert during the countdown.
        button.setOnClickListener(null);
    }

    @Override
    public final void onFinish() {
        button.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        // Reattaching the fragment restores the send-code branch of its onClick.
        button.setOnClickListener(fragment);
    }
}
