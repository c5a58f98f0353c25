/*
 * Lets the user edit a profile signature, with a live "n/20" counter under the input. Sending a
 * non-empty text that equals the original just finishes with result 106 and an "isback" flag.
 * Changed text is sent to the server through Volley, and on success the signature is saved in
 * UserTable and the screen closes. Pressing back or the home button also finishes with result 106,
 * an empty "sign" and "isback".
 */
package com.mivovio.sixin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.fragment.BaseActivity;
import app.db.UserTable;
import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.utils.gson.GsonSingleton;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SignatureActivity extends BaseActivity {
    public EditText signatureInput;
    public TextView counterView;
    public String originalSignature;
    public RequestQueue requestQueue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        counterView = (TextView) findViewById(R.id.text_words_count);
        signatureInput = (EditText) findViewById(R.id.signature_input);
        requestQueue = VolleyManager.getInstance().requestQueue;

        originalSignature = getIntent().getStringExtra("signature");
        signatureInput.setText(originalSignature);
        // Puts the cursor after the prefilled text, so typing continues at the end.
        signatureInput.setSelection(originalSignature.length());

        counterView.setText(originalSignature.length() + "/20");
        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                counterView.setText(s.length() + "/20");
                // The warning fires only when the length is exactly 20: typing the 20th character
                // shows "20/20" and the toast, and a 19-character text shows only the counter.
                if (s.length() == 20) {
                    showToast(getString(R.string.signature_length_greater_than));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void send(View view) {
        final String signature = signatureInput.getText().toString();
        if (!TextUtils.isEmpty(signature)) {

            // An unchanged signature skips the network call and returns as though the user backed
            // out.
            if(originalSignature.equals(signature)){
                Intent intent = new Intent();
                intent.putExtra("isback", true);
                setResult(106, intent);
                finish();
            } else {
                final int userId =SixinApplication.instance.getUserId();
                final String signKey = SixinApplication.instance.getSignKey();
            // The signature, user id and sign key go into the URL as query parameters, which
            // Uri.Builder percent-encodes.
            String signUrl = ApiUrls.saveSignatureUri.buildUpon().
                    appendQueryParameter("signature", signature).
                    appendQueryParameter("user_id", userId + "").
                    appendQueryParameter("sign_key", signKey).
                    build().toString();

            StringRequest stringRequest = new StringRequest(signUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // A parse failure is only printed, so the user sees no message and the screen
                    // stays open.
                    try {
                        final  ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                        if(errorMessage.isSuccess()){
                            UserTable.getInstance().updateSignature(SignatureActivity.this.userId, signature);
                            showToast("发表成功！");
                            finish();
                        } else  {

                            showToast(errorMessage.errorMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showError(error);
                }
            });
                requestQueue.add(stringRequest);
        }

        } else {
            showToast(getString(R.string.you_are_not_input_signature));
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits this to the first back press event, not to auto-repeats from
        // a held key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent intent = new Intent();
            intent.putExtra("sign", "");
            intent.putExtra("isback", true);
            setResult(106, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("sign", "");
            intent.putExtra("isback", true);
            setResult(106, intent);
            finish();
        }

        // Returns true for every item, so all menu selections are marked as handled here.
        return true;
    }
}
