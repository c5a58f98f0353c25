/*
 * Finishes sign-up for the number passed in EXTRA_MOBILE. The send button asks smsCodeHelper for a
 * code, and the submit button checks the code and password and posts them to the register address.
 * A good reply carries the new account back to LoginActivity and closes this screen, while a
 * failure goes to showError. Requests are tagged with this activity so onDestroy can cancel them
 * along with any running countdown.
 */
package com.mivovio.sixin.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.network.GsonRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.LoginResponse;
import com.mivovio.sixin.ui.login.LoginActivity;

import java.nio.charset.StandardCharsets;

import sms.SmsCodeHelper;
import workbench.MultiCallback;

/**
 * Second sign-up step (missing from the first commit; written from workbench.MultiCallback, the
 * register listeners and LoginActivity.onNewIntent): the SMS code (sent after the captcha) and a
 * password go to user/register; the new account returns to LoginActivity, which stores it and
 * opens the profile page.
 */
public class RegisterActivityTwo extends BaseActivity {
    public static final String EXTRA_MOBILE = "EXTRA_MOBILE";

    public String mobile;
    public TextView hintText;
    public Button sendCodeButton;
    public CountDownTimer countDownTimer;
    public EditText codeInput;
    public EditText passwordInput;
    /**
     * Built together with the activity object, so it exists before onCreate has read the number or
     * found the views.
     */
    public final SmsCodeHelper smsCodeHelper = new SmsCodeHelper(null, this, new MultiCallback(1, this));

    // opened before anyone is signed in
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        hintText = findViewById(R.id.register_hint);
        sendCodeButton = findViewById(R.id.register_send_code);
        codeInput = findViewById(R.id.register_code_input);
        passwordInput = findViewById(R.id.register_password_input);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCodeHelper.send();
            }
        });
        findViewById(R.id.register_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    public void register() {
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // An empty or all-space code stops here, before the password is looked at.
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.hint_code));
            return;
        }
        // The password is taken untrimmed, so spaces count: five letters plus a space pass this
        // check, while five letters alone do not.
        if (password.length() < 6) {
            showToast(getString(R.string.hint_new_password));
            return;
        }
        // the credentials go in the POST body, out of the address that logs keep
        final String form = new Uri.Builder()
                .appendQueryParameter("mobile", mobile)
                .appendQueryParameter("code", code)
                .appendQueryParameter("password", password)
                .build().getEncodedQuery();
        // Uri.Builder percent-encodes each value, so a password holding & or = stays one field in
        // the mobile, code and password body that getBody returns.
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(Request.Method.POST,
                ApiUrls.registerUri.toString(), LoginResponse.class,
                new Response.Listener<LoginResponse>() {
                    @Override
                    public void onResponse(LoginResponse response) {
                        Intent intent = new Intent(RegisterActivityTwo.this, LoginActivity.class);
                        intent.putExtra("EXTRA_USER_ID", response.userId);
                        intent.putExtra("EXTRA_SIGN_KEY", response.signKey);
                        intent.putExtra("EXTRA_COMPANY_TYPE", response.getCompanyType());
                        intent.putExtra("EXTRA_ENQUIRY_EXPRESS_NAME", response.getEnquiryExpressName());
                        intent.putExtra("EXTRA_MAIN_USER_VALUES", response.toContentValues());
                        // With both flags, a LoginActivity already in the task has the screens
                        // above it cleared and gets this intent in onNewIntent instead of a new
                        // copy being made.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        // This screen is finished as well, which matters when no LoginActivity
                        // sits below it to clear it away.
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(error);
                    }
                }) {
            @Override
            public byte[] getBody() {
                // After percent-encoding the form is plain ASCII, so its UTF-8 bytes match its
                // characters one for one.
                return form.getBytes(StandardCharsets.UTF_8);
            }
        };
        // The reply to a POST carrying credentials is not kept in Volley's cache.
        request.setShouldCache(false);
        // The tag lets cancelAll(this) in onDestroy drop a request still in flight, so its
        // listeners do not start LoginActivity or show an error from a destroyed screen.
        request.setTag(this);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        VolleyManager.getInstance().requestQueue.cancelAll(this);
    }
}
