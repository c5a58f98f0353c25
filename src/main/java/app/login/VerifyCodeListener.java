/*
 * Handles the reply to checking a verification code. On success it opens SetNewPasswordActivity
 * with the phone, the checked code and the logout-after-reset flag, then finishes this screen. On
 * failure it shows the server's message and clears the code field.
 */
package app.login;

import android.content.Intent;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.login.RetrievePasswordActivity;
import com.mivovio.sixin.ui.login.SetNewPasswordActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.Response;

public final class VerifyCodeListener implements Response.Listener {
    public final RetrievePasswordActivity activity;
    public final String code;

    public VerifyCodeListener(RetrievePasswordActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onResponse(Object resp) {
        String responseBody = (String)resp;
        try {
            this.activity.hideProgress();
            ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(responseBody, ErrorMessage.class);
            if (errorMessage.isSuccess()) {
                this.activity.showMessage("验证成功，现在可以修改密码了");
                Intent intent = new Intent(this.activity, SetNewPasswordActivity.class);
                intent.putExtra("EXTRA_LOGOUT_AFTER_RESET", this.activity.getIntent().getBooleanExtra("EXTRA_LOGOUT_AFTER_RESET", false));
                intent.putExtra("phone", this.activity.phone);
                // The code captured in the constructor is passed on rather than the field's
                // current text, so it is the same code the server checked.
                intent.putExtra("code", code);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                this.activity.showMessage(errorMessage.errorMessage);
                // Clearing the field lets the user enter a new code straight away.
                this.activity.codeInput.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
