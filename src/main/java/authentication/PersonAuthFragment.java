/*
 * Runs the personal identity authentication form: front and back ID pictures, real name, ID
 * number, phone and an SMS code, plus a radio group for the account type. onClick opens the
 * pickers, asks for a code, or checks the input in a fixed order and caches it in member fields.
 * submitAuthentication reads those fields and imageUrls. The checked radio button chooses one of
 * two endpoints with different parameter names. The response handler opens the returned page_url
 * on success or shows the server message. onCheckedChanged swaps the ID field's hint when the
 * account type changes.
 */
package authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.regex.Pattern;

import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonAuthFragment extends AuthBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Set only in the submit branch of onClick and read by submitAuthentication.
     */
    public String realName;
    public String idCode;
    public String phoneNumber;

    public String verifyCode;
    /**
     * The checked button here chooses the endpoint in submitAuthentication and the ID hint in
     * onCheckedChanged.
     */
    public RadioGroup accountTypeGroup;
    public EditText realNameInput;
    public Button sendCodeButton;
    public Button submitButton;
    public EditText verifyCodeInput;
    public ImageView backImage;
    public ImageView frontImage;
    public EditText idNumberInput;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        frontImage = (ImageView) view.findViewById(R.id.iv_front);
        backImage = (ImageView) view.findViewById(R.id.iv_back);
        realNameInput = (EditText) view.findViewById(R.id.et_real_name);
        idNumberInput = (EditText) view.findViewById(R.id.et_id_number);
        // phoneInput is not declared in this class; onClick reads it for both the code request and
        // the submit check.
        phoneInput = (EditText) view.findViewById(R.id.et_phone_number_person);
        verifyCodeInput = (EditText) view.findViewById(R.id.et_verify_code_person);
        sendCodeButton = (Button) view.findViewById(R.id.btn_verfiy_code_person);
        submitButton = (Button) view.findViewById(R.id.btn_submit_person);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        frontImage.setOnClickListener(this);
        backImage.setOnClickListener(this);

        accountTypeGroup = (RadioGroup) view.findViewById(R.id.rg_account_type);

        // The ID hint changes only when the selection changes; until then the layout's own hint
        // stays.
        accountTypeGroup.setOnCheckedChangeListener(this);

        // getArguments() must not be null, or this line throws; an empty "phone" leaves the field
        // untouched.
        String phone = getArguments().getString("phone");

        if (!TextUtils.isEmpty(phone)){
            phoneInput.setText(phone);
        }
    }

    @Override
    public final void onVerifyCodeSent() {
        // Each call starts a 60-second timer with 1-second ticks, and the timer keeps the button's
        // listener removed while it runs.
        new PersonVerifyCodeTimer(this, 1000, sendCodeButton).start();
        showToast("\u5df2\u6210\u529f\u83b7\u53d6\u9a8c\u8bc1\u7801");
    }

    @Override
    public final void onClick(View v) {
        // One listener serves four views, so the clicked view is found by reference comparison.
        if (v == frontImage) {
            Intent intent = new Intent(getContext(), PickImageGridActivity.class);
            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            // The same request codes as in EnterpriseAuthFragment; 296 is used for the front
            // picture and 297 for the back.
            startActivityForResult(intent, 296);
        } else if (v == backImage) {
            Intent intent = new Intent(getContext(), PickImageGridActivity.class);
            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            startActivityForResult(intent, 297);
        } else if (v == sendCodeButton) {

            // Only an empty phone is rejected before verifyCodeHelper sends the code.
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("\u8bf7\u5148\u586b\u5199\u624b\u673a\u53f7\u7801~");
                return;
            }
            verifyCodeHelper.send();

        } else if (v == submitButton) {

            realName = getInputText(realNameInput);
            // Locale.US keeps upper-casing independent of the device language. A trailing
            // lowercase x becomes X here, so the pattern below meets only uppercase.
            idCode = getInputText(idNumberInput).toUpperCase(Locale.US);
            phoneNumber = getInputText(phoneInput);
            verifyCode = getInputText(verifyCodeInput);

            // The checks run in order: front picture, back picture, name, ID number, phone, code.
            // The first failure sets the only message shown.
            boolean inputIsOk = true;
            String msg = "";

            // The pictures are checked through imagePaths, the local paths set by the picker
            // callbacks, not through imageUrls.
            if (TextUtils.isEmpty(imagePaths[0])) {
                msg = "\u8bf7\u4e0a\u4f20\u60a8\u7684\u8eab\u4efd\u8bc1\u6b63\u9762\u7167~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(imagePaths[1])) {
                msg = "\u8bf7\u4e0a\u4f20\u60a8\u7684\u8eab\u4efd\u8bc1\u53cd\u9762\u7167~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(realName)) {
                msg = "\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            } else {
                // ID number check: 17 digits followed by a digit or X
                if (TextUtils.isEmpty(idCode)) {
                    msg = "\u8eab\u4efd\u8bc1\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a~";
                } else if (idCode.length() != 18) {
                    msg = "\u8bf7\u68c0\u67e5\u8eab\u4efd\u8bc1\u53f7\u7684\u957f\u5ea6";
                } else if (Pattern.matches("\\d{17}(\\d|X|x)", idCode)) {
                    // A null message marks the ID as valid. None of the ID branches change
                    // inputIsOk; a non-null message is turned into a failure below.
                    msg = null;
                } else {
                    msg = "\u8bf7\u68c0\u67e5\u8eab\u4efd\u8bc1\u53f7\u7684\u683c\u5f0f";
                }
                if (msg == null) {
                    if (TextUtils.isEmpty(phoneNumber)) {
                        msg = "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a~";
                        inputIsOk = false;
                    } else if (TextUtils.isEmpty(verifyCode)) {
                        msg = "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a~";
                        inputIsOk = false;
                    }
                } else {
                    // Any ID failure ends up here, so its message is the one shown.
                    inputIsOk = false;
                }
            }
            if (!inputIsOk) {
                showToast(msg);
                return;
            }

            // Reached only when every check passed and the member fields are filled.
            startSubmit();
        }
    }

    @Override
    public final void submitAuthentication() {
        // The analytics event is recorded before the request, so it also counts submissions that
        // later fail.
        MobclickAgent.onEvent(getActivity(), "SUBMIT_PERSON_AUTH");
        String url;
        // Only the factory-worker button selects the worker endpoint. Any other choice, including
        // none checked (-1), goes to the personal endpoint.
        if (accountTypeGroup.getCheckedRadioButtonId() == R.id.rb_factory_worker) {
            String realName = this.realName;
            String idCode = this.idCode;
            // The worker endpoint takes both pictures in one comma-joined value; for example,
            // a.jpg and b.jpg are sent as a.jpg,b.jpg.
            String pic = imageUrls[0] + "," + imageUrls[1];
            String phoneNumber = this.phoneNumber;
            String verifyCode = this.verifyCode;
            Uri.Builder builder = ApiUrls.WORKER_AUTH_URI.buildUpon();
            url = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                    .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                    .appendQueryParameter("real_name", realName)
                    .appendQueryParameter("id_code", idCode)
                    .appendQueryParameter("pic_id_card", pic)
                    .appendQueryParameter("phone_number", phoneNumber)
                    .appendQueryParameter("mobile_code", verifyCode)
                    .build().toString();
        } else {
            String realName = this.realName;
            String idCode = this.idCode;
            String pic1 = imageUrls[0];
            String pic2 = imageUrls[1];
            String phoneNumber = this.phoneNumber;
            String verifyCode = this.verifyCode;
            // The personal endpoint sends the same data under different parameter names, with the
            // two pictures as separate values.
            Uri.Builder builder = ApiUrls.PERSONAL_AUTH_URI.buildUpon();
            url = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                    .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                    .appendQueryParameter("name", realName)
                    .appendQueryParameter("idcard", idCode)
                    .appendQueryParameter("idpic1", pic1)
                    .appendQueryParameter("idpic2", pic2)
                    .appendQueryParameter("mobilephone", phoneNumber)
                    .appendQueryParameter("code", verifyCode)
                    .build().toString();
        }

        // Log the endpoint only; the query holds the sign key and personal data
        Log.i("authenticationLOG", Uri.parse(url).buildUpon().clearQuery().build().toString());
        StringRequest request = new StringRequest(url, new Response.Listener() {
            @Override
            public final void onResponse(Object o) {
                String response = (String) o;
                // The progress indicator is hidden first, so it closes on both the success and the
                // failure path.
                hideProgress();
                ErrorMessage msg = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                if (msg.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when page_url is missing. The exception is only
                        // printed, so a successful response without it leaves the form on screen
                        // with no message.
                        String pageUrl = jsonObject.getString("page_url");
                        if (!TextUtils.isEmpty(pageUrl)) {
                            AuthenticationActivity activity = (AuthenticationActivity) getActivity();
                            activity.showWebPage(1, 1, pageUrl);
                        } else {
                            Log.i("URL_EMPTY", "page url is empty");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A response not marked successful shows the server's errorMessage and keeps
                    // the form for correction.
                    showToast(msg.errorMessage);
                }
            }
        }, new PersonSubmitErrorListener(PersonAuthFragment.this));
        // Transport errors go to PersonSubmitErrorListener, which hides the progress and shows the
        // error.
        VolleyManager.getInstance().requestQueue.add(request);
    }

    @Override
    public final void onFirstImageSelected(Bitmap bitmap, String imagePath) {
        // The local path is kept in slot 0, which the submit check requires before it looks at any
        // text field.
        imagePaths[0] = imagePath;
        frontImage.setImageBitmap(bitmap);
    }

    @Override
    public final void onSecondImageSelected(Bitmap bitmap, String imagePath) {
        // Slot 1 holds the back picture and is checked right after the front one.
        imagePaths[1] = imagePath;
        backImage.setImageBitmap(bitmap);
    }

    @Override
    public final int getRequestCode() {
        return 238;
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.item_info_authentication, null);
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The personal hint is the default; only the officer button replaces it, so the
        // factory-worker choice also gets the personal hint.
        String hint = getString(R.string.personal_info_hint);
        if (checkedId == R.id.rb_officer) {
            hint = getString(R.string.officer_id_hint);
        }
        idNumberInput.setHint(hint);
    }
}
