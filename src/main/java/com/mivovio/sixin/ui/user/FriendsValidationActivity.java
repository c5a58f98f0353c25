/*
 * Collects a short verification message for a contact and hands it back to the activity that
 * started this screen. onCreate reads the contact id and list position from the launching intent,
 * and a text watcher keeps a live character counter. send returns the message with the same id and
 * position as a RESULT_OK result and closes the screen.
 */
package com.mivovio.sixin.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.fragment.BaseActivity;

import com.mivovio.sixin.R;

public class FriendsValidationActivity extends BaseActivity {

	public int contactId;
	public int position;
	public EditText messageInput;
	public TextView counter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras fall back to 0 when absent, and send returns them unchanged.
		contactId = getIntent().getIntExtra("EXTRA_CONTACT_ID", 0);
		position = getIntent().getIntExtra("EXTRA_POSITION", 0);
		setContentView(R.layout.activity_friends_validation);
		counter = (TextView) findViewById(R.id.input_counter);
		messageInput = (EditText) findViewById(R.id.message_input);
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				// After seven characters the counter reads 7/20; the toast fires only when the
				// length equals exactly 20, not when it goes past it.
				counter.setText(length + "/20");
				if (length == 20) {
					showToast("您输入的内容以达上限");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void send(View view) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_MESSAGE", messageInput.getText().toString());
		intent.putExtra("EXTRA_CONTACT_ID", contactId);
		intent.putExtra("EXTRA_POSITION", position);
		setResult(RESULT_OK, intent);
		finish();
	}
}
