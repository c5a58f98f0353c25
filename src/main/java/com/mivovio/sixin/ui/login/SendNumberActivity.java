/*
 * First step of password reset: it takes a phone number and requests an SMS code, unless an
 * earlier send's cooldown is still running. onCreate reads the cooldown end time from the "timer"
 * preferences. If that time is in the future, it forwards straight to RetrievePasswordActivity
 * with the incoming logout flag and finishes. sendNumber checks the number's format before handing
 * off to the code sender.
 */
package com.mivovio.sixin.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivovio.sixin.R;

import app.fragment.BaseActivity;
import app.network.VolleyManager;

import workbench.MultiCallback;

import java.util.regex.Pattern;

import sms.SmsCodeHelper;

import com.android.volley.RequestQueue;

public class SendNumberActivity extends BaseActivity {

	public EditText phoneInput;
	public RequestQueue requestQueue;
	public final SmsCodeHelper numberSender = new SmsCodeHelper(null, this, new MultiCallback(6, this));
	public static final int ZERO_VALUE = 0;

	// opened before anyone is signed in
	@Override
	public boolean isLoginRequired() {
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_number);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		requestQueue = VolleyManager.getInstance().requestQueue;
		SharedPreferences sp = getSharedPreferences("timer", Context.MODE_PRIVATE);
		long endTime = sp.getLong("time", 0);
		long timeLeft = endTime - System.currentTimeMillis();
		// The comparison is strictly greater, so an end time equal to now does not skip this
		// screen.
		long second = 0;
		// a code was sent recently: go straight to the code entry screen
		if (timeLeft > second) {
			Intent intent = new Intent(SendNumberActivity.this, RetrievePasswordActivity.class);
			// Passes the caller's flag on unchanged, with false when it is absent.
			intent.putExtra("EXTRA_LOGOUT_AFTER_RESET", getIntent().getBooleanExtra("EXTRA_LOGOUT_AFTER_RESET", false));
			startActivity(intent);
			// Finishing keeps this screen out of the back stack behind the code entry screen.
			SendNumberActivity.this.finish();
		}
	}

	public void sendNumber(View v) {
		String phone = phoneInput.getText().toString();
		// Empty input only warns. Otherwise the number must be 1 followed by ten digits:
		// "13800000000" passes, while "23800000000" or a 10-digit number clears the field.
		if (TextUtils.isEmpty(phone)) {
			showToast("当前号码为空~");
		} else {
            if (Pattern.matches("^1\\d{10}$", phone)) {
                numberSender.send();
            } else {
                showToast("请输入正确的号码~");
                phoneInput.setText("");
                hideProgress();
            }
		}
	}
}
