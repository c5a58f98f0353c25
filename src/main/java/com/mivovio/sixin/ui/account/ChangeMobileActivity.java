/*
 * Changes the signed-in user's mobile number in two steps. The user requests an SMS code through
 * SmsCodeHelper, then submits the code to the change endpoint. onCreate styles the tip text, loads
 * the current user row from the content provider and enables submit only once a code has been sent
 * and typed. On success the new number is written to the local user row, observers of the "user"
 * table are notified, the last login name is updated, and the number is returned with RESULT_OK.
 */
package com.mivovio.sixin.ui.account;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.UserTable;
import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.sixin.util.ApiException;
import app.sixin.util.AppPrefs;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;

import sms.SmsCodeHelper;

import workbench.MultiCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Arrays;

public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {

    public EditText mobileInput;
    public EditText codeInput;
    public Button sendCodeButton;
    public ImageView clearButton;
    public Button submitButton;
    public CountDownTimer countDownTimer;
    public boolean codeSent;
    public String newMobile;
    public User user;

    public TextView tipText;

    public static final int DEFAULT_VALUE = 0;
    /**
     * Built when the activity object is created, with the activity itself passed in as context and
     * inside the callback.
     */
    public final SmsCodeHelper smsCodeHelper = new SmsCodeHelper(null, this, new MultiCallback(DEFAULT_VALUE, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);

        tipText = (TextView) findViewById(R.id.text_note);
        sendCodeButton = (Button) findViewById(R.id.button_send_code);
        mobileInput = (EditText) findViewById(R.id.input_mobile);
        codeInput = (EditText) findViewById(R.id.input_code);
        submitButton = (Button) findViewById(R.id.button_change_mobile);
        clearButton = (ImageView) findViewById(R.id.button_clear_code);

        clearButton.setOnClickListener(this);

        {
            String sourceString = getString(R.string.tip_change_mobile);
            // Spans are added only when the highlighted phrase occurs in the tip. For a red phrase
            // found at index 5 with length 4, the span covers characters 5 to 9.
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from picking up the style.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sourceString);

            String redString = getString(R.string.tip_string_red);
            int index = sourceString.indexOf(redString);
            if (index >= 0) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), index, index + redString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index, index + redString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            String boldString = getString(R.string.tip_code_to);
            index = sourceString.indexOf(boldString);
            if (index >= 0) {
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), index, index + boldString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipText.setText(spannableStringBuilder);
        }

        // Runs after the styled text is set, so any phone numbers in the tip become tappable
        // links.
        Linkify.addLinks(tipText, Linkify.PHONE_NUMBERS);

        // Reads only the first matching row. The cursor is closed in finally even if building the
        // User throws, and user stays null when no row matches.
        User user = null;
        final String selection = "user_id = " + userId;
        Cursor cursor = getContentResolver().query(UserTable.contentUri, null, selection, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                user = User.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        this.user = user;

        // Submit stays disabled until both conditions in afterTextChanged hold.
        submitButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // INVISIBLE rather than GONE keeps the clear button's space, so the input does not
                // shift as text is typed or cleared.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }

                if (codeSent && s.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Stops the countdown so its ticks no longer update the button once the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            sendCodeButton.setText(R.string.button_send_code);
            sendCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_clear_code:
                codeInput.setText(null);
                break;

            default:
                break;
        }
    }

    public void onClickSmsCode(View view) {
        String mobile = mobileInput.getText().toString();
        // The same-number check runs before the length check, so re-entering the current number
        // always gets that message. A 10-character entry fails the 11-character rule.
        if (user != null && TextUtils.equals(user.getMobile(), mobile)) {
            showToast("该手机号已验证，请输入其它手机号");
            return;
        }

        if (mobile.length() != 11) {
            showToast("请填写正确的手机号");
            return;
        }

        smsCodeHelper.send();
    }

    public void onClickChangeMobile(View view) {
        if (!codeSent) {
            return;
        }

        // Disabled for the duration of the request, which blocks duplicate submissions. Both
        // callbacks enable it again.
        submitButton.setEnabled(false);

        final String code = codeInput.getText().toString();

        {

            String url = ApiUrls.changeRealMobileUri.buildUpon()
                    .appendQueryParameter("user_id", Integer.toString(this.userId))
                    .appendQueryParameter("sign_key", this.signKey)
                    .appendQueryParameter("mobile", newMobile)
                    .appendQueryParameter("code", code)
                    .build().toString();

            showProgress("正在修改手机号", false);

            VolleyManager vm = VolleyManager.getInstance();

            // method 1 is POST
            GsonRequest<ErrorMessage> gr = new GsonRequest<>(1, url, ErrorMessage.class,
                    new Response.Listener<ErrorMessage>() {
                        @Override
                        public void onResponse(ErrorMessage errorMessage) {
                            submitButton.setEnabled(true);

                            hideProgress();

                            // On success the local copy is updated before finishing, so screens
                            // watching the "user" table and the next login prompt see the new
                            // number.
                            if (errorMessage.isSuccess()) {
                                showToast("修改成功");

                                String mobile = newMobile;
                                user.setMobile(mobile);
                                UserTable.getInstance().saveUser(user);
                                SixinProvider.notifyTables(ChangeMobileActivity.this, Arrays.asList("user"));
                                AppPrefs.setLastUserName(ChangeMobileActivity.this, mobile);

                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_MOBILE_NEW", newMobile);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showToast(errorMessage.errorMessage);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    submitButton.setEnabled(true);

                    hideProgress();

                    String message = "修改手机号失败了";
                    // Uses the server's message when the failure carries an ApiException with an
                    // ErrorMessage. Otherwise the generic failure text is shown.
                    if (volleyError.getCause() instanceof ApiException) {
                        ErrorMessage errorMessage = ((ApiException) volleyError.getCause()).errorMessage;
                        if (errorMessage != null) {
                            message = errorMessage.errorMessage;
                        }
                    }

                    showToast(message);
                }
            });

            vm.requestQueue.add(gr);
        }
    }
}
