/*
 * A 60-second countdown for a verification-code button in EnterpriseAuthFragment. Each tick shows
 * the seconds left and keeps the button's click listener removed. When the timer finishes, the
 * button gets back its label and the fragment as its listener, so a new code can be requested.
 */
package authentication;

import android.os.CountDownTimer;
import android.widget.Button;

public final class EnterpriseVerifyCodeTimer extends CountDownTimer {

    public final EnterpriseAuthFragment fragment;
    public final Button button;

    public EnterpriseVerifyCodeTimer(EnterpriseAuthFragment fragment, long countDownInterval, Button info_submit_button) {
        // The total time is fixed at 60 seconds; only the tick interval comes from the caller, and
        // the fragment passes 1000 ms.
        super(60 * 1000, countDownInterval);
        this.fragment = fragment;
        button = info_submit_button;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        StringBuilder sb = new StringBuilder();
        sb.append("\u91cd\u53d1\u9a8c\u8bc1\u7801 ");
        // Integer division truncates; for example, 59400 ms left shows 59.
        sb.append(millisUntilFinished/1000);
        button.setText(sb.toString());
        // Clearing the listener on each tick keeps taps inert for the whole countdown.
        button.setOnClickListener(null);
    }

    @Override
    public final void onFinish() {
        button.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
        // Reattaching the fragment restores the send-code branch of its onClick.
        button.setOnClickListener(fragment);
    }
}
