/*
 * Shows a company page in a WebView, with buttons to chat with or befriend the contact and to send
 * a quick enquiry. onCreate reads the page url and contact_id from the intent, builds the contact
 * dialog, starts doNet to fetch the contact's User record, and then loads the page. The fetched
 * user sets the chat button's state and fills the dialog; page links containing ?spm=app open that
 * dialog instead of navigating. A headless ApplyFriendshipWorker fragment sends the friend request
 * once FriendsValidationActivity returns a message, and it reports back through the
 * BaseWorkerCallback methods.
 */
package com.mivovio.sixin.ui.search_factory;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.FriendApplicationTable;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.MivovioWebViewJs;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.WebViewHelper;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.user.ApplyFriendshipWorker;

public class FactoryActivity extends BaseActivity implements View.OnClickListener, BaseWorker.BaseWorkerCallback {

    private static final String TAG_APPLY_FRIENDSHIP = "TAG_APPLY_FRIENDSHIP";
    private ApplyFriendshipWorker mApplyFriendshipWorker;

    private WebView wb;
    private String url = "";
    private String contact_id = "";
    private Button chat;
    private Button sendEnquiry;
    private User user;

    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult.
     */
    private final int RESULT_FACTORY_GET_FRIEND = 1095;

    private AlertDialog alertDialog;
    private View phoneDailog;

