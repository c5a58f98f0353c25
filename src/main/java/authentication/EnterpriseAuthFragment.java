/*
 * Runs the enterprise authentication form: two licence pictures, company and bank details, a phone
 * number and an SMS verification code. onViewCreated binds the views, fills the phone from the
 * arguments and, for an existing user, starts an info request whose EnterpriseInfoResponseListener
 * fills the form later. onClick opens the image picker, asks for a code, or checks every field in
 * a fixed order and caches the values in member fields. submitAuthentication then builds a GET URL
 * from those cached fields and imageUrls. On success it opens the returned page_url; on failure it
 * shows the server message, and request errors go to EnterpriseSubmitErrorListener.
 */
package authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.ui.authentication.CustomNetworkImageView;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.umeng.analytics.MobclickAgent;

import app.db2.ApiUrls;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseAuthFragment extends AuthBaseFragment implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    public CustomNetworkImageView businessLicenseImage;
    public CustomNetworkImageView accountLicenseImage;
    public EditText companyNameInput;
    public EditText creditCodeInput;
    public EditText bankAccountInput;
    public EditText confirmBankAccountInput;
    public EditText bankHeadOfficeInput;
    public EditText bankBranchInput;
    public Button sendCodeButton;
    public EditText mobileCodeInput;
    public Button submitButton;
    /**
     * Set only in the submit branch of onClick and read by submitAuthentication, so the request
     * carries what passed the checks rather than what the views hold later.
     */
    public String companyName;
    public String creditCode;
    public String bankAccount;
    public String confirmBankAccount;
    public String bankHeadOffice;
    public String bankBranch;
    public String phoneNumber;
    public String mobileCode;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        businessLicenseImage = (CustomNetworkImageView) view.findViewById(R.id.iv_business_licence);
        accountLicenseImage = (CustomNetworkImageView) view.findViewById(R.id.iv_account_licence);
        companyNameInput = (EditText) view.findViewById(R.id.et_company_name);
        creditCodeInput = (EditText) view.findViewById(R.id.et_credit_code);
        bankAccountInput = (EditText) view.findViewById(R.id.et_bank_account);
        confirmBankAccountInput = (EditText) view.findViewById(R.id.et_bank_account_confirm);
        bankHeadOfficeInput = (EditText) view.findViewById(R.id.et_bank_head_office);
        bankBranchInput = (EditText) view.findViewById(R.id.et_bank_branch);
        // phoneInput is not declared in this class; it must be assigned here because the send-code
        // and submit branches of onClick read it.
        phoneInput = (EditText) view.findViewById(R.id.et_phone_number);
        sendCodeButton = (Button) view.findViewById(R.id.btn_verfiy_code);
        mobileCodeInput = (EditText) view.findViewById(R.id.et_verify_code);
        submitButton = (Button) view.findViewById(R.id.btn_submit);

        businessLicenseImage.setOnClickListener(this);
        accountLicenseImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The dashed border stays as the placeholder until a picture is picked or loaded from the
        // server.
        businessLicenseImage.setDefaultImageResId(R.drawable.shape_imageview_border_dashed);
        accountLicenseImage.setDefaultImageResId(R.drawable.shape_imageview_border_dashed);

        // getArguments() must not be null, or this line throws. A missing "isNew" counts as true,
        // so no info request is made.
        boolean isNew = getArguments().getBoolean("isNew", true);

        String phone = getArguments().getString("phone");

        // A null or empty "phone" argument leaves the field as the layout defined it.
        if (!TextUtils.isEmpty(phone)){
            phoneInput.setText(phone);
        }
        // Only an existing user triggers the fetch. The response arrives later and sets phoneInput
        // too, so it can replace the phone just set from the arguments.
        if (!isNew){
            // 老用户 登陆获取基本信息
            Uri.Builder builder = ApiUrls.ENTERPRISE_INFO_URI.buildUpon();
            // Uri.Builder percent-encodes each value, so a sign key or ID with reserved characters
            // still forms a valid query.
            String url = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                    .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                    .build().toString();
            EnterpriseInfoResponseListener responseListener = new EnterpriseInfoResponseListener(this);
            EnterpriseInfoFetchErrorListener errorListener = new EnterpriseInfoFetchErrorListener();
            StringRequest stringRequest = new StringRequest(url, responseListener, errorListener);
            // The request is queued and runs asynchronously; failures go to
            // EnterpriseInfoFetchErrorListener, which does nothing, so the form keeps its current
            // contents.
            VolleyManager.getInstance().requestQueue.add(stringRequest);
        }


    }


    @Override
    public final void onVerifyCodeSent() {
        // Each call starts a new 60-second timer with 1-second ticks. While it runs, the timer
        // detaches the button's click listener, so no second code can be requested.
        new EnterpriseVerifyCodeTimer(this, 1000, sendCodeButton).start();
        showToast("\u5df2\u6210\u529f\u83b7\u53d6\u9a8c\u8bc1\u7801");
    }

    @Override
    public final void onClick(View v) {
        // A single listener serves four views, so the clicked view is identified by reference
        // comparison.
        if (v == businessLicenseImage) {
            Intent intent = new Intent(getContext(), PickImageGridActivity.class);
            // The picker is limited to one image per license.
            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            // The two request codes, 296 and 297, let the two licence pickers be told apart when
            // their results return. PersonAuthFragment uses the same pair.
            startActivityForResult(intent, 296);
        } else if (v == accountLicenseImage) {
            Intent intent = new Intent(getContext(), PickImageGridActivity.class);
            intent.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            startActivityForResult(intent, 297);
        } else if (v == sendCodeButton){
            // Only an empty phone is rejected here; the number's format is not checked before
            // verifyCodeHelper sends the code.
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("\u8bf7\u5148\u586b\u5199\u624b\u673a\u53f7\u7801~");
                return;
            }
            verifyCodeHelper.send();
        } else if (v == submitButton){

            // All eight fields are read before any check, so the member fields are overwritten on
            // every submit tap, even one that fails.
            companyName = getInputText(companyNameInput);
            creditCode = getInputText(creditCodeInput);
            bankAccount = getInputText(bankAccountInput);
            confirmBankAccount = getInputText(confirmBankAccountInput);
            bankHeadOffice = getInputText(bankHeadOfficeInput);
            bankBranch = getInputText(bankBranchInput);
            phoneNumber = getInputText(phoneInput);
            mobileCode = getInputText(mobileCodeInput);

            // The checks run in order and stop at the first failure, so only one toast appears.
            // For example, with the company name filled but the credit code and bank fields empty,
            // only the credit-code message shows. The license pictures are not part of this chain.
            boolean inputIsOk = true;
            String msg = "";
            if (TextUtils.isEmpty(companyName)){
                msg = "\u4f01\u4e1a\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(creditCode)){
                msg = "\u4fe1\u7528\u4ee3\u7801/\u6ce8\u518c\u53f7\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(bankAccount)){
                msg = "\u5bf9\u516c\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(confirmBankAccount)){
                msg = "\u8bf7\u518d\u6b21\u8f93\u5165\u4f01\u4e1a\u5bf9\u516c\u94f6\u884c\u8d26\u53f7~";
                inputIsOk = false;
            } else if (!bankAccount.equals(confirmBankAccount)){
                msg = "\u4e24\u6b21\u8f93\u5165\u7684\u94f6\u884c\u8d26\u53f7\u4e0d\u4e00\u81f4~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(bankHeadOffice)){
                msg = "\u5f00\u6237\u603b\u884c\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(bankBranch)){
                msg = "\u5f00\u6237\u652f\u884c\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            } else if (TextUtils.isEmpty(phoneNumber)){
                msg = "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            } else if(TextUtils.isEmpty(mobileCode)){
                msg = "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a~";
                inputIsOk = false;
            }

            if (!inputIsOk) {
                showToast(msg);
                return;
            }
            // Reached only when every check passed and the member fields hold all eight values.
            startSubmit();
        }

    }

    @Override
    public final void submitAuthentication() {
        // The analytics event is recorded before the request is built, so it also counts
        // submissions that later fail.
        MobclickAgent.onEvent(getActivity(), "SUBMIT_COMPANY_AUTH");
        String companyName = this.companyName;
        String creditCode = this.creditCode;
        String bankAccount = this.bankAccount;
        String bankHeadOffice = this.bankHeadOffice;
        String bankBranch = this.bankBranch;
        // Slot 0 is sent as the business licence picture and slot 1 as the account opening license
        // picture. For an existing user, EnterpriseInfoResponseListener fills these slots.
        String picBusinessLicense = imageUrls[0];
        String picAccountLicense = imageUrls[1];
        String phoneNumber = this.phoneNumber;
        String mobileCode = this.mobileCode;
        Uri.Builder builder = ApiUrls.ENTERPRISE_AUTH_URI.buildUpon();
        // Every value, including the sign key, travels in the query string of a GET request, which
        // is why the log line below strips the query.
        String url = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                .appendQueryParameter("company_name", companyName)
                .appendQueryParameter("code_business_licence", creditCode)
                .appendQueryParameter("company_bank_account", bankAccount)
                .appendQueryParameter("company_bank_head_office", bankHeadOffice)
                .appendQueryParameter("company_bank_branch", bankBranch)
                .appendQueryParameter("pic_business_licence", picBusinessLicense)
                .appendQueryParameter("pic_account_opening_license", picAccountLicense)
                .appendQueryParameter("phone_number", phoneNumber)
                .appendQueryParameter("mobile_code", mobileCode)
                .build().toString();
        // Log the endpoint only; the query holds the sign key and personal data
        Logger.log("Authentication", Uri.parse(url).buildUpon().clearQuery().build().toString());
        StringRequest request = new StringRequest(url, new Response.Listener() {
            @Override
            public final void onResponse(Object o) {
                String response = (String) o;
                // The progress indicator is hidden before anything else, so it closes on both the
                // success and the failure path.
                hideProgress();
                // The Gson-parsed ErrorMessage decides success. The raw JSON is parsed again below
                // because page_url is read from it directly.
                ErrorMessage msg = GsonSingleton.getGson().fromJson(response, ErrorMessage.class);
                if (msg.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when page_url is absent. The exception is only printed,
                        // so a successful response without that key leaves the user on the form
                        // with no message.
                        String pageUrl = jsonObject.getString("page_url");
                        if (!TextUtils.isEmpty(pageUrl)) {
                            AuthenticationActivity activity = (AuthenticationActivity) getActivity();
                            activity.showWebPage(2, 1, pageUrl);
                        } else {
                            Logger.log("URL_EMPTY", "page url is empty");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A response not marked successful shows the server's errorMessage and stays
                    // on the form for correction.
                    showToast(msg.errorMessage);
                }
            }
        }, new EnterpriseSubmitErrorListener(EnterpriseAuthFragment.this));
        // Transport errors bypass the listener above and reach EnterpriseSubmitErrorListener,
        // which also hides the progress.
        VolleyManager.getInstance().requestQueue.add(request);
    }

    @Override
    public final void onFirstImageSelected(Bitmap bitmap, String imagePath) {
        // The local path goes into imagePaths slot 0, and the bitmap is shown at once without a
        // network load.
        imagePaths[0] = imagePath;
        businessLicenseImage.setLocalImageBitmap(bitmap);
    }

    @Override
    public final void onSecondImageSelected(Bitmap bitmap, String imagePath) {
        // Slot 1 belongs to the account opening license picture, matching the order used in
        // submitAuthentication.
        imagePaths[1] = imagePath;
        accountLicenseImage.setLocalImageBitmap(bitmap);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        // The view is inflated with no parent.
        return inflater.inflate(R.layout.item_image_authentication, null);
    }

    @Override
    public final int getRequestCode() {
        return 198;
    }
}
