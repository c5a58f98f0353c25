/*
 * Shows one enquiry's detail page in an embedded web view and controls an apply button according
 * to a permission check from the server. The static starters record where the screen was opened
 * from as EXTRA_SOURCE: 1 from the express path, 3 from the processing list, and absent (read as
 * 0) from the Enquiry-based starter. onCreate loads the page and the user's authentication info,
 * and each onStart asks the server for apply permission. onFinish copies that answer into the
 * activity's fields, and apply() reads those fields on click to show a GarmentDialog, show a
 * toast, or move on to ApplyEnquiryActivity through ContinueApply. Only source 0 waits for a
 * result and passes the applied enquiry id back to its caller.
 */
package com.mivovio.sixin.ui.enquiry;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import app.db.UserTable;
import meldatra.ExpressEnquiryApplyTable;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import app.db2.ApiUrls;
import app.db2.SessionStore;
import app.db2.UserDatabaseHelper;
import app.ui.dialogs.ResultListener;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.ui.authentication.model.InfoAuthentication;
import com.mivovio.sixin.ui.authentication.SelectAuthenticationActivity;
import com.mivovio.sixin.ui.authentication.model.UserAuthentication;
import app.fragment.BaseActivity;
import com.mivovio.sixin.ui.dialog.GarmentDialog;
import app.enquiry.processing.EnquiryListAdapter;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;
import com.mivovio.sixin.ui.user.MyCompanyInfoActivity;
import com.mivovio.sixin.ui.user.OrderScheduleActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;
import app.policy.Logger;
import app.sixin.util.ToastHelper;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import app.network.StringRequest;
import app.network.VolleyManager;
import com.mivovio.sixin.webclient.model.GetApplyEnquiryPermissionResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryDetailsActivity extends BaseActivity implements ResultListener{

    /**
     * Button action codes. The dialog listeners in apply() compare button_type against these same
     * numbers as literals.
     */
    public final static int UPDATE_SCHEDULE_RECENTLY = 5;   // 更新近期档期
    public final static int IMMEDIATELY_RENEWAL = 1;    // 立即续费
    public final static int IMMEDIATELY_REAL_NAME_AUTHENTICATION = 2;    // 立即实名认证
    public final static int IMMEDIATELY_UPGRADED_MEMBER = 3; // 立即升级会员
    public final static int OPEN_COMPANIES_BOOTH = 4;   // 开通公司展位
    public final static int MODIFY_ENTERPRISE_INFORMATION = 6;  // 完善企业信息，才能查询或者获取订单推荐
    public final static int CONTINUE_APPLY_ORDER = 7; // 取消按钮
    public final static int CANCEL = 8; // 取消
    public final static int PAY_FOR_ENQUIRY = 9;// 购买询价单
    private static final String TAG = EnquiryDetailsActivity.class.getSimpleName();
    private static final int REQUEST_CODE_APPLY_ENQUIRY = 100;
    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";
    public static final String EXTRA_ENQUIRY_DESCRIPTION = "EXTRA_ENQUIRY_DESCRIPTION";
    public static final String EXTRA_ENQUIRY_MEMBER_ID = "EXTRA_ENQUIRY_MEMBER_ID";
    private static final String EXTRA_ENQUIRY_MEMBER = "EXTRA_ENQUIRY_MEMBER";
    private static final String EXTRA_ENQUIRY = "EXTRA_ENQUIRY";
    private static final String EXTRA_PROCESSING_ENQUIRY = "EXTRA_PROCESSING_ENQUIRY";
    // 是否有权限进行查询获取
    private int mApplyPermission;
    // 权限界面类型 1 为dialog， 0 为toast
    private int permissionType;
    private String permissionTitle;
    private String mNoPermissionReason;
    private String[] permissionContent;
    /**
     * Filled from the permission_action array in onFinish. apply() shows a two-button dialog only
     * when button2Title is non-empty.
     */
    private int button1Type;
    private String button1Title;
    private int button2Type;
    private String button2Title;
    private String button1Url;
    private String button2Url;


    public static final String TAG_DIALOG_CONTACT_INFO = "TAG_DIALOG_CONTACT_INFO";
    private static final String TAG_GET_APPLY_ENQUIRY_PERMISSION = "TAG_GET_APPLY_ENQUIRY_PERMISSION";

    private Button mApplyButton;
    public int mEnquiryId;

    // The permission request in flight; an answer to an older one is ignored.
    private Request mGetApplyEnquiryPermissionWorker;

    /**
     * Looks up a local apply record for this enquiry. If there is one, the user sees their earlier
     * application instead of this screen. The context is cast to ContextWrapper on that branch, so
     * callers must pass one (an Activity is one), or the cast throws. The own-enquiry check only
     * runs on the already-applied branch; on the other branch apply() catches it later.
     */
    public static void startFromExpress(int enquiryId, String enquiryDescription, int enquiryMemberId, Context context) {
        if (ExpressEnquiryApplyTable.getInstance().getByEnquiryId(enquiryId) != null) {
            // ensure not apply self
            if (enquiryMemberId == SixinApplication.instance.getUserId()) {
                ToastHelper.getInstance().show(context, context.getString(R.string.toast_cannot_apply_your_own_enquiry));
                return;
            }

            // already applied enquiry start appliedEnquiryDetailsAct
            MyAppliedEnquiryDetailActivity.start(enquiryId, 1, (android.content.ContextWrapper) context, enquiryDescription, null);
        } else {
            // not applied start enquiryDetailsAct
            Intent intent = new Intent(context, EnquiryDetailsActivity.class);
            intent.putExtra(EXTRA_ENQUIRY_ID, enquiryId);
            intent.putExtra(EXTRA_ENQUIRY_DESCRIPTION, enquiryDescription);
            intent.putExtra(EXTRA_ENQUIRY_MEMBER_ID, enquiryMemberId);
            // Source 1 makes onCreate clear the express read mark and makes ContinueApply launch
            // the apply screen without waiting for a result.
            intent.putExtra("EXTRA_SOURCE", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Opens from the processing list as source 3 and passes the ProcessingEnquiry on so
     * ContinueApply can hand it to ApplyEnquiryActivity.
     */
    public static void start(Context context, EnquiryListAdapter.ProcessingEnquiryItem enquiryUserPair) {
        Intent intent = new Intent(context, EnquiryDetailsActivity.class);
        ProcessingEnquiry enquiry = enquiryUserPair.enquiry;
        User user = enquiryUserPair.user;
        intent.putExtra(EXTRA_ENQUIRY_ID, enquiry.mEnquiryId);
        intent.putExtra(EXTRA_ENQUIRY_DESCRIPTION, enquiry.mDescription);
        intent.putExtra(EXTRA_ENQUIRY_MEMBER_ID, user.getId());
        intent.putExtra(EXTRA_ENQUIRY_MEMBER, user);
        intent.putExtra("EXTRA_SOURCE", 3);
        intent.putExtra(EXTRA_PROCESSING_ENQUIRY, enquiry);
        context.startActivity(intent);
    }


    /**
     * Puts no EXTRA_SOURCE, so getSource() returns 0. ContinueApply then starts the apply screen
     * for a result, and onActivityResult sends the enquiry id back to this caller. When fragment
     * is non-null, the result goes to that fragment rather than to activity.
     */
    public static void start(Activity activity, Fragment fragment, Enquiry enquiry, int memberId, @Nullable User user, int requestCode) {
        Intent intent = new Intent(activity, EnquiryDetailsActivity.class);
        intent.putExtra(EXTRA_ENQUIRY_ID, enquiry.getEnquiryId());
        intent.putExtra(EXTRA_ENQUIRY_DESCRIPTION, enquiry.getDescription());
        intent.putExtra(EXTRA_ENQUIRY_MEMBER_ID, memberId);
        intent.putExtra(EXTRA_ENQUIRY_MEMBER, user);
        intent.putExtra(EXTRA_ENQUIRY, enquiry);

        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_details);
        // queue must be set before getInfoAuthentication() runs, because that method adds its
        // request to it.
        queue = VolleyManager.getInstance().requestQueue;
        getInfoAuthentication();
        MobclickAgent.onEvent(this, "INTO_ENQUIRY_DETAILS");
        mEnquiryId = getIntent().getIntExtra(EXTRA_ENQUIRY_ID, 0);

        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the web view fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String url = ApiUrls.enquiryDetailUrl(mEnquiryId);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, SimpleWebViewFragment.newInstance(url, false))
                    .commit();
        }

        mApplyButton = (Button) findViewById(R.id.button_apply);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        // The button stays disabled until onFinish has a successful permission answer, so apply()
        // never runs on default field values from a fresh start.
        mApplyButton.setEnabled(false);

        if (getSource() == 1) {
            clearEnquiryExpressReadStatus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the request until after the current main-thread message. Because this runs in every onStart, permissions are fetched again on return from the
        // upgrade, authentication or schedule screens.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getApplyPermission(userId, signKey, mEnquiryId);
            }
        });
    }

    /**
     * Each call sends a new request. The raw response string is passed to onFinish unparsed.
     */
    private void getApplyPermission(int userId, String signKey, final int targetId) {
        String url = ApiUrls.apiHost.buildUpon().appendEncodedPath("enquiry/get_apply_permission")
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("enquiry_id", Integer.toString(targetId)).build().toString();
        final StringRequest[] request = new StringRequest[1];
        request[0] = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onFinish(request[0], response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(request[0], error);
            }
        });
        mGetApplyEnquiryPermissionWorker = request[0];
        queue.add(request[0]);
    }

    private int getSource() {
        // Missing extra reads as 0, the source of the Enquiry-based starter.
        return getIntent().getIntExtra("EXTRA_SOURCE", 0);
    }

    private void apply() {
        // Defaults to -1 when the extra is absent. Equal to userId means the enquiry is the user's
        // own, and nothing else happens.
        final int memberId = getIntent().getIntExtra(EXTRA_ENQUIRY_MEMBER_ID, -1);
        if (memberId == userId) {
            showToast(getString(R.string.toast_cannot_apply_your_own_enquiry));
            return;
        }

        // Saves the enquiry owner, when one was passed, into the current user's database before
        // any path to the apply screen.
        ensureUserInDatabase();
        Logger.d(TAG, "permission: " + mApplyPermission + ", reason: " + mNoPermissionReason);
        // The dialog and its button codes come entirely from the last permission answer. For
        // example, a permission_action array with two entries sets both button titles, so the
        // two-button dialog is built.
        if (permissionType == 1) {
            if (!TextUtils.isEmpty(button2Title)) {
                new GarmentDialog(this, permissionTitle, permissionContent, button1Title, button1Type, button1Url, button2Title, button2Type, button2Url).setOnDiaLogListener(new GarmentDialog.OnDialogListener() {
                    @Override
                    public void dialogListener(int position, int button_type, String url, DialogInterface dialog) {
                        // Types 1, 3 and 9 all open the service page. An unknown type opens the
                        // URL supplied with the button if there is one; otherwise a toast says the
                        // app version is too old and the dialog closes.
                        if (button_type == 1 || button_type == 3) {
                            SimpleWebViewActivityTwo.start(EnquiryDetailsActivity.this, ApiUrls.serviceBaseUrl(), false);
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_UPGRADE_IN_POPWIN");
                        } else if (button_type == 2) {      //跳转去实名认证
                            gotoAuthentication();
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_REAL_NAME_AUTH_IN_POPWIN");
                        } else if (button_type == 4) {      //开通公司展位
                            SimpleWebViewActivityTwo.start(EnquiryDetailsActivity.this, ApiUrls.companyRegisterUrl(), false);
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_OPEN_COMPANIES_BOOTH_IN_POPWIN");
                        } else if (button_type == 5) {    //完善档期
                            startActivity(new Intent(EnquiryDetailsActivity.this, OrderScheduleActivity.class).putExtra(EXTRA_ENQUIRY_ID, mEnquiryId));
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_UPDATE_SCHEDULE_IN_POPWIN");
                        } else if (button_type == 6) {      //跳转完善企业信息页面
                            startActivity(new Intent(EnquiryDetailsActivity.this, MyCompanyInfoActivity.class));
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_MODIFY_ENTERPRISE_INFORMATION_IN_POPWIN");
                        } else if (button_type == 7) {    //取消,直接去报价
                            // Type 7 skips the suggested step and goes straight to the apply
                            // screen.
                            ContinueApply(memberId);
                        } else if (button_type == 8) {      //取消
                            dialog.dismiss();
                        } else if (button_type == 9) {      //直接前往购买询价单页面
                            SimpleWebViewActivityTwo.start(EnquiryDetailsActivity.this, ApiUrls.serviceBaseUrl(), false);
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_CYJ_UPGRADE_INPOPWIN");
                        } else if (!TextUtils.isEmpty(url)) {
                            SimpleWebViewActivityTwo.startWithOptions(EnquiryDetailsActivity.this, url, false, true, 0, -1);
                        } else {
                            showToast("版本过旧，无法执行该操作，请升级版本~");
                            dialog.dismiss();
                        }
                    }
                }).showDialog();
            } else {
                // The single-button dialog's listener handles the same codes in the same way as
                // the two-button one.
                new GarmentDialog(this, permissionTitle, permissionContent, button1Title, button1Type, button1Url).setOnDiaLogListener(new GarmentDialog.OnDialogListener() {
                    @Override
                    public void dialogListener(int position, int button_type, String url, DialogInterface dialog) {
                        if (button_type == 1 || button_type == 3) {
                            SimpleWebViewActivityTwo.start(EnquiryDetailsActivity.this, ApiUrls.serviceBaseUrl(), false);
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_UPGRADE_IN_POPWIN");
                        } else if (button_type == 2) {      //跳转去实名认证
                            gotoAuthentication();
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_REAL_NAME_AUTH_IN_POPWIN");
                        } else if (button_type == 4) {      //开通公司展位
                            SimpleWebViewActivityTwo.start(EnquiryDetailsActivity.this, ApiUrls.companyRegisterUrl(), false);
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_OPEN_COMPANIES_BOOTH_IN_POPWIN");
                        } else if (button_type == 5) {    //完善档期
                            startActivity(new Intent(EnquiryDetailsActivity.this, OrderScheduleActivity.class).putExtra(EXTRA_ENQUIRY_ID, mEnquiryId));
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_UPDATE_SCHEDULE_IN_POPWIN");
                        } else if (button_type == 6) {      //跳转完善企业信息页面
                            startActivity(new Intent(EnquiryDetailsActivity.this, MyCompanyInfoActivity.class));
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_MODIFY_ENTERPRISE_INFORMATION_IN_POPWIN");
                        } else if (button_type == 7) {    //取消,跳过信息完善页，直接去报价
                            ContinueApply(memberId);
                        } else if (button_type == 8) {      // 取消，dialog消失
                            dialog.dismiss();
                        } else if (button_type == 9) {
                            SimpleWebViewActivityTwo.start(EnquiryDetailsActivity.this, ApiUrls.serviceBaseUrl(), false);
                            MobclickAgent.onEvent(EnquiryDetailsActivity.this, "CLICK_CYJ_UPGRADE_INPOPWIN");
                        } else if (!TextUtils.isEmpty(url)) {
                            SimpleWebViewActivityTwo.startWithOptions(EnquiryDetailsActivity.this, url, false, true, 0, -1);
                        } else {
                            showToast("版本过旧，无法执行该操作，请升级版本~");
                            dialog.dismiss();
                        }
                    }
                }).showDialog();
            }
        } else {
            // Used when permissionType is not 1. Only 0 continues to apply; 1 and 3 show fixed
            // toasts; 100 shows the server's reason; values not listed do nothing.
            switch (mApplyPermission) {
                case 0:
                    ContinueApply(memberId);
                    break;
                case 1:
                    showToast(getString(R.string.toast_your_account_type_can_not_get_the_dating));
                    break;
                case 3:
                    showToast(getString(R.string.toast_yout_have_not_schedule));
                    break;
                case 100:
                    showToast(mNoPermissionReason);
                    break;
                case 2:
                    if ("".equals(mNoPermissionReason) || mNoPermissionReason == null) {
                        showToast(mNoPermissionReason);
                    } else {

                        String url = "https://www.orders.example/app_qx/company/get_order_authority";

                        SimpleWebViewActivityTwo.startWithOptions(this, url, false, true, 0, -1);
                    }
                    break;
            }

        }
    }

    /**
     * The source chooses how the apply screen starts. Source 0 passes the serialized Enquiry and
     * waits for REQUEST_CODE_APPLY_ENQUIRY. Other sources pass id, member, description and source
     * as separate extras, and no result comes back.
     */
    public void ContinueApply(int memberId) {
        MobclickAgent.onEvent(EnquiryDetailsActivity.this, "ENQUIRY_DETAIL_CLICK_APPLY_ENQUIRY_BUTTON");

        // 继续询价
        if (getSource() == 0) {
            Logger.d(TAG, "source other, enquiry: " + getIntent().getSerializableExtra(EXTRA_ENQUIRY));
            ApplyEnquiryActivity.startForResult(EnquiryDetailsActivity.this,
                    (Enquiry) getIntent().getSerializableExtra(EXTRA_ENQUIRY), REQUEST_CODE_APPLY_ENQUIRY);
        } else {
            Intent applyEnquiryIntent = new Intent(EnquiryDetailsActivity.this, ApplyEnquiryActivity.class);
            applyEnquiryIntent.putExtra(EXTRA_ENQUIRY_ID, mEnquiryId);
            applyEnquiryIntent.putExtra("EXTRA_MEMBER_ID", memberId);
            applyEnquiryIntent.putExtra(EXTRA_ENQUIRY_DESCRIPTION,
                    getIntent().getStringExtra(EXTRA_ENQUIRY_DESCRIPTION));
            applyEnquiryIntent.putExtra("EXTRA_SOURCE", getSource());
            // Only source 3 carries a ProcessingEnquiry, so the extra is forwarded only when
            // present.
            if (getIntent().hasExtra(EXTRA_PROCESSING_ENQUIRY)) {
                applyEnquiryIntent.putExtra(EXTRA_PROCESSING_ENQUIRY,
                        getIntent().getSerializableExtra(EXTRA_PROCESSING_ENQUIRY));
            }
            startActivity(applyEnquiryIntent);
        }
    }

    private void ensureUserInDatabase() {
        if (getIntent().hasExtra(EXTRA_ENQUIRY_MEMBER)) {
            User user = getIntent().getParcelableExtra(EXTRA_ENQUIRY_MEMBER);
            if (user != null) {
                UserTable.getInstance().saveUsers(
                        UserDatabaseHelper.forUser(userId).getWritableDatabase(),
                        Collections.singletonList(user));
            }
        }
    }

    private void clearEnquiryExpressReadStatus() {
        // Called only for source 1, from onCreate.
        SessionStore.getInstance(this).markEnquiryRead(mEnquiryId);
    }

    /**
     * Answers whose worker is not the latest permission request are ignored. The body is parsed
     * twice: first as ErrorMessage to check success, then as the full response. A failed answer
     * changes nothing, and the button stays as it was.
     */
    public void onFinish(Request worker, Object result) {
        if (worker == mGetApplyEnquiryPermissionWorker) {
            Gson gson;
            gson = new Gson();
            String json = result.toString();
            Logger.i("EnquiryDetails", json);
            ErrorMessage errorMessage = gson.fromJson(json, ErrorMessage.class);

            if (errorMessage.isSuccess()) {
                try {
                    GetApplyEnquiryPermissionResponse mData = gson.fromJson(json, GetApplyEnquiryPermissionResponse.class);
                    permissionType = mData.permissionType;
                    permissionTitle = mData.permissionTitle;
                    mNoPermissionReason = mData.mNoPermissionReason;
                    permissionContent = mData.permissionContent;
                    mApplyPermission = mData.mPermission;

                    // getJSONArray throws when permission_action is missing. The catch then leaves
                    // the button disabled, but the fields above are already updated.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray permissionArray = jsonObject.getJSONArray("permission_action");
                    // One entry clears the second button so apply() builds the one-button dialog.
                    // For lengths other than 1 or 2 the button fields keep their previous values.
                    if (permissionArray.length() == 1) {
                        JSONObject permissionAction1 = permissionArray.getJSONObject(0);
                        button1Title = permissionAction1.optString("button_title", null);
                        button1Type = permissionAction1.optInt("button_type");
                        button2Title = null;
                        button2Type = 0;
                    } else if (permissionArray.length() == 2) {
                        JSONObject permissionAction1 = permissionArray.getJSONObject(0);
                        button1Title = permissionAction1.optString("button_title", null);
                        button1Type = permissionAction1.optInt("button_type");
                        JSONObject permissionAction2 = permissionArray.getJSONObject(1);
                        button2Title = permissionAction2.optString("button_title", null);
                        button2Type = permissionAction2.optInt("button_type");
                    }
                    // With permissionType 1 the button is simply enabled and a click opens the
                    // dialog. Otherwise permissions 100 and 1 disable it, 2 keeps it enabled, and
                    // all three show mNoPermissionReason as the button text.
                    mApplyButton.setEnabled(true);
                    if (permissionType != 1) {
                        if (mApplyPermission == 100) {
                            mApplyButton.setEnabled(false);
                            mApplyButton.setText(mNoPermissionReason);
                        } else if (mApplyPermission == 2) {
                            mApplyButton.setText(mNoPermissionReason);

                        } else if (mApplyPermission == 1) {
                            mApplyButton.setEnabled(false);
                            mApplyButton.setText(mNoPermissionReason);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void onError(Request worker, Exception error) {
        showError(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the source 0 path starts the apply screen for a result. On success this screen
        // returns the applied id (-1 if absent) to its own caller and closes.
        if (requestCode == REQUEST_CODE_APPLY_ENQUIRY && resultCode == RESULT_OK) {
            Intent i = new Intent();
            i.putExtra(EXTRA_ENQUIRY_ID, data.getIntExtra(EXTRA_ENQUIRY_ID, -1));
            setResult(RESULT_OK, i);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stays null until the authentication request succeeds. gotoAuthentication does nothing while
     * it is null.
     */
    public UserAuthentication info = null;
    private com.android.volley.RequestQueue queue;

    /**
     * Runs once from onCreate. A network error is ignored silently; a server-side failure shows
     * the server's message.
     */
    private void getInfoAuthentication() {
        // 解析返回数据
        StringRequest stringRequest = new StringRequest(ApiUrls.authenticationInfoUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        InfoAuthentication infoAuth = GsonSingleton.getGson().fromJson(response, InfoAuthentication.class);
                        if (infoAuth.isSuccess()) {
                            info = infoAuth.getUserAuthentication();
                        } else {
                            showToast(infoAuth.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        queue.add(stringRequest);
    }

    /**
     * The checks run in order, so a non-empty page URL wins over type and status. For example,
     * type 2 with status 3 and no page URL opens authentication in mode 4. A combination not
     * listed does nothing.
     */
    public void gotoAuthentication() {
        if (info != null) {
            if (!TextUtils.isEmpty(info.getPageUrl())) {
                AuthenticationActivity.start(this, 3, info, true);
            } else if (info.getType() == 0) {
                Intent intent = new Intent(this, SelectAuthenticationActivity.class);
                intent.putExtra("Authentication", info);
                startActivity(intent);
            } else if (info.getType() == 2 && info.getStatus() == 3) {
                AuthenticationActivity.start(this, 4, info, false);
            } else if (info.getType() == 1 && info.getStatus() == 5) {
                AuthenticationActivity.start(this, 2, info, true);
            }
        }
    }

    @Override
    public void onResult(String title) {
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "询价单详情" : title);
        }
    }
}
