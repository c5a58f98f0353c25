/*
 * Checks the first sign-up screen on each tap of the next button. Only when the number and the
 * agreement both pass does it open RegisterActivityTwo with the trimmed number.
 */
package com.mivovio.sixin.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

import java.util.regex.Pattern;

/**
 * First sign-up step (missing from the first commit; written from LoginActivity's register button
 * and RegisterActivityTwo): the mobile number and the agreement, then the code step.
 */
public class RegisterActivityOne extends BaseActivity {

    public EditText mobileInput;
    public CheckBox agreeCheckBox;

    // opened before anyone is signed in
    @Override
    public boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        mobileInput = findViewById(R.id.register_mobile_input);
        agreeCheckBox = findViewById(R.id.register_agree);
        findViewById(R.id.register_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString().trim();
                // The trimmed text must be exactly 11 digits with a leading 1: a 10- or 12-digit
                // entry fails, as does one starting with 2 or holding a space or dash inside.
                if (!Pattern.matches("^1\\d{10}$", mobile)) {
                    showToast(getString(R.string.register_invalid_mobile));
                } else if (!agreeCheckBox.isChecked()) {
                    showToast(getString(R.string.register_agreement));
                } else {
                    Intent intent = new Intent(RegisterActivityOne.this, RegisterActivityTwo.class);
                    // The number the next step receives is the trimmed one that just passed the
                    // pattern.
                    intent.putExtra(RegisterActivityTwo.EXTRA_MOBILE, mobile);
                    startActivity(intent);
                }
            }
        });
    }
}
