/*
 * Handles the reply to a verification-code request. On success it stores a deadline 60 seconds
 * ahead in the "timer" preferences and starts a ResendCodeTimer on the next button for the time
 * the activity reports as remaining. On failure it shows the server's message.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.login.RetrievePasswordActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.Response;

public final class SendCodeListener implements Response.Listener {
    public final RetrievePasswordActivity activity;

    public SendCodeListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object resp) {
        String responseBody = (String)resp;
        try {
            ErrorMessage response = GsonSingleton.getGson().fromJson(responseBody, ErrorMessage.class);
            this.activity.hideProgress();
            if (response.isSuccess()) {
                this.activity.showMessage("获取验证码成功");
                Context context = this.activity;
                // The deadline is an absolute wall-clock time, for example now + 60,000 ms, so the
                // remaining wait can be computed from it at any later moment.
                long deadline = System.currentTimeMillis() + 60000L;
                SharedPreferences.Editor editor = context.getSharedPreferences("timer", 0).edit();
                editor.putLong("time", deadline);
                // commit writes before returning, so the new deadline is stored before the
                // remaining time is read below.
                editor.commit();
                this.activity.showMessage("" + this.activity.getRemainingMillis());
                long until = this.activity.getRemainingMillis();
                // The timer ticks once per second, matching the whole-second label in
                // ResendCodeTimer.
                new ResendCodeTimer(until, 1000, this.activity.nextButton).start();
            } else {
                this.activity.showMessage(response.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
