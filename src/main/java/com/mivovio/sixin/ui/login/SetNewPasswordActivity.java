/*
 * Last step of password reset. It takes the new password twice and posts it with the phone and
 * verification code received in the intent. setPassword requires the password to be non-empty, at
 * least six characters long and equal to its confirmation. It then builds a form body and queues a
 * retrying request with reset listeners. When the inherited userId is non-negative, the account's
 * id and sign key are added to the form.
 */
package com.mivovio.sixin.ui.login;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivovio.sixin.R;

import app.fragment.BaseActivity;
import app.db2.ApiUrls;
import app.login.ResetPasswordErrorListener;
import app.login.ResetPasswordListener;
import app.network.RetryingStringRequest;
import app.network.VolleyManager;

import com.android.volley.RequestQueue;

public class SetNewPasswordActivity extends BaseActivity {

  public EditText newPasswordInput;
  public EditText confirmPasswordInput;
  public String phone;
  public RequestQueue requestQueue;
  public String code;
  public static final int ZERO_VALUE = 0;

  // opened before anyone is signed in
  @Override
  public boolean isLoginRequired() {
    return false;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_new_password);
    newPasswordInput = (EditText) findViewById(R.id.new_password_input);
    confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_input);
    // Phone and code arrive as extras from the earlier verification step; nothing here checks them
    // for null.
    phone = getIntent().getStringExtra("phone");
    code = getIntent().getStringExtra("code");
    requestQueue = VolleyManager.getInstance().requestQueue;
  }

  /**
   * Example traces: "abc" fails the length check; "abcdef" with confirmation "abcdeg" shows the
   * mismatch toast and clears only the confirmation field; "abcdef" twice sends the request.
   */
  public void setPassword(View v) {
    String newPassword = newPasswordInput.getText().toString();
    String confirmPassword = confirmPasswordInput.getText().toString();
    String error = null;
    if (TextUtils.isEmpty(newPassword)) {
      error = "密码不能为空~";
    } else {
      // Length counts characters, so exactly six is accepted.
      if (newPassword.length() >= 6) {
        if (confirmPassword.equals(newPassword)) {
          showProgress("修改中...");
          // the credentials go in the POST body, out of the address that logs keep
          String form = null;
          // a logged-in user also sends the account credentials
          if (userId >= 0) {
            // userId and signKey are inherited fields; only the form body differs between the two
            // branches.
            form = new Uri.Builder()
                    .appendQueryParameter("user_id", String.valueOf(userId))
                    .appendQueryParameter("sign_key", signKey)
                    .appendQueryParameter("mobile", phone)
                    .appendQueryParameter("code", code)
                    .appendQueryParameter("new_password", newPassword)
                    .build().getEncodedQuery();
          } else {
            form = new Uri.Builder()
                    .appendQueryParameter("mobile", phone)
                    .appendQueryParameter("code", code)
                    .appendQueryParameter("new_password", newPassword)
                    .build().getEncodedQuery();
          }
          ResetPasswordListener listener = new ResetPasswordListener(this);
          ResetPasswordErrorListener errorListener = new ResetPasswordErrorListener(this);
          RetryingStringRequest nearByRequest =
                  new RetryingStringRequest(ApiUrls.resetPasswordUri.toString(), form, listener, errorListener);
          requestQueue.add(nearByRequest);
        } else {
          showToast("两次输入的密码不一致~");
          confirmPasswordInput.setText("");
        }
      } else {
        error = "密码的长度至少有6位哦~";
      }
    }
    // The mismatch case shows its own toast and leaves error null, so only one message appears per
    // attempt.
    if (error != null) {
      showToast(error);
    }
  }
}
