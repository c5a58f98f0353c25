/*
 * Handles the set-new-password reply, parsed as an ErrorMessage. On success it records the phone
 * as the last user name, clears the "timer" preferences that the code-sending screens use, and
 * returns to LoginActivity. On failure it shows the server's message. The EXTRA_LOGOUT_AFTER_RESET
 * extra, passed along by the earlier screens, decides whether the account is signed out first.
 */
package app.login;

import android.content.Intent;
import android.content.SharedPreferences;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.login.LoginActivity;
import com.mivovio.sixin.ui.login.SetNewPasswordActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import app.sixin.util.AccountHelper;
import app.sixin.util.AppPrefs;

import com.android.volley.Response;

public final class ResetPasswordListener implements Response.Listener {
    public final SetNewPasswordActivity activity;

    public ResetPasswordListener(SetNewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object resp) {
        String responseBody = (String)resp;
        try {
            // Progress is hidden first so the indicator goes away even if parsing throws below.
            this.activity.hideProgress();
            ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(responseBody, ErrorMessage.class);
            if (errorMessage.isSuccess()) {
                this.activity.showMessage("修改成功~");
                AppPrefs.setLastUserName(this.activity, this.activity.phone);
                SharedPreferences sharedPref = this.activity.getSharedPreferences("timer", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Writing time 0 and an empty phone ends any pending resend wait, so a later
                // recovery starts without a countdown.
                editor.putLong("time", 0L);
                editor.putString("phone", "");
                editor.commit();
                SetNewPasswordActivity currentActivity = this.activity;
                boolean finish = currentActivity.getIntent().getBooleanExtra("EXTRA_LOGOUT_AFTER_RESET", false);
                Intent intent;
                // When the extra is set, the account is signed out before login is started, and
                // the intent uses a different flag set than the plain return path.
                if (finish) {
                    AccountHelper.signOut(currentActivity);
                    intent = new Intent(currentActivity, LoginActivity.class);
                    intent.addFlags(268468224);
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                } else {
                    intent = new Intent(currentActivity, LoginActivity.class);
                    intent.addFlags(603979776);
                    currentActivity.startActivity(intent);
                    currentActivity.finish();
                }
            } else {
                this.activity.showMessage(errorMessage.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
