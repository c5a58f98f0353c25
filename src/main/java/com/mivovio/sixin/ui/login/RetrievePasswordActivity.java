/*
 * Code-entry step of password reset. It shows the phone the code is sent to, lets the user request
 * a code, and checks the typed code with the server. The phone comes from the intent or, failing
 * that, from the "timer" preferences, which also hold the end time of the resend cooldown. onStart
 * reads that end time and, while it is still ahead, disables the button and runs a countdown timer
 * on it. toNext sends the phone and code to the reset-check address.
 */
package com.mivovio.sixin.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivovio.sixin.R;

import app.fragment.BaseActivity;
import app.db2.ApiUrls;
import app.login.ResendCodeTimer;
import app.login.VerifyCodeErrorListener;
import app.login.VerifyCodeListener;
import app.network.StringRequest;
import app.network.VolleyManager;
import workbench.MultiCallback;

import sms.SmsCodeHelper;

import com.android.volley.RequestQueue;

public class RetrievePasswordActivity extends BaseActivity {

	public String phone;
	public TextView phoneHintView;
	public Button nextButton;
	public RequestQueue requestQueue;
	public EditText codeInput;
	public final SmsCodeHelper codeSender = new SmsCodeHelper(null, this, new MultiCallback(5, this));
	public static final int ZERO_VALUE = 0;

	// opened before anyone is signed in
	@Override
	public boolean isLoginRequired() {
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		// An absent or empty extra falls back to the phone saved in the "timer" preferences, and
		// to "" if none is saved.
		phone = getIntent().getStringExtra("phone");
		nextButton = findViewById(R.id.next);
		codeInput = findViewById(R.id.number_password_input);
		phoneHintView = findViewById(R.id.ma_hint_view);
		if (TextUtils.isEmpty(phone)) {
			SharedPreferences sp = getSharedPreferences("timer", Context.MODE_PRIVATE);
			phone = sp.getString("phone", "");
		}
		phoneHintView.setText(getString(R.string.ma_hint_view, phone));
		requestQueue = VolleyManager.getInstance().requestQueue;
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button that requests a code; the cooldown in onStart disables it.
				codeSender.send();
			}
		});
	}

	public void toNext(View v) {
		// An empty code shows a warning and clears the field; any other code is sent for
		// verification.
		String code = codeInput.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入验证码~");
			codeInput.setText("");
		} else {
			showProgress("正在验证中...");
			// Uri.Builder encodes the phone and code as query parameters on the check address.
			String url = ApiUrls.resetPasswordCheckUri.buildUpon()
					.appendQueryParameter("mobile", phone)
					.appendQueryParameter("code", code)
					.build().toString();
			VerifyCodeListener listener = new VerifyCodeListener(this, code);
			VerifyCodeErrorListener errorListener = new VerifyCodeErrorListener(this);
			StringRequest nearByRequest = new StringRequest(url, listener, errorListener);
			requestQueue.add(nearByRequest);
		}
	}

	/**
	 * Milliseconds until the stored cooldown end. The result is negative once that time has
	 * passed, and far below zero when no time is stored (0). Example: an end time 10,000 ms ahead
	 * returns 10000.
	 */
	public final long getRemainingMillis() {
		SharedPreferences sp = getSharedPreferences("timer", Context.MODE_PRIVATE);
		long endTime = sp.getLong("time", 0);
		long timeLeft = endTime - System.currentTimeMillis();
		return timeLeft;
	}

	@Override
	public final void onStart() {
		super.onStart();
		// A value of 0 still counts as a running cooldown. The timer receives a second, slightly
		// later reading of the remaining time, along with the button to control.
		if (getRemainingMillis() >= 0) {
			nextButton.setEnabled(false);
			new ResendCodeTimer(getRemainingMillis(), 1000, nextButton).start();
		}
	}
}
