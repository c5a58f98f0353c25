/*
 * Drives the company verification form. It collects a company name, licence code, a bank account
 * typed twice, the bank head office and branch, a phone number, an SMS code, and two pictures
 * picked through PickImageGridActivity. Tapping submit runs isAllCompleted, which copies the
 * fields into member strings and stops at the first empty or mismatched one; only when it passes
 * is upImages called. submitAuthentication builds its request from those strings and the key_pic
 * slots, so it relies on isAllCompleted having run. When the arguments mark the form as not new,
 * getInformation first fills the fields and pictures from the server. A successful submission
 * hands the returned page URL to AuthenticationActivity.
 */
package com.mivovio.sixin.ui.authentication;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.pickimage.PickImageGridActivity;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCompanyAuthenticationFragment extends BaseAuthenticationFragment implements View.OnClickListener {

    private View parent;
    private CustomNetworkImageView businessLicence;
    private CustomNetworkImageView theOpen;
    private EditText companyName, licenceCode, bankAccount, reBankAccount, headBank, bodyBank;
    private EditText phoneNumber, phoneCode;
    private Button getCode, submit;
    /**
     * isAllCompleted fills these strings on each submit tap and submitAuthentication reads them,
     * so they hold null or stale values until validation has run.
     */
    private String licenceCodeText;
    private String accountBank;
    private String reAccountBank;
    private String nameHeadBank;
    private String nameBodyBank;
    private String phoneNumbers;
    private String phoneCodes;
    private String name;

    @Override
    public View setContentView(LayoutInflater inflater) {
        // The layout is inflated without a parent view group, and its root is kept in parent as
        // well as returned.
        parent = inflater.inflate(R.layout.layout_submit_company_authentication, null);
        return parent;
    }

    @Override
    public void firstPicResult(Bitmap bitmap, String path) {
        // Stores the local path of the first picked image in slot 0 of the shared path_pic array
        // and shows the bitmap in the licence view. secPicResult does the same for slot 1.
        path_pic[0] = path;
        businessLicence.setLocalImageBitmap(bitmap);
    }

    @Override
    public void secPicResult(Bitmap bitmap, String path) {
        path_pic[1] = path;
        theOpen.setLocalImageBitmap(bitmap);
    }

    @Override
    public void submitAuthentication() {
        MobclickAgent.onEvent(getActivity(), "SUBMIT_COMPANY_AUTH");

        // The repeated account field is not sent; only accountBank goes into the URL, and
        // validation has already checked it equals the repeat. Slot 0 of key_pic belongs to the
        // business licence picture and slot 1 to the second picture, the same order getInformation
        // uses when it fills them.
        String url = SixinApi.buildSubmitEnterpriseAuth(name, licenceCodeText, accountBank, nameHeadBank, nameBodyBank
                , key_pic[0], key_pic[1], phoneNumbers, phoneCodes);
        Logg.i("Authentication", "submit company authentication");

        BaseStringRequest request = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed first on both the success and error paths, so it closes
                // whatever the server answers.
                dismissProgressDialogIfExists();
                // The body is parsed twice. Gson reads the status into ErrorMessage, and only on
                // success is the raw string parsed again with JSONObject to pull out page_url.
                ErrorMessage errorMessage = GsonSingleton.getInstance().fromJson(response, ErrorMessage.class);
                if (errorMessage.isGood()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // getString throws JSONException when page_url is absent, and the catch
                        // below only prints it, so the form stays on screen.
                        String pageUrl = jsonObject.getString("page_url");
                        if (!TextUtils.isEmpty(pageUrl))
                            ((AuthenticationActivity) getActivity()).replaceFragment(pageUrl, 2);
                        else
                            Logg.i("URL_EMPTY", "page url is empty");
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

        // The request joins the app-wide Volley queue, which delivers both listeners on the main
        // thread, so they can touch views directly.
        VolleySingleton.getInstance(getContext()).getRequestQueue().add(request);
    }

    @Override
    public void getMobileCodeFinished() {
        // Locks the code button for 60 * 1000L = 60000 ms, with a tick every 1000 ms.
        countDown(getCode, 60 * 1000L, 1000);
        makeToast("已成功获取验证码");
    }

    private void countDown(final Button button, long millisInFuture, int countDownInterval) {
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long l) {
                // Integer division shows whole seconds left; for example, 42750 ms remaining
                // displays 42. Clearing the listener on each tick keeps the button inert until
                // onFinish makes this fragment its listener again.
                button.setText("重发验证码 " + l/1000);
                button.setOnClickListener(null);
            }
            @Override
            public void onFinish() {
                button.setText("获取验证码");
                button.setOnClickListener(SubmitCompanyAuthenticationFragment.this);
            }
        }.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // isNew defaults to true when the argument is missing, so only an explicit false loads the
        // earlier submission. getArguments() must not return null here.
        boolean isNew = getArguments().getBoolean("isNew", true);
        String phone = getArguments().getString("phone");
        if (!TextUtils.isEmpty(phone))
            phoneNumber.setText(phone);

        if (!isNew) {
            // This runs after the phone argument has been applied. The request answers
            // asynchronously, so the server's phone number then replaces the one from the
            // arguments.
            getInformation();
        }
    }

    private void getInformation() {
        BaseStringRequest request = new BaseStringRequest(SixinApi.buildGetEnterpriseSubmitedInfo(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        com.mivovio.sixin.ui.authentication.EnterpriseAuthInfo authInfo = GsonSingleton.getInstance()
                                .fromJson(response, EnterpriseAuthInfo.class);
                        if (authInfo.isGood()) {
                            EnterpriseInfo info = authInfo.getEnterpriseInfo();
                            ImageLoader imageLoader = VolleySingleton.getInstance(getContext()).getImageLoader();
                            String pic1 = info.getPicBusinessLicence();
                            String pic2 = info.getPicAccountOpeningLicense();

                            // A picture slot is filled only when the server returns a key for it.
                            // The placeholder stays as the default while the remote image loads,
                            // and the key goes into key_pic, the slot submitAuthentication sends.
                            if (!TextUtils.isEmpty(pic1)) {
                                businessLicence.setDefaultImageResId(R.drawable.add_pic);
                                businessLicence.setImageUrl(SixinApi.buildPhotoUrl(pic1), imageLoader);
                                key_pic[0] = pic1;
                            }
                            if (!TextUtils.isEmpty(pic2)) {
                                theOpen.setDefaultImageResId(R.drawable.add_pic);
                                theOpen.setImageUrl(SixinApi.buildPhotoUrl(pic2), imageLoader);
                                key_pic[1] = pic2;
                            }

                            // reBankAccount is not prefilled, so the user must type the account a
                            // second time before isAllCompleted passes.
                            companyName.setText(info.getCompanyName());
                            licenceCode.setText(info.getCodeBusinessLicence());
                            bankAccount.setText(info.getCompanyBankAccount());
                            headBank.setText(info.getCompanyBankHeadOffice());
                            bodyBank.setText(info.getCompanyBankBranch());
                            phoneNumber.setText(info.getPhoneNumber());
                        } else {
                            makeToast(authInfo.getErrorMsg());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        VolleySingleton.getInstance(getContext()).getRequestQueue().add(request);
    }

    private void initView(View view) {
        businessLicence = (CustomNetworkImageView) view.findViewById(R.id.pic_business_licence);
        theOpen = (CustomNetworkImageView) view.findViewById(R.id.pic_the_opening);
        companyName = (EditText) view.findViewById(R.id.company_name_auth);
        licenceCode = (EditText) view.findViewById(R.id.licence_code_auth);
        bankAccount = (EditText) view.findViewById(R.id.bank_account_open_auth);
        reBankAccount = (EditText) view.findViewById(R.id.re_bank_account_open_auth);
        headBank = (EditText) view.findViewById(R.id.head_bank_auth);
        getCode = (Button) view.findViewById(R.id.get_phone_code_company_authentication);
        bodyBank = (EditText) view.findViewById(R.id.body_bank_auth);
        phoneNumber = (EditText) view.findViewById(R.id.edit_number_company_authentication);
        phoneCode = (EditText) view.findViewById(R.id.edit_code_company_authentication);
        submit = (Button) view.findViewById(R.id.submit_company_authentication);

        businessLicence.setOnClickListener(this);
        theOpen.setOnClickListener(this);
        getCode.setOnClickListener(this);
        submit.setOnClickListener(this);

        businessLicence.setDefaultImageResId(R.drawable.add_pic);
        theOpen.setDefaultImageResId(R.drawable.add_pic);
    }

    /**
     * Reads every field first, then checks them in screen order. It stops at the first failure
     * with one toast for it. The pictures are not checked here.
     */
    private boolean isAllCompleted() {

        name = getTextForEditText(companyName);
        licenceCodeText = getTextForEditText(licenceCode);
        accountBank = getTextForEditText(bankAccount);
        reAccountBank = getTextForEditText(reBankAccount);
        nameHeadBank = getTextForEditText(headBank);
        nameBodyBank = getTextForEditText(bodyBank);
        phoneNumbers = getTextForEditText(phoneNumber);
        phoneCodes = getTextForEditText(phoneCode);

        if (TextUtils.isEmpty(name)) {
            makeToast("企业名称不能为空~");
            return false;
        }
        if (TextUtils.isEmpty(licenceCodeText)) {
            makeToast("信用代码/注册号不能为空~");
            return false;
        }
        if (TextUtils.isEmpty(accountBank)) {
            makeToast("对公账号不能为空~");
            return false;
        }
        // The empty check on the repeat comes before the equality check, so an empty second field
        // gets its own message instead of the mismatch one.
        if (TextUtils.isEmpty(reAccountBank)) {
            makeToast("请再次输入企业对公银行账号~");
            return false;
        }
        if (!accountBank.equals(reAccountBank)) {
            makeToast("两次输入的银行账号不一致~");
            return false;
        }
        if (TextUtils.isEmpty(nameHeadBank)) {
            makeToast("开户总行不能为空~");
            return false;
        }
        if (TextUtils.isEmpty(nameBodyBank)) {
            makeToast("开户支行不能为空~");
            return false;
        }
        if (TextUtils.isEmpty(phoneNumbers)) {
            makeToast("手机号码不能为空~");
            return false;
        }
        if (TextUtils.isEmpty(phoneCodes)) {
            makeToast("验证码不能为空~");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, but only one can match because v is a single view. Each picture
        // view opens the picker limited to one image, with its own request code.
        if (v == businessLicence) {
            Intent openPic = new Intent(getContext(), PickImageGridActivity.class);
            openPic.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            startActivityForResult(openPic, 296);
        }
        if (v == theOpen) {
            Intent openPic = new Intent(getContext(), PickImageGridActivity.class);
            openPic.putExtra("EXTRA_MAX_IMAGE_COUNT", 1);
            startActivityForResult(openPic, 297);
        }

        if (v == getCode) {
            getMobileCode(phoneNumber.getText().toString());
        }

        // Nothing is uploaded or sent unless every field passes validation.
        if (v == submit) {
            if (isAllCompleted())
                upImages();
        }
    }

    @Override
    int getAuthType() {
        return 198;
    }
}