    private TextView mTelephoneTextView;
    private TextView mMobileTextView;
    private TextView mFaxTextView;
    private TextView mQQTextView;
    private TextView mWeChatTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_factory);

        url = getIntent().getStringExtra("url");
        contact_id = getIntent().getStringExtra("contact_id");

        final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);

        chat = (Button) findViewById(R.id.chat_with_company);
        sendEnquiry = (Button) findViewById(R.id.send_quick_enquiry);

        // Inflated before initDialog, which attaches this view to the dialog and looks up its text
        // views.
        phoneDailog = getLayoutInflater().inflate(R.layout.phone_dialog_view, null);

        chat.setOnClickListener(this);
        sendEnquiry.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing the worker found by tag keeps a single instance across activity recreation,
        // instead of adding another fragment each time.
        mApplyFriendshipWorker = (ApplyFriendshipWorker) fragmentManager.findFragmentByTag(TAG_APPLY_FRIENDSHIP);
        if (mApplyFriendshipWorker == null) {
            mApplyFriendshipWorker = new ApplyFriendshipWorker();
            fragmentManager.beginTransaction().add(mApplyFriendshipWorker, TAG_APPLY_FRIENDSHIP).commit();
        }

        // Must run before a doNet response arrives, because onResponse writes into the text views
        // looked up here.
        initDialog();

        wb = (WebView) findViewById(R.id.web_factory);
        WebSettings webSettings = wb.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true);

        wb.getSettings().setJavaScriptEnabled(true);
        // Exposes a MivovioWebViewJs bound to this activity to page scripts under that name. It
        // depends on JavaScript being enabled on the line above.
        wb.addJavascriptInterface(new MivovioWebViewJs(this), "MivovioWebViewJs");

        // The request runs alongside the page load. The chat button and the dialog keep their
        // layout state until the response comes back.
        doNet();

        wb.loadUrl(url);
        wb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Browser links leave the WebView, and WebViewHelper.shouldClosePage decides
                // whether this page also closes.
                if (WebViewHelper.shouldOpenUrlInBrowser(url)) {
                    WebViewHelper.loadUrlWithTokenOpenInBrowser(FactoryActivity.this, url);
                    if (WebViewHelper.shouldClosePage(url)) {
                        FactoryActivity.this.finish();
                    }
                    return true;
                }

                // 此url拦截不加载，改为弹出联系方式对话框
                if (url.indexOf("?spm=app") != -1) {
                    if (alertDialog != null) alertDialog.show();
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        wb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again, which covers a new
                // page load starting after one has finished.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Opens the enquiry screen with this user's id as an int. A null user only produces a toast.
     */
    private void sendEnquiry(User user){
        if (user == null) {
            makeToast("null friend!");
            return;
        }
        CreateEnquiryActivity.start(this, user.getId().intValue());
    }

    private void initDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(phoneDailog);
        mTelephoneTextView = (TextView) phoneDailog.findViewById(R.id.text_view_telephone);
        mMobileTextView = (TextView) phoneDailog.findViewById(R.id.text_view_mobile_phone);
        mFaxTextView = (TextView) phoneDailog.findViewById(R.id.text_view_fax);
        mQQTextView = (TextView) phoneDailog.findViewById(R.id.text_view_qq);
        mWeChatTextView = (TextView) phoneDailog.findViewById(R.id.text_view_we_chat);

    }

    private void doNet() {
        // contact_id must be a numeric string from the intent, otherwise Integer.parseInt throws
        // here during onCreate.
        String url = SixinApi.buildGetContactInfoUrl(getMainUserId(), getSignKey(), Integer.parseInt(contact_id));
        Logg.d("user.class:", "user.class:" + contact_id);
        BaseStringRequest request = new BaseStringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = GsonSingleton.getInstance();
                        // Kept in the field that onClick checks before chatting or sending an
                        // enquiry; until this runs, user is null.
                        user = gson.fromJson(response, User.class);

                        // The record is written to UserTable before any of the UI is updated.
                        UserTable.getInstance().replace(user);
                        // Relationship 1 leaves the chat button as laid out. Relationship 3, or a
                        // stored friend application with status 2, hides it. Any other case
                        // relabels and recolors it, and onClick later tests that exact label to
                        // start a friend request instead of a chat.
                        if (user.getRelationship() == 1) {
                            // Do nothing
                        } else if (user.getRelationship() == 3 || FriendApplicationTable.getInstance().getByContactId(FriendApplicationTable.getInstance().getReadableDatabase(),
                                user.getId().intValue()).getStatus() == 2) {
                            // 隐藏按钮
                            chat.setVisibility(View.GONE);
                        } else {
                            // 修改按钮样式、文字
                            chat.setText("加为好友");
                            chat.setBackgroundColor(Color.parseColor("#2baf2b"));
                        }

                        // 设置详细联系方式
                        mTelephoneTextView.setText(getString(R.string.contact_info_telephone, getContactInfo(user.getPhone())));
                        // getContactInfo substitutes the no_contact_info string for empty fields.
                        // Only telephone and mobile are linkified as phone numbers.
                        mMobileTextView.setText(getString(R.string.contact_info_mobile, getContactInfo(user.getMobile())));
                        Linkify.addLinks(mTelephoneTextView, Linkify.PHONE_NUMBERS);
                        Linkify.addLinks(mMobileTextView, Linkify.PHONE_NUMBERS);
                        mFaxTextView.setText(getString(R.string.contact_info_fax, getContactInfo(user.getFax())));
                        mQQTextView.setText(getString(R.string.contact_info_qq, getContactInfo(user.getQq())));
                        mWeChatTextView.setText(getString(R.string.contact_info_we_chat, getContactInfo(user.getWeixin())));
                    }
                },
                new Response.ErrorListener() {
                    // Errors leave everything unchanged: user stays null, so the enquiry button
                    // shows its toast and a chat tap does nothing.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /*
    * 设置整个activity，点击后退键，回退到网页
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the activity only when there is
        // none. Returning true consumes the key in both cases.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (wb.canGoBack())
                wb.goBack();
            else
                onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button follows the same history-first rule as the back key.
                if (wb.canGoBack())
                    wb.goBack();
                else
                    onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView along with the activity to release its resources.
        wb.destroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chat_with_company:
                // The label reflects the state set in doNet's response. The relabeled button asks
                // for a validation message; otherwise a chat starts only once user has loaded.
                if (chat.getText().toString().equals("加为好友")) {
                    startActivityForResult(new Intent(this, FriendsValidationActivity.class), RESULT_FACTORY_GET_FRIEND);
                } else if (user != null) {
                    startChat();
                }
                break;
            case R.id.send_quick_enquiry:
                if(user != null){
                    sendEnquiry(user);
                }else {
                    makeToast("未知异常");
                }

                break;
        }
    }

    private void startChat() {
        // The session id is built from the fixed parts 1 and 0 together with the main user's id
        // and the contact's id, then passed to ChatActivity as EXTRA_SESSION_ID.
        String sessionId = SessionIdContract.fromParts(1, 0,
                getMainUserId(), Integer.parseInt(contact_id)).getSessionId();

        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When data is null nothing is sent. Otherwise the returned EXTRA_MESSAGE goes with the
        // friend application, and the outcome arrives through onFinish or onError.
        if (requestCode == RESULT_FACTORY_GET_FRIEND && data != null) {
            String msg = data.getExtras().getString("EXTRA_MESSAGE");
            mApplyFriendshipWorker.applyFriendApplication(getMainUserId(),
                    getSignKey(), Integer.parseInt(contact_id), msg);
        }
    }

    @Override
    public void onStart(BaseWorker worker, Request request) {
    }

    @Override
    public void onFinish(BaseWorker worker, Object result) {
        // Compares the worker by identity, so only the friendship worker's results produce toasts
        // here and in onError.
        if (worker == mApplyFriendshipWorker) {
            makeToast("请求已成功发出");
        }
    }

    @Override
    public void onError(BaseWorker worker, Exception error) {
        if (worker == mApplyFriendshipWorker) {
            makeToast(error);
            makeToast("添加失败");
        }
    }

    private String getContactInfo(String contactInfo) {
        // TextUtils.isEmpty treats null and empty values alike, so both show the no_contact_info
        // string.
        return TextUtils.isEmpty(contactInfo) ? getString(R.string.no_contact_info) : contactInfo;
    }
}
