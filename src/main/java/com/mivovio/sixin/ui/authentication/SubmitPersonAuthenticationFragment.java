/*
 * Drives the personal verification form: name, ID number, phone number, SMS code, and front and
 * back ID photos, with a radio group choosing between an ID-card method and a mobile method. The
 * submit button runs isAllCompleted, which caches the inputs in member strings, requires both
 * photo paths and checks the ID number with MyUtils.checkIdCard; only when it passes is upImages
 * called. submitAuthentication reads those cached strings and the key_pic slots, builds the URL
 * for the checked method and POSTs it. A returned page URL is passed to AuthenticationActivity.
 * The code button and its 60-second countdown work as in the company form.
 */
package com.mivovio.sixin.ui.authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitPersonAuthenticationFragment extends BaseAuthenticationFragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView idCardFace, idCardBack;
    private EditText personName, personIdCode;
    private EditText phoneNumber, phoneCode;
    private Button getCode, submitAuthentication;
    private RadioGroup authMethodRadioGroup;

    /**
     * isAllCompleted caches these strings and submitAuthentication reads them, so submitting
     * depends on validation having run first.
     */
    private String personText;
    private String personIdCardText;
    private String phoneNumberText;
    private String phoneCodeText;

    @Override
    public View setContentView(LayoutInflater inflater) {
        View parent = inflater.inflate(R.layout.layout_submit_person_authentication, null);
        return parent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        // Only the phone field is prefilled. Unlike the company form, there is no isNew argument
        // and no loading of an earlier submission.
        String phone = getArguments().getString("phone");
        if (!TextUtils.isEmpty(phone))
            phoneNumber.setText(phone);
    }

    private void initView(View view) {
        idCardFace = (ImageView) view.findViewById(R.id.pic_face_id_card);
        idCardBack = (ImageView) view.findViewById(R.id.pic_back_id_card);

        personName = (EditText) view.findViewById(R.id.name_person_authentication);
        personIdCode = (EditText) view.findViewById(R.id.id_code_person_authentication);
        phoneNumber = (EditText) view.findViewById(R.id.edit_number_person_authentication);
        phoneCode = (EditText) view.findViewById(R.id.edit_code_person_authentication);
        getCode = (Button) view.findViewById(R.id.get_phone_code_person_authentication);

        submitAuthentication = (Button) view.findViewById(R.id.submit_person_authentication);

        getCode.setOnClickListener(this);
        submitAuthentication.setOnClickListener(this);

        idCardFace.setOnClickListener(this);
        idCardBack.setOnClickListener(this);

        authMethodRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_auth_method);
        // Registering the listener does not fire it for the current selection, so the ID field
        // keeps the layout's hint until the user switches method.
        authMethodRadioGroup.setOnCheckedChangeListener(this);
    }

    private boolean isAllCompleted() {

        personText = getTextForEditText(personName);
        // Uppercasing with a fixed locale means a lowercase letter typed into the ID number is
        // checked and sent as uppercase, whatever the device language.
        personIdCardText = getTextForEditText(personIdCode).toUpperCase(Locale.US);
        phoneNumberText = getTextForEditText(phoneNumber);
        phoneCodeText = getTextForEditText(phoneCode);

        // Unlike the company form, both photos must have been picked locally. firstPicResult and
        // secPicResult set these path_pic slots.
        if (TextUtils.isEmpty(path_pic[0])) {
            makeToast("请上传您的身份证正面照~");
            return false;
        }
        if (TextUtils.isEmpty(path_pic[1])) {
            makeToast("请上传您的身份证反面照~");
            return false;
        }
        if (TextUtils.isEmpty(personText)) {
            makeToast("姓名不能为空~");
            return false;
        }

        // checkIdCard signals a valid number with null, and any other return is shown as the error
        // text.
        String errorMsg = MyUtils.checkIdCard(personIdCardText);

        if (errorMsg != null) {
            makeToast(errorMsg);
            return false;
        }
        if (TextUtils.isEmpty(phoneNumberText)) {
            makeToast("手机号码不能为空~");
            return false;
        }
        if (TextUtils.isEmpty(phoneCodeText)) {
            makeToast("验证码不能为空~");
            return false;
        }

        return true;
    }

    @Override
    public void submitAuthentication() {
        MobclickAgent.onEvent(getActivity(), "SUBMIT_PERSON_AUTH");

        String url;
        // The ID-card method joins both picture keys into one comma-separated parameter; for
        // example, keys a1 and b2 become a1,b2. The mobile method passes them as two separate
        // parameters.
        if (authMethodRadioGroup.getCheckedRadioButtonId() == R.id.radio_auth_method_id_card) {
            url = SixinApi.buildSubmitPersonAuth(personText, personIdCardText,
                    key_pic[0] + "," + key_pic[1], phoneNumberText, phoneCodeText);
        } else {
            url = SixinApi.buildSubmitMobileAuth(personText, personIdCardText, key_pic[0],
                    key_pic[1], phoneNumberText, phoneCodeText);
        }

        Log.i("authenticationLOG", "submit person authentication");
        // This request is sent as POST explicitly, whereas the company form uses the constructor
        // without a method.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialogIfExists();
                        ErrorMessage errorMessage = GsonSingleton.getInstance()
                                .fromJson(response, ErrorMessage.class);
                        if (errorMessage.isGood()) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(response);
                                // A missing page_url throws JSONException, which is only printed,
                                // so the user stays on this form.
                                String pageUrl = jsonObject.getString("page_url");
                                if (!TextUtils.isEmpty(pageUrl)) {
                                    ((AuthenticationActivity) getActivity()).replaceFragment(
                                            pageUrl, 1);
                                } else {
                                    Log.i("URL_EMPTY", "page url is empty");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            makeToast(errorMessage.errorMessage);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialogIfExists();
                makeToast(error);
            }
        });

        VolleySingleton.getInstance(getContext()).getRequestQueue().add(request);
    }

    private void countDown(final Button button, long millisInFuture, int countDownInterval) {
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long l) {
                // Integer division shows whole seconds left. The listener stays cleared on every
                // tick until onFinish makes this fragment the listener again.
                button.setText("重发验证码 " + l / 1000);
                button.setOnClickListener(null);
            }

            @Override
            public void onFinish() {
                button.setText("获取验证码");
                button.setOnClickListener(SubmitPersonAuthenticationFragment.this);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // A photo tap starts the picker limited to one image, with a different request code for
        // the front and the back.
        if (v == idCardFace) {
            Intent openPic = new Intent(getContext(), PickImageGridActivity.class);
            openPic.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            startActivityForResult(openPic, 296);
        } else if (v == idCardBack) {
            Intent openPic = new Intent(getContext(), PickImageGridActivity.class);
            openPic.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            startActivityForResult(openPic, 297);
        } else if (v == getCode) {
            getMobileCode(phoneNumber.getText().toString());
        } else if (v == submitAuthentication) {
            if (isAllCompleted()) {
                upImages();
            }
        }

    }

    @Override
    public void getMobileCodeFinished() {
        // Locks the code button for 60000 ms with one-second ticks, as in the company form.
        countDown(getCode, 60 * 1000L, 1000);
        makeToast("已成功获取验证码");
    }

    @Override
    public void firstPicResult(Bitmap bitmap, String path) {
        // Keeps the local path in slot 0, which isAllCompleted requires to be non-empty.
        path_pic[0] = path;
        idCardFace.setImageBitmap(bitmap);
    }

    @Override
    public void secPicResult(Bitmap bitmap, String path) {
        path_pic[1] = path;
        idCardBack.setImageBitmap(bitmap);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Starts from the ID-card hint and switches to the mobile-matching hint only for the
        // mobile option, so any other checked id falls back to the ID-card text.
        String text = getString(R.string.hint_input_id_card);
        if (checkedId == R.id.radio_auth_method_mobile) {
            text = getString(R.string.hint_input_id_card_match_mobile);
        }
        personIdCode.setHint(text);
    }

    @Override
    int getAuthType() {
        return 238;
    }
}
