/*
 * Lets the user write a message for an apply and send it to the server. A counter shows the
 * current length out of 140 and warns once the text reaches 140 characters. send() rejects empty
 * text, URL-encodes the rest as UTF-8 and passes it in the query string with the user id, sign key
 * and the apply id read from "dating_id". The screen closes only when the server reports success.
 */
package com.mivovio.sixin.ui.speed_dating;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import app.fragment.BaseActivity;
import app.policy.Logger;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import app.network.StringRequest;
import app.network.VolleyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SetMessageActivity extends BaseActivity {
    private TextView num;
    private EditText content;
    private String  message;
    private RequestQueue requestQueue;
    private int datingId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_message);

        num = (TextView) findViewById(R.id.num_validation);
        content = (EditText) findViewById(R.id.edit_validation);
        requestQueue = VolleyManager.getInstance().requestQueue;
        datingId = getIntent().getIntExtra("dating_id",0);

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Updates the counter on every edit. Example: 37 characters show "37/140".
                num.setText(s.length()+"/140");

                // The warning fires only at exactly 140 characters, so a later edit that keeps the
                // length at 140 shows it again.
                if(s.length()==140)
                {
                    showToast("您输入的内容以达上限");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    public void send(View view){
        message = content.getText().toString();
        // Only a completely empty field is refused. Text made only of spaces is still sent.
        if("".equals(message)){
            showToast("不能发送空的留言");
            return;
        }
        try {
            // Encoding is needed because the text goes into the query string. UTF-8 is a charset
            // every JVM must support, so if the catch ever ran the message would stay as the raw
            // text.
            message = URLEncoder.encode(content.getText().toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest("https://api.speedmatch.example/fast_enquiry/send_message?user_id="+
                SixinApplication.instance.getUserId()
                +"&sign_key="+SixinApplication.instance.getSignKey()
                +"&apply_id="+datingId
                +"&message="+message,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ErrorMessage errorMessage = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                            if(errorMessage.isSuccess()){
                                showToast("留言成功");
                                // The logged URL leaves out the sign key. It is written only after
                                // a successful send.
                                Logger.d("urlM","https://api.speedmatch.example/fast_enquiry/send_message?user_id="+
                                        SixinApplication.instance.getUserId()
                                        +"&apply_id="+datingId
                                        +"&message="+message);
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(request);

    }
}
