/*
 * Shows a web page in a WebView after appending a server-time token to its URL, with a bottom bar
 * to chat with, befriend or send an enquiry to the user in the arguments, and a menu for sharing
 * the page and managing an enquiry. newInstance packs the URL, the receiver and a type/item id
 * from the URL into the arguments. onCreate sets session cookies, and onViewCreated wires the
 * views, workers and WebView clients, then starts the token request. For a tab page of type "5",
 * onStart also fetches the enquiry, whose status fields drive onPrepareOptionsMenu, and enquiry
 * actions pass a confirmation dialog to the retained CreateEnquiryWorker.
 */
package com.mivovio.sixin.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.EnquiryTable;
import com.mivovio.sixin.database.FriendApplicationTable;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.UpdateEnquiryResponse;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.constant.EnquiryManageType;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.provider.SixinApi;
import app.db2.ApiUrls;
import com.mivovio.sixin.ui.MivovioWebViewJs;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.WebViewTitleListener;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.enquiry.EnquiryContactInfoDialogFragment;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.groupchat.ReportViolationActivity;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.ui.webview.DefaultWebViewToActivityResolver;
import com.mivovio.sixin.ui.webview.MivovioUserAgentPolicy;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragmentTwo;
import com.mivovio.sixin.ui.webview.UserAgentPolicy;
import com.mivovio.sixin.ui.webview.WebViewToActivityResolver;
import com.mivovio.sixin.utils.EncryptUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.WebViewHelper;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;
import com.mivovio.sixin.webclient.base.BaseWorkerTwo;
import com.mivovio.sixin.webclient.enquiry.CreateEnquiryWorker;
import com.mivovio.sixin.webclient.user.ApplyFriendshipWorker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as listener for its own buttons, for both worker callback styles (tag-based and
 * worker-based) and for the resolver that maps custom URL schemes to activities, so most results
 * come back into this class through callbacks rather than return values.
 */
