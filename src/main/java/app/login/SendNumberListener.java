/*
 * Handles the reply after a phone number is submitted for password recovery. On success it passes
 * the phone and the logout-after-reset flag to RetrievePasswordActivity, records the phone and a
 * deadline 60 seconds ahead in the "timer" preferences, and finishes this screen. On failure it
 * shows the server's message.
 */
package app.login;

import android.content.Intent;
import android.content.SharedPreferences;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.login.RetrievePasswordActivity;
import com.mivovio.sixin.ui.login.SendNumberActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.Response;

public final class SendNumberListener implements Response.Listener {
    public final SendNumberActivity activity;
    public final String phone;

    public SendNumberListener(SendNumberActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public final void onResponse(Object resp) {
        String responseBody = (String)resp;
        try {
            ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(responseBody, ErrorMessage.class);
            this.activity.hideProgress();
            if (errorMessage.isSuccess()) {
                Intent intent = new Intent(this.activity, RetrievePasswordActivity.class);
                // The flag is copied from this screen's own intent, defaulting to false, so it
                // reaches the final password step.
                intent.putExtra("EXTRA_LOGOUT_AFTER_RESET", this.activity.getIntent().getBooleanExtra("EXTRA_LOGOUT_AFTER_RESET", false));
                intent.putExtra("phone", this.phone);
                SharedPreferences sharedPref = this.activity.getSharedPreferences("timer", 0);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("phone", this.phone);
                // The preferences are committed before the next activity starts, so the phone and
                // deadline are already stored when it opens.
                editor.putLong("time", System.currentTimeMillis() + 60000L);
                editor.commit();
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                this.activity.showMessage(errorMessage.errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