public class SimpleWebViewFragment extends BaseFragment implements View.OnClickListener,
		BaseWorker.BaseWorkerCallback, WebViewToActivityResolver.Callback ,BaseWorkerTwo.BaseWorkerCallback{

	private static final String TAG = SimpleWebViewFragment.class.getSimpleName();
	public static final String EXTRA_URL = "extra_url";
	public static final String EXTRA_USER = "extra_user";

    private static final String EXTRA_CUSTOM_USER_AGENT = "EXTRA_CUSTOM_USER_AGENT";

	private static final String EXTRA_IS_COMPANY_DETAILS = "extra_is_company_details";
	private static final String TAG_APPLY_FRIENDSHIP = "TAG_APPLY_FRIENDSHIP";
	private User user;
	private Button chat;
	private String salt = "YOUR_SALT_HERE";
	/**
	 * Computed once when the fragment is constructed and passed as the first argument of the
	 * request in buildUrlWithToken, so every token request from this instance reuses it.
	 */
	private String getTime = SixinApi.buildGetTime();
	/**
	 * Read from the "Notify" argument; when set, pressing Home starts MainActivity before
	 * finishing the host activity.
	 */
	private boolean isNotify = false;
	private boolean isCompanyDetail;
	private ApplyFriendshipWorker mApplyFriendshipWorker;
	private TextView mTelephoneTextView;
	private TextView mMobileTextView;
	private TextView mFaxTextView;
	private TextView mQQTextView;
	private TextView mWeChatTextView;
	private View phoneDailog;
	private AlertDialog alertDialog;
	private Button button_start_chat;
	private Button sendEnquiry;//快速询价
	/**
	 * Request code for FriendsValidationActivity; onActivityResult matches it to send the
	 * friendship application.
	 */
	private final int RESULT_FACTORY_GET_FRIEND=1095;
	private static final String EXTRA_ITEM_ID="EXTRA_ITEM_ID";
	/**
	 * True only when newInstance could extract a type and item id from the URL; it is read into
	 * this field in onViewCreated, which runs before onStart and onPrepareOptionsMenu rely on it.
	 */
	private boolean mIsTab=false;
	private static final String EXTRA_TYPE = "EXTRA_TYPE";
	/**
	 * Type taken from the URL: "5" turns on the enquiry fetch and the enquiry menu items, and "1"
	 * on tab pages triggers the share config script; the empty default keeps the equals calls from
	 * failing on non-tab pages.
	 */
	private String mType="";//供货求购
	private String mItemId="";

	private CreateEnquiryWorker mCreateEnquiryWorker;
	/**
	 * Pending enquiry action chosen from the menu: 1 stop, 2 close, 3 publish publicly, 4
	 * republish; ShowAlertDialog picks its title and date checks from it and passes it to the
	 * worker.
	 */
	@EnquiryManageType.Values
	private int ManageType;
	private static final String EXTRA_IS_TAB="EXTRA_IS_TAB";
	private static final String TAG_CREATE_AND_PUBLISH_WORKER = "TAG_CREATE_AND_PUBLISH_WORKER";
	/**
	 * Filled from the enquiry fetched in onFinish; the dates are compared with the current time in
	 * seconds, and an empty expired or fabric date becomes 0, which turns off the fabric check.
	 */
	private Long mExpiredDate, mDeliveryDate, mFabricDeliveryDate;
	private int mMemberId, mReleaseStatus, mReleaseManner;

	private WebView mWebView;
	private String mTitle;

	private UserAgentPolicy mUserAgentPolicy;

	//是否可以分享
	private boolean mCanShare=false;

	/**
	 * Optional hook from the host: setVisibility decides whether the quick chat button shows and
	 * onclick handles its taps; it is only read in onViewCreated, so it has to be set before the
	 * view is created.
	 */
	public interface MyTest{
		boolean setVisibility();
		void onclick();
    }
    private MyTest myTest;

    public void setMyTest(MyTest test){
        this.myTest=test;
    }

	/**
	 * Gates the page's share config script at the start of onPrepareOptionsMenu.
	 */
	private boolean mIsImplement=true;

	/**
	 * Looks the worker up by tag so an instance already attached to the activity's fragment
	 * manager is reused, for example after a configuration change, and retargets it so its
	 * callbacks reach this fragment. Only when none exists is a new one added; the commit is
	 * asynchronous, but the field holds the worker at once.
	 */
	private void prepareWorkers() {
		FragmentManager fm = requireActivity().getSupportFragmentManager();
		mCreateEnquiryWorker = (CreateEnquiryWorker) fm.findFragmentByTag(TAG_CREATE_AND_PUBLISH_WORKER);
		if (mCreateEnquiryWorker != null) {
			mCreateEnquiryWorker.setTargetFragment(SimpleWebViewFragment.this, 0);
		} else {
			mCreateEnquiryWorker = new CreateEnquiryWorker();
			mCreateEnquiryWorker.setTargetFragment(this, 0);
			fm.beginTransaction()
					.add(mCreateEnquiryWorker, TAG_CREATE_AND_PUBLISH_WORKER)
					.commit();
		}
	}

	public SimpleWebViewFragment() {
		// Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before onViewCreated, where getCustomUserAgent consults it when no custom agent
		// argument was given.
		mUserAgentPolicy = new MivovioUserAgentPolicy();

		setCookies();
	}

	/**
	 * mWebView is assigned in onViewCreated, which the lifecycle runs before onResume;
	 * resumeTimers and pauseTimers act on every WebView in the process, not only this one.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
		mWebView.resumeTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
		mWebView.pauseTimers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before its view was created.
		if (mWebView != null) {
			mWebView.destroy();
		}
	}

	/**
	 * Reads the page URL from the arguments, so it relies on newInstance having set them; a URL
	 * that fails to parse, or that is not the app's own host, gets no cookies.
	 */
	private void setCookies() {
		CookieManager cm = CookieManager.getInstance();

		String url = getArguments().getString("extra_url");
		Logg.d(TAG, url);

		Uri uri;
		try {
			uri = Uri.parse(url);
		} catch (Exception e) {
			return;
		}

		String domain = uri.getHost();

		// the session cookies go to the app's own servers only
		if (!ApiUrls.isOwnHost(url)) {
			return;
		}

		// A leading dot lets the cookie apply to subdomains too, e.g. host "a.b" becomes ".a.b".
		if (!domain.startsWith(".")) {
			domain = "." + domain;
		}

		Map<String, String> cookies = new HashMap<>();
		cookies.put("user_id", Integer.toString(getMainUserId()));
		cookies.put("sign_key", getSignKey());

		// Each entry becomes its own cookie string, e.g. "user_id=42; Domain=.a.b; Path=/", scoped
		// to the whole site.
		for (String key : cookies.keySet()) {
			StringBuilder sb = new StringBuilder();
			sb.append(key).append("=").append(cookies.get(key));
			sb.append("; ");
			sb.append("Domain=").append(domain);
			sb.append("; ");
			sb.append("Path=/");

			String str = sb.toString();
			cm.setCookie(domain, str);
			// only the cookie name is logged, the value is a credential
			Logg.i("cookieLog", key + "; Domain=" + domain);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.chat_with_company:
				// The chat button doubles as the befriend button. Its label decides whether to
				// open FriendsValidationActivity for a message, whose result is handled in
				// onActivityResult, or to start a chat when a receiver exists.
				if(chat.getText().toString().equals(getString(R.string.button_apply_friendship))){
					startActivityForResult(new Intent(getActivity(), FriendsValidationActivity.class), RESULT_FACTORY_GET_FRIEND);
					MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_ADD_FRIEND");
				} else if (user != null) {
					startChat();
					MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_CHAT");
				}
				break;
			case R.id.send_quick_enquiry:
				if(user!=null) {
                    sendEnquiry(user);
					MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_ENQUIRY");
				}else{
					makeToast(getString(R.string.some_error));
				}
				break;
			default:
				break;
		}
	}

    /**
     * Opens the enquiry creation screen addressed to the receiver's id; a null receiver only shows
     * a toast.
     */
    private void sendEnquiry(User receiver){
		if(receiver==null){
			makeToast("null friend!");
			return;
		}
        CreateEnquiryActivity.start(this.getActivity(), receiver.getId());
    }

	/**
	 * Called by the resolver with an activity class for a custom scheme link; null means there is
	 * nothing to open.
	 */
	@Override
	public void onResolveCallback(Class<?> klass) {
		if (klass != null) {
			startActivity(new Intent(getActivity(), klass));
		}
	}

	@Override
	public void onResolveCallback(Intent i) {
		// A contact info request from the page is shown in a dialog instead of starting an
		// activity; any other intent is started only when some activity can handle it, so an
		// unhandled link starts nothing.
		if ("ACTION_SHOW_ENQUIRY_CONTACT_INFO".equals(i.getAction())) {
			String contactInfo = i.getStringExtra("contact_info");
			showContactInfo(contactInfo);
		} else {
			if (i.resolveActivity(requireActivity().getPackageManager()) != null) {
				startActivity(i);
			}
		}
	}

	@Override
	public void onResolveCallbackToast(String message) {
		makeToast(message);
	}

    private void showContactInfo(String info) {
        EnquiryContactInfoDialogFragment dialog = EnquiryContactInfoDialogFragment.newInstance(info);
        showDialog(dialog, "TAG_DIALOG_CONTACT_INFO");
    }

	@Override
	public void onStart(String tag, Request request) {
		// Tags carry the item id, so a request for another enquiry does not touch this fragment's
		// progress dialog.
		if (tag.equals("AdministrationEnquiry" + mItemId)) {
			updateProgressDialogMessage("正在处理...");
		} else if (tag.equals("GetEnquiryById" + mItemId)) {
			updateProgressDialogMessage("正在处理...");
		}
	}

	@Override
	public void onFinish(String requestTag, Object optionalResult) {
		// Result of an enquiry action sent from ShowAlertDialog. A good response replaces the
		// cached enquiry and closes the screen, and a bad one shows its error message; a null
		// parse result or any parse failure lands in the catch and is shown as a toast.
		if (requestTag.equals("AdministrationEnquirySimpleWebViewFragment")) {
			dismissProgressDialogIfExists();

			try {
				UpdateEnquiryResponse response = (UpdateEnquiryResponse) GsonSingleton.getInstance().
						fromJson(optionalResult.toString(), UpdateEnquiryResponse.class);
				if (response == null) {
					throw new RuntimeException("请求结果为空");
				} else if (!response.isGood()) {
					makeToast(response.getErrorMessage());
				} else {
					if (response.getEnquiry() != null) {
						EnquiryTable.getInstance().replace(response.getEnquiry());
					}

					if (getActivity() != null) {
						requireActivity().finish();
					}
				}
			} catch (Exception e) {
				makeToast(e);
			}
		} else if (requestTag.equals("GetEnquiryById" + mItemId)) {
			dismissProgressDialogIfExists();

			Logg.d(TAG, "optionalResult.toString():>>>>" + optionalResult.toString());
			Enquiry temp = new Gson().fromJson(optionalResult.toString(), Enquiry.class);

			mReleaseStatus = temp.getReleaseStatus();
			mReleaseManner = temp.getReleaseManner();
			// An empty date string becomes 0; otherwise the string is parsed as a number, e.g.
			// "900" gives 900.
			mExpiredDate = TextUtils.isEmpty(temp.getExpiredDate()) ? 0L : Long.valueOf(temp.getExpiredDate());
			mDeliveryDate = temp.getDeliveryDate();
			mFabricDeliveryDate = TextUtils.isEmpty(temp.getFabricDeliveryDate()) ? 0L :
					Long.valueOf(temp.getFabricDeliveryDate());
			mMemberId = temp.getMemberId();

			if (getActivity() != null) {
				requireActivity().invalidateOptionsMenu();
			}
		}
	}

	@Override
	public void onError(String tag, Exception e) {
		if (tag.equals("AdministrationEnquirySimpleWebViewFragment")) {
			dismissProgressDialogIfExists();
			makeToast(e);
		} else if (tag.equals("GetEnquiryById" + mItemId)) {
			dismissProgressDialogIfExists();
			makeToast(e);
		}
	}

	public static SimpleWebViewFragment newInstance(String url, boolean isCompanyDetails) {
		return newInstance(url, null, isCompanyDetails);
	}

	/**
	 * MyUtils.getDomain returns null when the URL carries no type/item id pair; the page is then
	 * marked as not a tab and onStart skips the enquiry fetch. Without a receiver, onViewCreated
	 * hides the bottom bar.
	 */
	public static SimpleWebViewFragment newInstance(String url, User receiver, boolean isCompanyDetails) {
		SimpleWebViewFragment fragment = new SimpleWebViewFragment();

		Bundle arguments = new Bundle();

		Map<String,String> m=MyUtils.getDomain(url);
		if(m==null){
			arguments.putBoolean(EXTRA_IS_TAB,false);
		}else{
			arguments.putString(EXTRA_TYPE,m.get("type"));
			arguments.putString(EXTRA_ITEM_ID,m.get("item_id"));
			arguments.putBoolean(EXTRA_IS_TAB,true);
		}

		arguments.putString(EXTRA_URL, url);
		if (receiver != null) {
			arguments.putParcelable(EXTRA_USER, receiver);
		}
		arguments.putBoolean(EXTRA_IS_COMPANY_DETAILS, isCompanyDetails);

		fragment.setArguments(arguments);

		return fragment;
	}



	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflated here, before onViewCreated calls initDialog, which looks up the contact text
		// views inside it.
		phoneDailog=LayoutInflater.from(getActivity()).inflate(R.layout.phone_dialog_view,null);
		return inflater.inflate(R.layout.fragment_simple_webview, container, false);
	}

	/**
	 * Runs after onViewCreated, where mIsTab and the worker are set. For type "5" with an item id
	 * it fetches the enquiry and requests the tokenised URL again, so the page loads a second time
	 * on each start.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mIsTab){
			mType=getArguments().getString(EXTRA_TYPE);
			mItemId=getArguments().getString(EXTRA_ITEM_ID);
			if (mType.equals("5")){
				if (!TextUtils.isEmpty(mItemId)){
					mCreateEnquiryWorker.GetEnquiryById(Integer.valueOf(mItemId));
					buildUrlWithToken(getArguments().getString(EXTRA_URL));
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		// Looked up by tag as in prepareWorkers, so an attached friendship worker is reused rather
		// than duplicated.
		FragmentManager fm = requireActivity().getSupportFragmentManager();
		mApplyFriendshipWorker = (ApplyFriendshipWorker) fm.findFragmentByTag(TAG_APPLY_FRIENDSHIP);
		if (mApplyFriendshipWorker == null) {
			mApplyFriendshipWorker = new ApplyFriendshipWorker();
			fm.beginTransaction()
					.add(mApplyFriendshipWorker, TAG_APPLY_FRIENDSHIP)
					.commit();
		}

		prepareWorkers();
		// Must precede the contact text setup below, since it assigns the text views that the
		// receiver's details are written into.
		initDialog();


		mIsTab=getArguments().getBoolean(EXTRA_IS_TAB);
		isNotify = getArguments().getBoolean("Notify");
		user = getArguments().getParcelable(EXTRA_USER);
		chat = (Button) view.findViewById(R.id.chat_with_company);
        isCompanyDetail = getArguments().getBoolean(EXTRA_IS_COMPANY_DETAILS);



		LinearLayout bottom_toolbar= (LinearLayout) view.findViewById(R.id.parent_factory_bottom);
		sendEnquiry= (Button) view.findViewById(R.id.send_quick_enquiry);

		chat.setOnClickListener(this);
		sendEnquiry.setOnClickListener(this);

		if(user!=null) {
			// Empty contact fields show the no-contact-info string instead of a blank; phone and
			// mobile numbers are then made tappable.
			mTelephoneTextView.setText(getString(R.string.contact_info_telephone, getContactInfo(user.getPhone())));
			mMobileTextView.setText(getString(R.string.contact_info_mobile, getContactInfo(user.getMobile())));
			Linkify.addLinks(mTelephoneTextView, Linkify.PHONE_NUMBERS);
			Linkify.addLinks(mMobileTextView, Linkify.PHONE_NUMBERS);
			mFaxTextView.setText(getString(R.string.contact_info_fax, getContactInfo(user.getFax())));
			mQQTextView.setText(getString(R.string.contact_info_qq, getContactInfo(user.getQq())));
			mWeChatTextView.setText(getString(R.string.contact_info_we_chat, getContactInfo(user.getWeixin())));

			// Relationship 1 leaves the chat button as it is. For any other value the stored
			// application for this contact is read; only when relationship is not 3, its status is
			// not 2 and the receiver is not the signed-in user does the button become a green
			// add-friend button. Otherwise it is hidden, and viewing oneself also hides the
			// enquiry button.
			if (user.getRelationship() != 1) {
				FriendApplicationTable table = FriendApplicationTable.getInstance();
				FriendApplication application = table.getByContactId(table.getReadableDatabase(), user.getId());
				application.getStatus();
				if (user.getRelationship() != 3 && application.getStatus()!=2 && user.getId()!=getMainUserId()) {
					chat.setText(getString(R.string.add_as_friend));
					chat.setBackgroundColor(Color.parseColor("#2baf2b"));
				} else {
					chat.setVisibility(View.GONE);
					if(user.getId()==getMainUserId()){
						sendEnquiry.setVisibility(View.GONE);
					}
				}
			}
		}
		else{
			// With no receiver there is no one to chat with or enquire, so the whole bottom bar is
			// hidden.
			bottom_toolbar.setVisibility(View.GONE);
		}
		button_start_chat = (Button) view.findViewById(R.id.quick_button_start_chat);
        // Without a MyTest hook the quick chat button keeps its layout visibility and gets no
        // click handler.
        if(myTest!=null){
            if(myTest.setVisibility()){
                button_start_chat.setVisibility(View.VISIBLE);
            }else{
                button_start_chat.setVisibility(View.GONE);
            }
            button_start_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myTest.onclick();
                }
            });
        }
        Logg.i("test","I 'm complete");


		mWebView = (WebView) view.findViewById(R.id.webView);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Caching is off, so each load fetches fresh content.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);  // 设置是否缩放
		webSettings.setBuiltInZoomControls(true);  // 设置是否缩放

		mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// The custom or default app agent is appended after the WebView's own agent with a space,
		// so the server can recognise the app while the base agent stays intact.
		String originalAgent = webSettings.getUserAgentString();
		if (getCustomUserAgent() != null) {
			webSettings.setUserAgentString(originalAgent + " " + getCustomUserAgent());
		} else {
			webSettings.setUserAgentString(originalAgent + " " + MyUtils.getUserAgent(getActivity()));
		}

		webSettings.setJavaScriptEnabled(true);
		// Page scripts reach a MivovioWebViewJs object under that name; this depends on JavaScript
		// having been enabled on the line before.
		mWebView.addJavascriptInterface(new MivovioWebViewJs(getActivity()),"MivovioWebViewJs");

		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_sending);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);

				FragmentActivity fragmentActivity = getActivity();

				// The last title is kept for the send company card action and forwarded to the
				// host activity when it listens for titles.
				mTitle = title;
				if (fragmentActivity instanceof WebViewTitleListener) {
					((WebViewTitleListener) fragmentActivity).onReceivedTitle(title);
				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Progress is reset to 0 and shown at each page start, updated by
				// onProgressChanged and hidden in onPageFinished.
				mProgressBar.setProgress(0);
				mProgressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links are handled in order: browser links open outside, optionally closing this
				// page; "?spm=app" links show the contact dialog; native scheme and tel links go
				// to the resolver; hddpay links open in the browser; anything else loads in this
				// WebView. Every branch returns true, so the WebView never follows a link on its
				// own.
				if (WebViewHelper.shouldOpenUrlInBrowser(url)) {
					loadUrlWithTokenOpenInBrowser(url);

					if (WebViewHelper.shouldClosePage(url) && getActivity() != null) {
						getActivity().finish();
					}
					return true;
				} else {
					if(url.indexOf("?spm=app")!=-1){
						if(alertDialog!=null){
							alertDialog.show();
							MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_DIAL_BUTTON");
						}
						return true;
					}else{
						Uri uri = Uri.parse(url);
						String scheme = uri.getScheme();
						// If the resolver cannot map the URI, the user is told to upgrade instead
						// of the link being dropped silently.
						if (SimpleWebViewFragmentTwo.isMivovioNativeScheme(scheme)
								|| scheme.equals("tel")) {
							boolean resolved = DefaultWebViewToActivityResolver.getInstance()
									.resolveUri(uri, SimpleWebViewFragment.this);
							if (!resolved) {
								makeToast("抱歉，该版本不支持此功能，请升级至最新版");
							}
							return true;
						} else if ("hddpay".equals(scheme)) {
                            String newUrl = url.split("hddpay://")[1];
                            loadUrlWithTokenOpenInBrowser(newUrl);
							return true;
						} else {
							view.loadUrl(url);
							return true;
						}
					}
				}
			}

			/**
			 * 证书错误时询问用户是否继续加载
			 * @param handler
			 * @param error
			 */
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler,
										   SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.INVISIBLE);
				super.onPageFinished(view, url);
			}
		});

		buildUrlWithToken(getArguments().getString(EXTRA_URL));
	}

	private ProgressBar mProgressBar;

	/**
	 * Fetches a number from the server, derives a digest from it and the user id, and loads the
	 * URL that MyUtils.buildUrlWithToken builds from them. Loading waits for the response; on
	 * error only a toast is shown and nothing is loaded.
	 */
	private void buildUrlWithToken(final String oldUrl) {
		BaseStringRequest request = new BaseStringRequest(getTime, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response is trimmed and parsed as an int; a non-numeric body throws inside
				// the listener.
				long a = Integer.parseInt(response.trim());
				Logg.i("Md5Test", a + "");
				long userId = SixinApplication.getInstance().getmUserId();
				// The digest takes four steps: the middle 16 characters of the MD5 of the bitwise
				// OR of user id and server number (user id 5 and number 3 give "7"), then the
				// even-index characters of that with salt appended, then the full MD5 of the
				// result, then its odd-index characters. A 32-character hex digest leaves 16
				// characters at the end.
				String newUrl = MyUtils.buildUrlWithToken(oldUrl, userId, a,
						getValues(false, getMD5(true, getValues(true, getMD5(false, (userId | a) + ""))
								+ salt)));
				// Only http, https and file URLs are loaded as addresses; any other string is
				// rendered as inline HTML.
				if (newUrl != null && (newUrl.toLowerCase().startsWith("http://") || newUrl.toLowerCase().startsWith("file://") || newUrl.toLowerCase().startsWith("https://"))) {
					mWebView.loadUrl(newUrl);
				} else {
					mWebView.loadData(newUrl, "text/html", "utf-8");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				makeToast(error.getMessage());
			}
		});
		VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
	}

    private void loadUrlWithTokenOpenInBrowser(String url) {
        if (getActivity() != null) {
            WebViewHelper.loadUrlWithTokenOpenInBrowser(getActivity(), url);
        }
    }

	/**
	 * With isFullMD5 false, characters 8 through 23 are kept, the middle 16 of a 32-character
	 * digest.
	 */
	private String getMD5(boolean isFullMD5, String foo) {
		String result = EncryptUtils.encryptMD5ToString(foo);
		if (isFullMD5) {
			return result;
		} else {
			return result.substring(8, 24);
		}
	}

    /**
     * An explicit agent in the arguments wins; otherwise the policy chooses by page URL; null
     * makes onViewCreated append the default app agent instead.
     */
    private String getCustomUserAgent() {
        String result = getArguments().getString(EXTRA_CUSTOM_USER_AGENT, null);
        if (result != null) {
            return result;
        } else if (mUserAgentPolicy != null) {
            return mUserAgentPolicy.getUserAgent(getArguments().getString(EXTRA_URL));
        } else {
            return null;
        }
    }

	/**
	 * Splits by index parity: for "abcdef", isEven true returns "ace" and false returns "bdf"; an
	 * empty string returns empty.
	 */
	private String getValues(boolean isEven, String a) {
		String odd = "";
		String even = "";
		for (int i = 0; i < a.length(); i++) {
			if ((i % 2) == 0) {
				even += a.charAt(i);
			} else {
				odd += a.charAt(i);
			}
		}
		if (isEven) {
			return even;
		} else {
			return odd;
		}
	}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	inflater.inflate(R.menu.menu_fragment_simple_web_view, menu);
}

	/**
	 * Runs on each menu invalidation, including after the enquiry fetch. It first asks the page
	 * script for its share config, hides all enquiry items, shows the share items unless the page
	 * is neither a tab nor shareable, and for type "5" then shows enquiry items by status.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (mIsImplement) {
			if (mIsTab){
				if (mType.equals("1")){
					mWebView.loadUrl("javascript:share.getConfigStr()");
				}
			}else{
			mWebView.loadUrl("javascript:share.getConfigStr()");
			}
		}
		MenuItem enquiryEdit = menu.findItem(R.id.action_order_enit);
		MenuItem enquiryStop = menu.findItem(R.id.action_release_stop);
		MenuItem enquiryClose = menu.findItem(R.id.action_order_close);
		MenuItem enquiryPublic = menu.findItem(R.id.action_release_public);
		MenuItem enquiryRepublish = menu.findItem(R.id.action_release_again);
		MenuItem share_link = menu.findItem(R.id.action_share_link);
		MenuItem send_company_card = menu.findItem(R.id.action_send_company_card);

		MenuItem copyLink = menu.findItem(R.id.action_copy_link);
		MenuItem openInBrowser = menu.findItem(R.id.action_open_in_browser);

		MenuItem tipItem=menu.findItem(R.id.action_tip);

		List<MenuItem> enquiryItems = new ArrayList<>();
		enquiryItems.add(enquiryEdit);
		enquiryItems.add(enquiryStop);
		enquiryItems.add(enquiryClose);
		enquiryItems.add(enquiryPublic);
		enquiryItems.add(enquiryRepublish);


		List<MenuItem> shareItems=new ArrayList<>();
		shareItems.add(share_link);
		shareItems.add(send_company_card);
		shareItems.add(copyLink);
		shareItems.add(openInBrowser);


		for (MenuItem item : enquiryItems) {
			item.setVisible(false);
			item.setEnabled(false);
		}

		for (MenuItem item:shareItems){
			if (!mIsTab && !mCanShare){
				item.setVisible(false);
				item.setEnabled(false);
			}else {
				item.setVisible(true);
				item.setEnabled(true);
			}
		}

		//举报
		tipItem.setVisible(true);
		tipItem.setEnabled(true);

		// For an enquiry, edit and close always show; release manner 2 shows public and hides
		// sharing; otherwise status 1 shows stop with sharing and status 2 shows republish without
		// it. Example: manner 1, status 2, owned by the user gives edit, close and republish. If
		// the owner is not the signed-in user, every enquiry item is hidden again while the share
		// state stays.
		if (mType.equals("5")) {
			// NOTE 求购订单。
			enquiryEdit.setVisible(true);
			enquiryEdit.setEnabled(true);
			enquiryClose.setVisible(true);
			enquiryClose.setEnabled(true);

			if (mReleaseManner == 2) {
				enquiryPublic.setVisible(true);
				enquiryPublic.setEnabled(true);
				for (MenuItem item : shareItems) {
					item.setVisible(false);
					item.setEnabled(false);
				}
			} else {
				if (mReleaseStatus == 1) {
					enquiryStop.setVisible(true);
					enquiryStop.setEnabled(true);
					for (MenuItem item : shareItems) {
						item.setVisible(true);
						item.setEnabled(true);
					}
				} else if (mReleaseStatus == 2) {
					enquiryRepublish.setVisible(true);
					enquiryRepublish.setEnabled(true);
					for (MenuItem item : shareItems) {
						item.setVisible(false);
						item.setEnabled(false);
					}
				}
			}
			if (mMemberId != getMainUserId()) {
				for (MenuItem item : enquiryItems) {
					item.setVisible(false);
					item.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Builds the contact dialog once around the view inflated in onCreateView; it is shown later
	 * when the page opens a "?spm=app" link.
	 */
	private void initDialog(){
		alertDialog=new AlertDialog.Builder(getActivity()).create();
		alertDialog.setView(phoneDailog);
		mTelephoneTextView = (TextView) phoneDailog.findViewById(R.id.text_view_telephone);
		mMobileTextView = (TextView) phoneDailog.findViewById(R.id.text_view_mobile_phone);
		mFaxTextView = (TextView) phoneDailog.findViewById(R.id.text_view_fax);
		mQQTextView = (TextView) phoneDailog.findViewById(R.id.text_view_qq);
		mWeChatTextView = (TextView) phoneDailog.findViewById(R.id.text_view_we_chat);
	}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
		case R.id.action_copy_link: {
			// The copied link has the token and user id stripped, so the pasted URL does not carry
			// the signed-in user's identifiers.
			String url = MyUtils.buildUrlWithoutToken(mWebView.getOriginalUrl());
			url = MyUtils.buildUrlRemoveUserId(url);
			copyToClipboard(url);
			makeToast(getString(R.string.toast_copy_message, url));
			Logg.d(TAG, "url: " + mWebView.getUrl() + ", original url: " + url);

			return true;
		}
		case R.id.action_send_company_card:
			ShareToContactActivity.start(getActivity(),getArguments().getString("extra_url"),mTitle,mType,mItemId,mConfigJson);
			return true;
		case R.id.action_share_link: {
			String url = MyUtils.buildUrlWithoutToken(mWebView.getOriginalUrl());
			url = MyUtils.buildUrlRemoveUserId(url);
			url = MyUtils.buildUrlWithoutToken(url);
			shareLink(url);
			return true;
		}
		//举报
		case R.id.action_tip:
			startActivity(new Intent(getContext(), ReportViolationActivity.class));
			return true;

		case R.id.action_open_in_browser: {
			openUrlInBrowser();
			return true;
		}
		case R.id.action_order_close:
			// Each enquiry action records its ManageType before opening the dialog, which reads
			// the field both to build the dialog and when its confirm button is pressed.
			ManageType = 2;
			ShowAlertDialog("确定关闭选中订单吗?\n关闭后将结束全部工厂报价！");
			return true;
		case R.id.action_order_enit:
			if (TextUtils.isEmpty(mItemId)){
				Toast.makeText(getActivity(),"获取订单信息失败,请稍后重试",Toast.LENGTH_SHORT).show();
			} else {
				CreateEnquiryActivity.start(getActivity(),
						1, Integer.valueOf(mItemId),mReleaseManner);
			}
			return true;
		case R.id.action_release_again:
			ManageType = 4;
			ShowAlertDialog("确定重新发布选中订单吗?");
			return true;
		case R.id.action_release_public:
			ManageType = 3;
			ShowAlertDialog("确定公开发布选中订单吗?");
			return true;
		case R.id.action_release_stop:
			ManageType = 1;
			ShowAlertDialog("停止发布后，将不再接收新工厂的报价申请");
			return true;
	}

	// Home first starts MainActivity when the page was opened with the Notify flag, then finishes
	// the activity and still falls through to the superclass call.
	if (item.getItemId() == android.R.id.home) {
		if (isNotify) {
			startActivity(new Intent(getActivity(), MainActivity.class));
		}
		requireActivity().finish();
	}
	return super.onOptionsItemSelected(item);
}

    /**
     * Opens the originally requested URL, not the current page, with token and user id stripped.
     */
    private void openUrlInBrowser() {
        String url = MyUtils.buildUrlWithoutToken(getArguments().getString("extra_url"));
        url = MyUtils.buildUrlRemoveUserId(url);

        openUrlInBrowser(url);
    }

	private void openUrlInBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));

		// If no app can handle the URL, a toast is shown instead of starting an activity.
		if (intent.resolveActivity(getContext().getPackageManager()) == null) {
			makeToast(getString(R.string.toast_browser_not_found));
		} else {
			startActivity(intent);
		}
	}

	private void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(null, text);
		clipboard.setPrimaryClip(clip);
	}

	private void shareLink(String url) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, url);
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getString(R.string.title_choose_share_dest)));
	}

	private void startChat() {
		// The chat session id combines the fixed parts 1 and 0 with the signed-in user's id and
		// the receiver's id.
		String sessionId = SessionIdContract.fromParts(1, 0, getMainUserId(), user.getId()).getSessionId();

		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("EXTRA_SESSION_ID", sessionId);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an accepted validation screen sends the request; the message comes from the
		// returned extras, and the outcome arrives in onFinish or onError for the friendship
		// worker.
		if (requestCode == RESULT_FACTORY_GET_FRIEND && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String message = bundle.getString("EXTRA_MESSAGE");
			mApplyFriendshipWorker.applyFriendApplication(getMainUserId(), getSignKey(), user.getId(), message);
		}
	}


	@Override
	public void onStart(BaseWorker worker, Request request) {

	}

	@Override
	public void onFinish(BaseWorker worker, Object optionalResult) {
		// Only the friendship worker is handled here; results from other workers are ignored.
		if (worker == mApplyFriendshipWorker) {
			makeToast(getString(R.string.toast_apply_friendship_success));
		}
	}

	@Override
	public void onError(BaseWorker worker, Exception error) {
		if (worker == mApplyFriendshipWorker) {
			makeToast(error);
			makeToast(getString(R.string.toast_apply_friendship_failed));
		}
	}

	private String getContactInfo(String info) {
		return TextUtils.isEmpty(info) ? getString(R.string.no_contact_info) : info;
	}

	/**
	 * Checks the item id, then sets title and text by ManageType. For publish or republish the
	 * dates are checked against the current time in seconds, and an outdated order turns the
	 * confirm button into an edit-first button.
	 */
	private void ShowAlertDialog(String content) {
		if (TextUtils.isEmpty(mItemId)) {
			Toast.makeText(getActivity(), "获取订单信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
		} else {
			String title = "";
			String editStr = "确定";
			boolean isNeedToEdit = false;
			if (ManageType == 1) {
				title = "停止发布";
			} else if (ManageType == 2) {
				title = "关闭订单";
			} else if (ManageType == 3 || ManageType == 4) {
				// Delivery counts as outdated when it has passed or the expiry date is later than
				// it; the fabric date is checked only when set. Example: now 1000, delivery 900,
				// fabric 0 gives only the delivery message.
				long time = System.currentTimeMillis() / 1000L;
				// 交货日期或物料到位日期已过期时，需要先编辑订单
				boolean deliveryOutdated = time > mDeliveryDate || mExpiredDate > mDeliveryDate;
				boolean fabricOutdated = mFabricDeliveryDate > 0 && time > mFabricDeliveryDate;
				if (deliveryOutdated && fabricOutdated) {
					isNeedToEdit = true;
					content = "订单的“预计交货日期”和“物料到位日期”更新后，才能继续询价";
				} else if (deliveryOutdated) {
					isNeedToEdit = true;
					content = "订单的“预计交货日期”更新后，才能继续询价";
				} else if (fabricOutdated) {
					isNeedToEdit = true;
					content = "订单的“物料到位日期”更新后，才能继续询价";
				}
				editStr = isNeedToEdit ? "立即更新" : "确定";
				title = ManageType == 3 ? "公开发布" : "重新发布";
			} else {
				// Any other ManageType leaves the confirm button without a label.
				editStr = "";
			}
			final boolean finalIsNeedToEdit = isNeedToEdit;
			// The confirm action sits on the negative button and cancel on the neutral one, whose
			// empty handler just lets the dialog close.
			new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content)
					.setNegativeButton(editStr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// An outdated order opens the editor in mode 2 for public publish or 3
							// for republish; otherwise the worker runs the action with
							// "SimpleWebViewFragment", the suffix of the tag that onFinish and
							// onError check.
							if (finalIsNeedToEdit) {
								CreateEnquiryActivity.start(getActivity(),
										ManageType == 3 ? 2 : 3,
										Integer.valueOf(mItemId), mReleaseManner);
							} else {
								mCreateEnquiryWorker
										.AdministrationEnquiry(SixinApplication.getInstance().getmUserId(),
												SixinApplication.getInstance().getSignKey(),
												Integer.valueOf(mItemId), ManageType, "SimpleWebViewFragment");
							}
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
		}

	}

	/**
	 * Passed to ShareToContactActivity by the send company card action.
	 */
	private String mConfigJson=null;
}
