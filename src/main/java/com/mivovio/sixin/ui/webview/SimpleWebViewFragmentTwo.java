/*
 * Shows a web page in a fragment and bridges it to native screens, menus and server calls. The
 * newInstance chain packs the URL and flags into arguments; onCreate reads them, registers the
 * "share" broadcast receiver and a CreateEnquiryWorker, and sets session cookies. onViewCreated
 * configures the WebView and calls loadUrls, which fetches server time, derives a token with
 * getMD5 and getValues, and loads the URL with that token. SimpleWebViewClient sends each
 * navigation to the browser, a native resolver, a new activity or the WebView itself. Menu state
 * comes from the GetEnquiryById worker result and the page's share config; each update calls
 * invalidateOptionsMenu so onPrepareOptionsMenu runs again.
 */
package com.mivovio.sixin.ui.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.EnquiryTable;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.provider.SixinApi;
import app.db2.ApiUrls;
import com.mivovio.sixin.service.DownloadService;
import com.mivovio.sixin.ui.MivovioWebViewJs;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.WebViewTitleListener;
import com.mivovio.sixin.ui.base.BaseActivity;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.enquiry.EnquiryContactInfoDialogFragment;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.mivovio.MivovioActionUtils;
import com.mivovio.sixin.ui.login.AddRecommendedFriendsActivity;
import com.mivovio.sixin.utils.EncryptUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.NumUtils;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.utils.WebViewHelper;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorkerTwo;
import com.mivovio.sixin.webclient.enquiry.CreateEnquiryWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the WebView host and as the callback target for back presses, swipe refresh,
 * downloads, URI resolution, image upload and worker results; all of these read or change the
 * shared fields below.
 */
public class SimpleWebViewFragmentTwo extends BaseFragment implements BaseActivity.BackPressConsumer,
        MultiSwipeRefreshLayout.CanChildScrollUpCallback,
        DownloadListener, WebViewToActivityResolver.Callback, UploadImagesFragment.UploadImageCallBack,
        BaseWorkerTwo.BaseWorkerCallback {

    /**
     * Built once in onAttach, and only when the host is MainActivity. It reloads the page through
     * loadUrls whenever pager position 3 is selected, and onDetach removes it again.
     */
    ViewPager.OnPageChangeListener onPageChangeListener;
    private static final String TAG = "SimpleWebViewFragmentTwo";
    private static final boolean TOAST_CONSOLE = false;

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_IS_PORTAL = "EXTRA_IS_PORTAL";
    /**
     * Filled only when MyUtils.getDomain returns a map for the URL; the same branch sets
     * EXTRA_IS_TAB to true.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    private static final String EXTRA_IS_TAB = "EXTRA_IS_TAB";

    /**
     * Public keys for result type and registration user id, read back in onCreate and loadUrls.
     */
    public static final String EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE";
    public static final String EXTRA_HAS_RESULT = "EXTRA_HAS_RESULT";
    public static final String EXTRA_HAS_TOKEN = "EXTRA_HAS_TOKEN";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    private static final String EXTRA_HIDE_OPTIONS_MENU = "EXTRA_HIDE_OPTIONS_MENU";
    private static final String EXTRA_HAS_CACHE = "EXTRA_HAS_CACHE";
    private static final String EXTRA_CUSTOM_USER_AGENT = "EXTRA_CUSTOM_USER_AGENT";
    private static final String TAG_CREATE_AND_PUBLISH_WORKER = "TAG_CREATE_AND_PUBLISH_WORKER";

    /**
     * isMivovioNativeScheme compares against all four schemes; a link that uses any of them goes
     * to the resolver and is never loaded in the WebView.
     */
    public static final String HDD_NATIVE_SCHEME = "comhaodingdansixin";
    public static final String HDD_NATIVE_SCHEME_JS = "comhaodingdansixinjs";
    public static final String HDD_NATIVE_SCHEME_JS_TWO = "comhaodingdanjs";
    public static final String HDD_SCHEME_WEB_TO_NATIVE = "comhaodingdantonative";

    /**
     * Tag of the child fragment that onActivityResult forwards results to and that uploadFinished
     * removes after an upload.
     */
    public static final String TAG_FRAGMENT_UPLOAD_IMAGE = "framgent_upload_image";
    /**
     * Appended to the half-digest as the middle step of the token chain in both loadUrlWithToken
     * and requestToken.
     */
    private String salt = "SALT_PLACEHOLDER";
    private static boolean IsDiscoveryPage;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mErrorView;
    private String mTitle;
    private boolean mIsTab = false;
    /**
     * Start empty so the equals checks in onPrepareOptionsMenu have a value; getShareTheResults
     * overwrites them from arguments, and the share-config broadcast can set mType to "1".
     */
    private String mType = "";
    private String mItemId = "";
    /**
     * Filled by onFinish from the GetEnquiryById result; onPrepareOptionsMenu reads status, manner
     * and member id to choose which enquiry actions to show.
     */
    private int mReleaseStatus;
    private int mReleaseManner;
    private int mMemberId;
    /**
     * Epoch seconds, compared against System.currentTimeMillis() / 1000 in ShowAlertDialog; a
     * fabric date of 0 means no date was given.
     */
    private Long mExpiredDate, mDeliveryDate, mFabricDeliveryDate;
    /**
     * Taken from the page's "can_share" config; when true it shows the share items even on pages
     * not recognised as tabs.
     */
    private boolean mCanShare = false;
    /**
     * Stays true until a share-config reply is parsed; while true, each onPrepareOptionsMenu asks
     * the page for its config again.
     */
    private boolean mIsImplement = true;
    /**
     * Action code 1 to 4 set by the menu handler before the confirm dialog. It is sent to
     * AdministrationEnquiry and read again in onFinish to choose the toast and the local table
     * change.
     */
    private int ManageType;
    /**
     * Raw config JSON kept only when the page reports type "1"; it is passed on to
     * ShareToContactActivity.
     */
    private String mConfigJson = null;

    private MultiSwipeRefreshLayout mSwipeRefreshLayout;

    private CreateEnquiryWorker mCreateEnquiryWorker;

    private NetworkStateReceiver mNetworkStateReceiver;

    private boolean mIsPortal;
    private boolean mHideOptionsMenu;
    private boolean hasCache;

    /**
     * onCreate always installs a MivovioUserAgentPolicy, so a policy given to setUserAgentPolicy
     * takes effect only if set after onCreate and before onViewCreated reads it through
     * getCustomUserAgent.
     */
    private UserAgentPolicy mUserAgentPolicy;

    /**
     * 默认
     */
    public static final int RESULT_TYPE_NO_TYPE = 0;
    /**
     * 带参数创建新页面(由注册页面跳转)
     */
    public static final int RESULT_TYPE_REGEISTER = 1;
    /**
     * 带参数创建新页面(有跳转后返回结果的需求)
     */
    public static final int RESULT_TYPE_FOR_RESULT = 2;
    /**
     * 带参数创建新页面(无跳转后返回结果的需求)
     */
    public static final int RESULT_TYPE_NO_RESULT = 3;
    /**
     * Read in onCreate. RESULT_TYPE_REGEISTER skips the cookies and lets the token use the
     * registering user's id; completionInfoFinished also branches on this value.
     */
    private int resultType;


    public SimpleWebViewFragmentTwo() {
        // Turns on options-menu callbacks so onCreateOptionsMenu and onPrepareOptionsMenu are
        // called for this fragment.
        setHasOptionsMenu(true);
    }

    public static SimpleWebViewFragmentTwo newInstance(String url, boolean isPortal) {
        // Shorthand with the menu shown, caching flagged on and no token flag.
        return newInstance(url, isPortal, false, false);
    }

    /**
     * 完全关闭缓存
     */
    public static SimpleWebViewFragmentTwo newInstanceForNoCache(String url, boolean isPortal) {
        // Stores hasCache false in the arguments; the WebView itself is set to LOAD_NO_CACHE in
        // onViewCreated whatever this flag says.
        return newInstance(url, isPortal, false, null, false, false);
    }

    public static SimpleWebViewFragmentTwo newInstance(String url,
                                                       boolean isPortal,
                                                       boolean hideOptionsMenu,
                                                       boolean hasToken) {

        // Fills in no custom user agent and hasCache true.
        return newInstance(url, isPortal, hideOptionsMenu, null, true, hasToken);
    }

    public static SimpleWebViewFragmentTwo newInstance(String url,
                                                       boolean isPortal,
                                                       boolean hideOptionsMenu,
                                                       String customUserAgent,
                                                       boolean hasCache,
                                                       boolean hasToken) {
        // Uses result type 0 (RESULT_TYPE_NO_TYPE) and user id -1, so loadUrls builds the token
        // for the logged-in user.
        return newInstance(url, isPortal, hideOptionsMenu, customUserAgent, hasCache, hasToken, 0, -1);
    }
    public static SimpleWebViewFragmentTwo newInstance(String url,
                                                       boolean isPortal,
                                                       boolean hideOptionsMenu,
                                                       String customUserAgent,
                                                       boolean hasCache,
                                                       boolean hasToken,
                                                       int resultType,
                                                       int userId) {
        SimpleWebViewFragmentTwo fragment = new SimpleWebViewFragmentTwo();
        Bundle args = new Bundle();
        // A non-null map marks the URL as a recognised detail page; its "type" and "item_id"
        // entries later drive getShareTheResults and the menu.
        Map<String, String> map = MyUtils.getDomain(url);
        if (map == null) {
            args.putBoolean(EXTRA_IS_TAB, false);
        } else {
            args.putString(EXTRA_TYPE, map.get("type"));
            args.putString(EXTRA_ITEM_ID, map.get("item_id"));
            args.putBoolean(EXTRA_IS_TAB, true);
        }
        args.putString(EXTRA_URL, url);
        args.putBoolean(EXTRA_IS_PORTAL, isPortal);
        args.putBoolean(EXTRA_HIDE_OPTIONS_MENU, hideOptionsMenu);
        args.putBoolean(EXTRA_HAS_CACHE, hasCache);
        args.putBoolean(EXTRA_HAS_TOKEN, hasToken);
        // Left out when null, so getCustomUserAgent falls through to the user-agent policy.
        if (customUserAgent != null) {
            args.putString(EXTRA_CUSTOM_USER_AGENT, customUserAgent);
        }
        args.putInt(EXTRA_RESULT_TYPE, resultType);
        args.putInt(EXTRA_USER_ID,userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the worker up by tag in the activity's fragment manager so an existing one is reused
     * instead of adding a second. Either way the target is reset to this instance so worker
     * callbacks reach it.
     */
    private void prepareWorkers() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        mCreateEnquiryWorker = (CreateEnquiryWorker) fm.findFragmentByTag(TAG_CREATE_AND_PUBLISH_WORKER);

        if (mCreateEnquiryWorker == null) {
            mCreateEnquiryWorker = new CreateEnquiryWorker();
            mCreateEnquiryWorker.setTargetFragment(this, 0);
            // The commit is asynchronous, but the worker field is set at once, so
            // getShareTheResults can call it in onStart.
            fm.beginTransaction().add(mCreateEnquiryWorker, TAG_CREATE_AND_PUBLISH_WORKER).commit();
        } else {
            mCreateEnquiryWorker.setTargetFragment(this, 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so share-config replies arrive for the
        // fragment's whole life, including before the view exists.
        registerBoradcastReceiver();
        prepareWorkers();
        mIsPortal = getArguments().getBoolean(EXTRA_IS_PORTAL);
        mHideOptionsMenu = getArguments().getBoolean(EXTRA_HIDE_OPTIONS_MENU);
        hasCache = getArguments().getBoolean(EXTRA_HAS_CACHE, true);
        mUserAgentPolicy = new MivovioUserAgentPolicy();
        resultType = getArguments().getInt(EXTRA_RESULT_TYPE);
        // The registration flow gets no cookies; its identity travels only in the token built from
        // EXTRA_USER_ID.
        if (resultType != RESULT_TYPE_REGEISTER) {
            setCookies();
        }
    }

    /**
     * Writes user_id and sign_key cookies for the argument URL's host. An empty URL or a URL
     * without a host finishes the activity. A URL that fails to parse, or one that
     * ApiUrls.isOwnHost rejects, just returns.
     */
    private void setCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());

        String url = getArguments().getString(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            requireActivity().finish();
            return;
        }

        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return;
        }

        String domain = uri.getHost();
        if (domain == null) {
            makeToast("未知链接");
            requireActivity().finish();
            return;
        }

        // the session cookies go to the app's own servers only
        if (!ApiUrls.isOwnHost(url)) {
            return;
        }

        // The leading dot makes the cookie apply to the host and its subdomains.
        if (!domain.startsWith(".")) {
            domain = "." + domain;
        }

        Map<String, String> cookies = new HashMap<>();
        String userId = Integer.toString(getMainUserId());
        cookies.put("user_id", userId);

        String signKey = getSignKey();
        cookies.put("sign_key", signKey);

        // Each cookie string has the form key=value; Domain=.host; Path=/, for example user_id=42;
        // Domain=.h; Path=/ for host h.
        for (String key : cookies.keySet()) {
            String cookie = key + "=" + cookies.get(key) + "; Domain=" + domain + "; Path=/";
            cookieSyncManager.startSync();
            cookieManager.setCookie(domain, cookie);
            Logg.i("cookieLog", cookie);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only MainActivity offers the page-change listener methods, so other hosts get no
        // pager-driven reload.
        if (getActivity() instanceof MainActivity) {
            if (onPageChangeListener == null) {
                onPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Position 3 reruns the whole time-and-token load rather than a plain
                        // WebView reload.
                        if (position == 3) {
                            loadUrls();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
            }

            ((MainActivity) getActivity()).addOnPageChangedListener(onPageChangeListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removeOnPageChangedListener(onPageChangeListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the child fragment found under TAG_FRAGMENT_UPLOAD_IMAGE.
        super.onActivityResult(requestCode,resultCode,data);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_UPLOAD_IMAGE);
        fragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
        mWebView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onStart() {
        // Paired with unRegisterNetworkStateReceiver in onStop, so reconnect reloads happen only
        // while the fragment is started.
        registerNetworkStateReceiver();
        getShareTheResults();
        super.onStart();
    }

    private void registerNetworkStateReceiver() {
        mNetworkStateReceiver = new NetworkStateReceiver();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(mNetworkStateReceiver, intentFilter);
    }

    /**
     * Runs on each onStart. For a recognised page of type "5" it asks the worker for the enquiry,
     * whose result fills the menu state in onFinish, and it loads the URL again. mItemId must be
     * numeric for Integer.valueOf.
     */
    private void getShareTheResults() {
        mIsTab = getArguments().getBoolean(EXTRA_IS_TAB);
        if (mIsTab) {
            mType = getArguments().getString(EXTRA_TYPE);
            mItemId = getArguments().getString(EXTRA_ITEM_ID);
            if (mType.equals("5")) {
                mCreateEnquiryWorker.GetEnquiryById(Integer.valueOf(mItemId));
                loadUrls();
            }
        }
    }

    private void unRegisterNetworkStateReceiver() {
        requireActivity().unregisterReceiver(mNetworkStateReceiver);
        mNetworkStateReceiver = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        unRegisterNetworkStateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain webView, progress_bar_sending, linear_error with button_reload,
        // and swipe_refresh_layout, since onViewCreated looks all of them up.
        return inflater.inflate(R.layout.fragment_simple_webview_two, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Caching is always off here, whatever EXTRA_HAS_CACHE holds.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebView.setWebViewClient(new SimpleWebViewClient());
        // The custom or policy agent is appended after a space to the platform default, so servers
        // still see the default string.
        String defaultUserAgent = mWebView.getSettings().getUserAgentString();
        if (getCustomUserAgent() != null) {
            mWebView.getSettings().setUserAgentString(defaultUserAgent + " " + getCustomUserAgent());
        } else {
            mWebView.getSettings().setUserAgentString(defaultUserAgent + " " + MyUtils.getUserAgent(getActivity()));
        }

        // Exposes a native bridge to page scripts under the name MivovioWebViewJs.
        mWebView.addJavascriptInterface(new MivovioWebViewJs(getActivity()), "MivovioWebViewJs");

        mProgressBar = view.findViewById(R.id.progress_bar_sending);
        mErrorView = view.findViewById(R.id.linear_error);
        // Hidden until a load fails. While it is visible, shouldOverrideUrlLoading blocks all
        // navigation and NetworkStateReceiver may reload the page.
        mErrorView.setVisibility(View.INVISIBLE);
        mErrorView.findViewById(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPage();
            }
        });

        mWebView.setWebChromeClient(new SimpleWebChromeClient());
        mWebView.setDownloadListener(this);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the spinner at once and reloads the current page without fetching a new
                // token.
                mSwipeRefreshLayout.setRefreshing(false);
                reloadPage();
            }
        });
        // Lets the swipe gesture start a refresh only when the WebView is scrolled to the top.
        mSwipeRefreshLayout.setCanChildScrollUpCallback(this);
        loadUrls();
    }


    /**
     * EXTRA_USER_ID of -1 means a logged-in session; both branches end in loadUrlWithToken(int),
     * which picks the uid from resultType and this value.
     */
    private void loadUrls() {
        userIdRegist = getArguments().getInt(EXTRA_USER_ID, -1);
        Logg.i("urlTest1", userIdRegist + "--------after  webView");
        if (userIdRegist != -1) {
            loadUrlWithToken(userIdRegist);
        } else {
            loadUrlWithToken();
        }
    }

    /**
     * Also read by requestToken to choose the uid for the registration flow.
     */
    int userIdRegist = -1;//-1是已经登录之后
    /**
     * Holds the argument URL, then the tokenised URL after the time response; requestToken appends
     * a further query to it.
     */
    private String extraUrl = "";

    /**
     * file: URLs load directly with no time request. Any other URL waits for the server-time
     * response before it is loaded, so nothing shows until that request returns.
     */
    private void loadUrlWithToken(int userId) {
        extraUrl = getArguments().getString(EXTRA_URL);
        if (extraUrl != null && extraUrl.toLowerCase().startsWith("file")) {
            mWebView.loadUrl(extraUrl);
            return;
        }
        String url = SixinApi.buildGetTime();
        Logg.i("urlTestI", url);

        BaseStringRequest timeRequest = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response must be a decimal integer within int range; anything else makes
                // parseInt throw inside the listener and nothing is loaded.
                long time = Integer.parseInt(response);
                Logg.i("Md5Test", time + "");
                long uid;
                if (resultType == RESULT_TYPE_REGEISTER && userId != -1) {
                    uid = userId;
                } else {
                    uid = SixinApplication.getInstance().getmUserId();
                }
                // Bitwise OR, not addition: uid 5 (binary 101) with time 8 (binary 1000) gives 13.
                long uidTime = uid | time;
                // MD5 hex of uidTime, cut to chars 8 to 23 (16 chars), even-index chars kept (8),
                // salt appended, full 32-char MD5 taken, odd-index chars kept, giving a 16-char
                // token.
                String uidAndTime = getValues(false, getMD5(true, getValues(true, getMD5(false, uidTime + "")) + salt));
                extraUrl = MyUtils.buildUrlWithToken(extraUrl, uid, time, uidAndTime);
                Logg.i("UrlFind", extraUrl);
                // 这里开始判断是否是协议
                if (extraUrl != null && (extraUrl.toLowerCase().startsWith("http://") ||
                        extraUrl.toLowerCase().startsWith("file://") ||
                        extraUrl.toLowerCase().startsWith("https://"))) {
                    mWebView.loadUrl(extraUrl);
                } else {
                    mWebView.loadData(extraUrl, "text/html", "utf-8");
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed time request shows the error view; a later reconnect triggers
                // reloadPage, which reloads the WebView without a token request.
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(timeRequest);
    }

    /**
     * Does nothing once detached; otherwise WebViewHelper opens the URL outside the app.
     */
    private void loadUrlWithTokenOpenInBrowser(String url) {
        if (getActivity() == null) {
            return;
        }

        WebViewHelper.loadUrlWithTokenOpenInBrowser(getActivity(), url);
    }

    /**
     * Same as requestToken with no parameter, so the reply carries no "url" field.
     */
    public void requestToken() {
        requestToken("");
    }

    /**
     * Builds the same token as loadUrlWithToken and passes it to the page by calling its getToken
     * function with a JSON object {uid, time, token}, plus "url" when pram is non-empty JSON with
     * a "url" entry.
     */
    public void requestToken(final String pram) {

        String url = SixinApi.buildGetTime();
        BaseStringRequest timeRequest = new BaseStringRequest(url, new Response.Listener<String>() {

            @Override

            public void onResponse(String response) {

                long time = Integer.parseInt(response);

                int userId = userIdRegist;

                Logg.i("Md5Test", time + "");
                long uid;
                if (resultType == RESULT_TYPE_REGEISTER && userId != -1) {
                    uid = userId;
                } else {
                    uid = SixinApplication.getInstance().getmUserId();
                }
                long uidTime = uid | time;
                String uidAndTime = getValues(false, getMD5(true, getValues(true, getMD5(false, uidTime + "")) + salt));
                Logg.i("Md5Test", "--------------" + uidAndTime);

                // Each call appends another query to extraUrl; the value is not loaded here.
                extraUrl = extraUrl + "?uid=" + uid + "&time=" + time + "&token=" + uidAndTime;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", uid + "");
                    jsonObject.put("time", time + "");
                    jsonObject.put("token", uidAndTime);
                    // A pram that is not JSON or has no "url" throws inside the try, so getToken
                    // is not called for that request.
                    if (!TextUtils.isEmpty(pram)) {
                        JSONObject urlJson = new JSONObject(pram);
                        jsonObject.put("url", urlJson.getString("url"));
                    }
                    Logg.i("JsLog", "javascript: getToken(" + jsonObject.toString() + ");");

                    mWebView.loadUrl("javascript: getToken(" + jsonObject.toString() + ");");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            // A failed time request is silent: the page's getToken is never called.
            @Override

            public void onErrorResponse(VolleyError error) {

            }

        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(timeRequest);


    }
    private void loadUrlWithToken() {
        loadUrlWithToken(-1);
    }



    /**
     * The argument value wins, then the policy's agent for the argument URL; a null result makes
     * onViewCreated append MyUtils.getUserAgent instead.
     */
    private String getCustomUserAgent() {
        String customUserAgent = getArguments().getString(EXTRA_CUSTOM_USER_AGENT, null);
        if (customUserAgent != null) {
            return customUserAgent;
        }

        if (mUserAgentPolicy != null) {
            return mUserAgentPolicy.getUserAgent(getArguments().getString(EXTRA_URL));
        }

        return null;
    }

    public void setUserAgentPolicy(UserAgentPolicy userAgentPolicy) {
        mUserAgentPolicy = userAgentPolicy;
    }

    /**
     * Hides the error view first so shouldOverrideUrlLoading stops blocking navigation during the
     * reload.
     */
    private void reloadPage() {
        mErrorView.setVisibility(View.INVISIBLE);
        mWebView.reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_simple_web_view, menu);
    }

    /**
     * The page's reply to share.getConfigStr() arrives by broadcast, and mBroadcastReceiver then
     * calls invalidateOptionsMenu, so this method runs again with the new state. Recognised pages
     * ask only when their type is "1".
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (mIsImplement) {
            if (mIsTab) {
                if (mType.equals("1")) {
                    mWebView.loadUrl("javascript:share.getConfigStr()");
                }
            } else {
                mWebView.loadUrl("javascript:share.getConfigStr()");
            }
        }

        MenuItem menuOrderEdit = menu.findItem(R.id.action_order_enit);
        MenuItem menuReleaseStop = menu.findItem(R.id.action_release_stop);
        MenuItem menuOrderClose = menu.findItem(R.id.action_order_close);
        MenuItem menuReleasePublic = menu.findItem(R.id.action_release_public);
        MenuItem menuReleaseAgain = menu.findItem(R.id.action_release_again);
        MenuItem menuShareLink = menu.findItem(R.id.action_share_link);
        MenuItem menuSendCompanyCard = menu.findItem(R.id.action_send_company_card);
        MenuItem menuCopyLink = menu.findItem(R.id.action_copy_link);
        MenuItem menuOpenInBrowser = menu.findItem(R.id.action_open_in_browser);
        MenuItem menuTip = menu.findItem(R.id.action_tip);

        // 询价单
        List<MenuItem> menuEnquiry = new ArrayList<>();
        menuEnquiry.add(menuOrderEdit);
        menuEnquiry.add(menuReleaseStop);
        menuEnquiry.add(menuOrderClose);
        menuEnquiry.add(menuReleasePublic);
        menuEnquiry.add(menuReleaseAgain);

        // 分享选项
        List<MenuItem> menuShare = new ArrayList<>();
        menuShare.add(menuShareLink);
        menuShare.add(menuSendCompanyCard);
        menuShare.add(menuCopyLink);
        menuShare.add(menuOpenInBrowser);

        // 先全部隐藏
        for (MenuItem item : menuEnquiry) {
            item.setVisible(false);
            item.setEnabled(false);
        }

        // Share items follow the tab or can-share rule unless the type "5" branch overrides them.
        for (MenuItem item : menuShare) {
            if (mIsTab || mCanShare) {
                item.setVisible(true);
                item.setEnabled(true);
            } else {
                item.setVisible(false);
                item.setEnabled(false);
            }
        }

        menuTip.setVisible(false);
        menuTip.setEnabled(false);

        // 对不同详情类型进行配置显示
        if (mType.equals("5")) {
            menuOrderEdit.setVisible(true);
            menuOrderEdit.setEnabled(true);
            menuOrderClose.setVisible(true);
            menuOrderClose.setEnabled(true);
            menuOpenInBrowser.setVisible(true);
            menuOpenInBrowser.setEnabled(true);

            if (mReleaseManner == 2) {
                menuReleasePublic.setVisible(true);
                menuReleasePublic.setEnabled(true);
                for (MenuItem item : menuShare) {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            } else {
                if (mReleaseStatus == 1) {
                    menuReleaseStop.setVisible(true);
                    menuReleaseStop.setEnabled(true);
                    for (MenuItem item : menuShare) {
                        item.setVisible(true);
                        item.setEnabled(true);
                    }
                } else if (mReleaseStatus == 2) {
                    menuReleaseAgain.setVisible(true);
                    menuReleaseAgain.setEnabled(true);
                    for (MenuItem item : menuShare) {
                        item.setVisible(false);
                        item.setEnabled(false);
                    }
                }
            }

            // Non-owners lose every enquiry action. Open-in-browser is not in menuEnquiry, so it
            // stays visible for them.
            if (mMemberId != getMainUserId()) {
                for (MenuItem item : menuEnquiry) {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 询价单
            case R.id.action_order_enit:
                if (TextUtils.isEmpty(mItemId)) {
                    Toast.makeText(getActivity(), "获取订单信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // Mode 1 opens the editor for this enquiry; modes 2 and 3 are used from
                    // ShowAlertDialog for public and repeat release.
                    CreateEnquiryActivity.start(getActivity(), 1, Integer.valueOf(mItemId), mReleaseManner);
                }
                return true;
            case R.id.action_release_stop:
                // ManageType is set before the dialog because both the dialog's button and
                // onFinish read it.
                ManageType = 1;
                ShowAlertDialog("停止发布后，将不再接收新工厂的报价申请");
                return true;
            case R.id.action_order_close:
                ManageType = 2;
                ShowAlertDialog("确定关闭选中订单吗?\n关闭后将结束全部工厂报价！");
                return true;
            case R.id.action_release_public:
                ManageType = 3;
                ShowAlertDialog("确定公开发布选中订单吗?");
                return true;
            case R.id.action_release_again:
                ManageType = 4;
                ShowAlertDialog("确定重新发布选中订单吗?");
                return true;
            case R.id.action_share_link:
                // Token and user-id parameters are removed so the shared link carries no session
                // data.
                shareLink(MyUtils.buildUrlRemoveUserId(MyUtils.buildUrlWithoutToken(mWebView.getUrl())));
                return true;
            case R.id.action_send_company_card:
                // Passes the original argument URL, not the page currently shown, along with the
                // title, type, id and stored config.
                ShareToContactActivity.start(getActivity(), getArguments().getString(EXTRA_URL), mTitle, mType, mItemId, mConfigJson);
                return true;

            case R.id.action_copy_link: {
                String originalUrl = MyUtils.buildUrlRemoveUserId(MyUtils.buildUrlWithoutToken(mWebView.getUrl()));
                copyToClipboard(originalUrl);
                makeToast(getString(R.string.toast_copy_message, originalUrl));
                Logg.d(TAG, "url: " + MyUtils.buildUrlWithoutToken(mWebView.getUrl()) + ", original url: " + originalUrl);
                return true;
            }

            case R.id.action_open_in_browser:
                openUrlInBrowser();
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * For codes 3 and 4, stale dates turn the confirm button into "update now", which opens the
     * editor. Otherwise the button sends AdministrationEnquiry, tagged so onFinish and onError
     * match "AdministrationEnquirySimpleWebViewFragment".
     */
    private void ShowAlertDialog(String _Mes) {
        if (TextUtils.isEmpty(mItemId)) {
            Toast.makeText(getActivity(), "获取订单信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            String mMessage = _Mes;
            String mTitle = "";
            String mButText = "确定";
            boolean isNeedToEdit = false;
            if (ManageType == 1) {
                mTitle = "停止发布";
            } else if (ManageType == 2) {
                mTitle = "关闭订单";
            } else if (ManageType == 3 || ManageType == 4) {
                long mTime = System.currentTimeMillis() / 1000;
                // Example: now 1000, delivery 900, fabric 950 gives the combined message. With
                // fabric 0 only the delivery check applies, and an expiry later than delivery also
                // counts as stale.
                if ((mTime > mDeliveryDate || mExpiredDate > mDeliveryDate) && mFabricDeliveryDate > 0 && mTime > mFabricDeliveryDate) {
                    isNeedToEdit = true;
                    mMessage = "订单的“预计交货日期”和“物料到位日期”更新后，才能继续询价";
                } else if (mTime > mDeliveryDate || mExpiredDate > mDeliveryDate) {
                    isNeedToEdit = true;
                    mMessage = "订单的“预计交货日期”更新后，才能继续询价";
                } else if (mFabricDeliveryDate > 0 && mTime > mFabricDeliveryDate) {
                    isNeedToEdit = true;
                    mMessage = "订单的“物料到位日期”更新后，才能继续询价";
                }
                mButText = isNeedToEdit ? "立即更新" : "确定";
                mTitle = ManageType == 3 ? "公开发布" : "重新发布";
            } else {
                mButText = "";
            }
            final boolean finalIsNeedToEdit = isNeedToEdit;
            // The negative button acts as confirm and the neutral button as cancel; the cancel
            // handler does nothing.
            new AlertDialog.Builder(getActivity()).setTitle(mTitle)
                    .setMessage(mMessage)
                    .setNegativeButton(mButText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finalIsNeedToEdit) {
                                CreateEnquiryActivity.start(getActivity(), ManageType == 3 ? 2 : 3, Integer.valueOf(mItemId), mReleaseManner);
                            } else {
                                mCreateEnquiryWorker.AdministrationEnquiry(SixinApplication
                                        .getInstance().getmUserId(), SixinApplication
                                        .getInstance().getSignKey(), Integer.valueOf(mItemId), ManageType,
                                        "SimpleWebViewFragment");
                            }
                        }
                    })
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Opens the current page, stripped of token and user id, in an external app. The parse attempt
     * only logs; resolveActivity decides between starting the app and a toast.
     */
    private void openUrlInBrowser() {
        String originUrl = MyUtils.buildUrlRemoveUserId(MyUtils.buildUrlWithoutToken(mWebView.getUrl()));

        try {
            Uri.parse(originUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(originUrl));
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            makeToast(getString(R.string.toast_browser_not_found));
        } else {
            startActivity(intent);
        }
    }

    /**
     * Same as above, but for a given URL without stripping, and no parse attempt.
     */
    private void openUrlInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            makeToast(getString(R.string.toast_browser_not_found));
        } else {
            startActivity(intent);
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip with a null label.
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);
    }

    private void shareLink(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        // Always shows a chooser, with its title from title_choose_share_dest.
        startActivity(Intent.createChooser(intent, getString(R.string.title_choose_share_dest)));
    }

    @Override
    public boolean consumeBackPress() {
        // Returning true keeps the host activity from handling back. The error view is hidden so
        // the previous page can navigate again.
        if (mWebView.canGoBack()) {
            mErrorView.setVisibility(View.INVISIBLE);
            mWebView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Any downward scroll blocks the pull-to-refresh gesture, so a refresh starts only at
        // scrollY 0.
        return mWebView.getScrollY() > 0;
    }

    /**
     * WebViewClient
     * 方法shouldOverrideUrlLoading默认返回值为false，表示自行处理
     */
    private class SimpleWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logg.d(TAG, "onPageStart: " + url);
            // Resets the bar for each new page; SimpleWebChromeClient moves it forward and hides
            // it at 100.
            mProgressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops any refresh spinner once a page finishes loading.
            mSwipeRefreshLayout.setRefreshing(false);
            Logg.i("loadurl", "finish");
        }

        /**
         * Old-signature error callback; shows the error view, which blocks navigation until
         * reloadPage or back press hides it.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logg.i("loadurl", "error " + errorCode + ", desc " + description + ", failingUrl " + failingUrl);
            mSwipeRefreshLayout.setRefreshing(false);
            mErrorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(final WebView view,
                                       final SslErrorHandler handler,
                                       SslError error) {
            // Returns without calling the handler when detached. Otherwise the load waits until
            // the user picks continue (proceed) or cancel.
            if (getActivity() == null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Checks run in order: error view visible blocks; helper-marked URLs go out with a token
         * and may close the page; native or tel schemes go to the resolver; hddpay opens its inner
         * URL; portal pages open a new activity; anything else loads in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logg.d(TAG, "shouldOverrideUrlLoading: " + url);
            if (mErrorView.getVisibility() == View.VISIBLE) {
                return true;
            }

            if (WebViewHelper.shouldOpenUrlInBrowser(url)) {
                loadUrlWithTokenOpenInBrowser(url);

                if (WebViewHelper.shouldClosePage(url)) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                return true;
            }

            if (url != null) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();

                // The resolver is tried first; when it returns false, MivovioActionUtils handles
                // the raw URL.
                if (isMivovioNativeScheme(scheme) || scheme.equals("tel")) {
                    if (!getResolver().resolveUri(uri, makeWebViewToActivityCallback())) {
                        MivovioActionUtils.resolveUriAction(getActivity(), url);
                    }

                    return true;
                } else if ("hddpay".equals(scheme)) {
                    String array[] = url.split("hddpay://");
                    String realUrl = array[1];
                    loadUrlWithTokenOpenInBrowser(realUrl);

                    return true;
                }
            }

            // In portal mode links never load in place; each opens a new SimpleWebViewActivityTwo,
            // whose last flag is true only when hosted by MainActivity.
            if (mIsPortal) {
                if (getActivity() instanceof MainActivity) {
                    SimpleWebViewActivityTwo.start(getActivity(), url, false, true);
                } else {
                    SimpleWebViewActivityTwo.start(getActivity(), url, false,false);
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * WebChromeClient
     */
    private class SimpleWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                // Page console output goes only to the log.
                Logg.d(TAG, consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // The bar shows for any progress below 100 and hides at exactly 100.
            mProgressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            FragmentActivity activity = getActivity();
            // The title is kept for ShareToContactActivity and passed to the host when it listens
            // for titles.
            mTitle = title;

            if (activity instanceof WebViewTitleListener) {
                ((WebViewTitleListener) activity).onReceivedTitle(title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public void onDownloadStart(String url, String useragent, String contentDisposition, String mimetype, long contentLength) {
        // Falls back to the application context when the fragment is detached, so a download can
        // still start.
        Context context = getContext();
        if (context == null) {
            context = SixinApplication.getInstance();
        }

        // Guesses the file name from URL, Content-Disposition and MIME type before handing off to
        // DownloadService.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        makeToast("正在为您下载附件," + filename);
        DownloadService.startDownload(context, url, filename);
    }

    @Override
    public void onResolveCallback(Class<?> activityClass) {
        // A null class from the resolver is ignored.
        if (activityClass != null) {
            startActivity(new Intent(getActivity(), activityClass));
        }
    }

    @Override
    public void onResolveCallback(Intent intent) {
        // This action is handled in place by a contact-info dialog instead of starting an
        // activity.
        if ("ACTION_SHOW_ENQUIRY_CONTACT_INFO".equals(intent.getAction())) {
            String contactInfo = intent.getStringExtra("contact_info");
            showContactInfo(contactInfo);

            return;
        }

        // Other intents start only when some activity can handle them, so an unhandled intent is
        // dropped silently.
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResolveCallbackToast(String string) {
        makeToast(string);
    }

    private void showContactInfo(String contactInfo) {
        EnquiryContactInfoDialogFragment dialogFragment = EnquiryContactInfoDialogFragment.newInstance(contactInfo);
        showDialog(dialogFragment, "TAG_DIALOG_CONTACT_INFO");
    }

    /**
     * The host activity's callback is preferred; the fragment handles callbacks itself only when
     * the host does not implement the interface.
     */
    protected WebViewToActivityResolver.Callback makeWebViewToActivityCallback() {
        if (getActivity() instanceof WebViewToActivityResolver.Callback) {
            return ((WebViewToActivityResolver.Callback) getActivity());
        }

        return this;
    }

    /**
     * The host activity acts as resolver when it implements the interface; otherwise the shared
     * default instance is used.
     */
    public WebViewToActivityResolver getResolver() {
        if (getActivity() instanceof WebViewToActivityResolver) {
            return (WebViewToActivityResolver) getActivity();
        }

        return DefaultWebViewToActivityResolver.getInstance();
    }

    /**
     * Reloads only while the error view is visible and an active, connected network is reported;
     * other connectivity changes are ignored.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mErrorView.getVisibility() != View.VISIBLE) {
                // 只有加载出错的时候才会尝试重新加载
                return;
            }

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                reloadPage();
            }
        }
    }

    /**
     * The constants are on the left of equals, so a null scheme gives false.
     */
    public static boolean isMivovioNativeScheme(String scheme) {
        return (HDD_NATIVE_SCHEME.equals(scheme)
                || HDD_NATIVE_SCHEME_JS.equals(scheme)
                || HDD_NATIVE_SCHEME_JS_TWO.equals(scheme)
                || HDD_SCHEME_WEB_TO_NATIVE.equals(scheme));
    }

    @Override
    public void uploadStarted(long l) {
        Logg.i(TAG + "image", "taskId: " + l + " image upload started");
    }

    @Override
    public void uploadProgress(int i) {

    }

    @Override
    public void uploadFinished(String [] keys, String jsonObject) {
        // Called with the uploaded file keys and the raw result JSON; it logs each key, then
        // passes both to the page.
        Logg.i(TAG + "JsLog","finished! and file key has " + keys.length + "key, and this is all the data from array :");
        for (int i = 0; i < keys.length ; i ++) {
            Logg.i(TAG + "imageJsLog","it's the " + (i + 1) + "key , and the key values is " + keys[i]);
        }

        // Calls the page's ImageInPage function with the JSON text from getKeyValues wrapped in
        // single quotes.
        final String javascripts = "javascript:ImageInPage('" + getKeyValues(keys,jsonObject) + "');";
        Logg.i("JsLog",getKeyValues(keys,jsonObject));
        // Posts to the WebView so the script call runs on the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(javascripts);
            }
        });

        // Removes the finished upload child so the next upload starts with a fresh fragment.
        if (getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_UPLOAD_IMAGE) != null) {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager()
                    .findFragmentByTag(TAG_FRAGMENT_UPLOAD_IMAGE)).commit();
        }
    }

    /**
     *
     * @param keys 上传中的key
     * @param jsonObject 上传完成后的所有具体数据
     * @return 用于返回到H5的data
     */
    private String getKeyValues(String[] keys, String jsonObject) {
        // Joins non-empty keys with commas, e.g. ["a","","b"] gives "a,b". If jsonObject is not
        // valid JSON, parsing fails before any put, so "{}" is returned; otherwise the result is
        // {"image_keys":"a,b","error_code":0,"att":{...}}.
        String Keys = "";
        for (int i = 0 ; i < keys.length;i++) {
            if (!TextUtils.isEmpty(keys[i])) {
                Keys = Keys + keys[i];
                Keys += ",";
            }
        }
        if (Keys.endsWith(",")) {
            Keys = Keys.substring(0,Keys.length() -1);
        }
        JSONObject jsObj = new JSONObject();
        try {
            JSONObject json = new JSONObject(jsonObject);
            jsObj.put("image_keys",Keys);
            jsObj.put("error_code",0);
            jsObj.put("att",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj.toString();
    }

    @Override
    public void onStart(String TAG, Request request) {
        // Worker tags are the method name plus the item id; both known requests show the same
        // progress message.
        if (TAG.equals("AdministrationEnquiry" + mItemId)){
            updateProgressDialogMessage("正在处理...");
        } else if (TAG.equals("GetEnquiryById" + mItemId)){
            updateProgressDialogMessage("正在处理...");
        }
    }

    @Override
    public void onFinish(String TAG, Object object) {
        // Administration result: for a local row that is missing, close inserts it; for one that
        // exists, stop replaces it and close deletes it. The activity then finishes.
        if (TAG.equals("AdministrationEnquirySimpleWebViewFragment")) {
            dismissProgressDialogIfExists();
            Enquiry mEnquiry = new Gson().fromJson(object.toString(), Enquiry.class);
            Enquiry enquiry = EnquiryTable.getInstance().getByEnquiryId(mEnquiry.getEnquiryId());
            if (enquiry == null) {
                if (ManageType == 1) {
                    makeToast("询价单停止发布成功");
                } else if (ManageType == 2) {
                    makeToast("询价单关闭成功");
                    EnquiryTable.getInstance().insert(mEnquiry);
                }
            } else {
                if (ManageType == 1) {
                    makeToast("询价单停止发布成功");
                    EnquiryTable.getInstance().replace(mEnquiry);
                } else if (ManageType == 2) {
                    makeToast("询价单关闭成功");
                    EnquiryTable.getInstance().delete(mEnquiry);
                }
            }
            if (getActivity() != null) {
                requireActivity().finish();
            }
        } else  if (TAG.equals("GetEnquiryById" + mItemId)) {
            dismissProgressDialogIfExists();
            Logg.d("GetEnquiryById","GetEnquiryById>>>>" + object.toString());
            Enquiry enquiry = new Gson().fromJson(object.toString(),Enquiry.class);
            mReleaseStatus = enquiry.getReleaseStatus();
            mReleaseManner = enquiry.getReleaseManner();
            mExpiredDate = TextUtils.isEmpty(enquiry.getExpiredDate()) ? 0L : NumUtils.parseLongSafe(enquiry.getExpiredDate());
            mDeliveryDate = enquiry.getDeliveryDate();
            mFabricDeliveryDate = TextUtils.isEmpty(enquiry.getFabricDeliveryDate()) ? 0L : NumUtils.parseLongSafe(enquiry.getFabricDeliveryDate());
            mMemberId = enquiry.getMemberId();
            if (getActivity() != null) {
                requireActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onError(String TAG, Exception exception) {
        // Both known tags dismiss the progress dialog and toast the exception; other tags are
        // ignored.
        if (TAG.equals("AdministrationEnquirySimpleWebViewFragment")) {
            dismissProgressDialogIfExists();
            makeToast(exception);
        }else if (TAG.equals("GetEnquiryById" + mItemId)) {
            dismissProgressDialogIfExists();
            makeToast(exception);
        }
    }


    // 按下标奇偶拆分字符串，isSingle为true时返回偶数下标的字符
    private String getValues(boolean isSingle, String str) {
        // Example: "abcdef" gives "ace" for isSingle true and "bdf" for false; for an odd length
        // the even part is one char longer.
        String odd = "";
        String even = "";
        for (int i = 0; i < str.length(); i++) {
            if (i % 2 == 0) {
                even += str.charAt(i);
            } else {
                odd = odd + str.charAt(i);
            }
        }
        if (isSingle) {
            return even;
        }
        return odd;
    }


    private String getMD5(boolean is32Bit, String string) {
        // MD5 hex is 32 chars; is32Bit false keeps chars 8 to 23, the middle 16.
        String result = EncryptUtils.encryptMD5ToString(string);

        if (is32Bit) {
            return result;
        }
        return result.substring(8, 24);
    }

    /**
     * Dates are epoch seconds passed as strings; an empty start becomes now. The start is the
     * picker minimum and a non-empty end its maximum; the pick is returned to the page's
     * getDateRange as {id, result}.
     */
    public void showDateDialog(String startDate, String endDate, final String id) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(startDate)) {
            startDate = Long.toString(System.currentTimeMillis() / 1000);
        }
        calendar.setTimeInMillis(Long.parseLong(startDate) * 1000);
        final DatePickerDialog mDialog = new DatePickerDialog(getContext(), null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        mDialog.getDatePicker().setMinDate(Long.parseLong(startDate) * 1000);
        if (!TextUtils.isEmpty(endDate)) {
            mDialog.getDatePicker().setMaxDate(Long.parseLong(endDate) * 1000);
        }
        // -1 is the positive button and -2 the negative one (DialogInterface constants).
        mDialog.setButton(-1, "完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DatePicker mPicker = mDialog.getDatePicker();
                StringBuilder sb = new StringBuilder();
                sb.append(mPicker.getYear());
                sb.append("-");
                // DatePicker months are zero-based, so index 2 is written as 3.
                sb.append(mPicker.getMonth() + 1);
                sb.append("-");
                sb.append(mPicker.getDayOfMonth());
                // Builds "year-month-day" without zero padding and parses it with the yyyy-MM-dd
                // pattern, then divides by 1000 to get seconds.
                long times = TimeUtils.string2Milliseconds(sb.toString(), new SimpleDateFormat("yyyy-MM-dd"));
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", id);
                    jsonObject.put("result", times / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:getDateRange(" + jsonObject.toString() + ")");
                    }
                });
            }
        });
        mDialog.setButton(-2, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        mDialog.show();
    }

    /**
     * Does nothing when detached. Registration continues to AddRecommendedFriendsActivity;
     * RESULT_TYPE_FOR_RESULT reports RESULT_OK; every other path just finishes.
     */
    public void completionInfoFinished() {
        if (getContext() == null || getActivity() == null) {
            return;
        }
        if (resultType == RESULT_TYPE_REGEISTER) {
            startActivity(new Intent(getContext(), AddRecommendedFriendsActivity.class));
            requireActivity().finish();
        } else {
            if (resultType == RESULT_TYPE_FOR_RESULT) {
                requireActivity().setResult(Activity.RESULT_OK);
            }
            requireActivity().finish();
        }
    }

    /**
     * Handles the page's reply to share.getConfigStr(): it records can_share, keeps type "1" with
     * its JSON, and refreshes the menu. A JSON error leaves mIsImplement true, so the next menu
     * preparation asks again.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("share")) {
                String TAG = intent.getStringExtra("tag");
                String response = intent.getStringExtra("Response");
                Logg.d("SimpleWebViewActivityTw", "tag:>>" + TAG + "\n" + "response:>>" + response);
                if (TAG.equals("share.getConfigStr()")) {
                    Logg.d("调用js返回值<<<", response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            if (mJsonObject.has("can_share")) {
                                mCanShare = mJsonObject.getBoolean("can_share");
                            }
                            if (mJsonObject.has("type")) {
                                if (mJsonObject.getString("type").equals("1")) {
                                    mType = mJsonObject.getString("type");
                                    mConfigJson = response;
                                }
                            }
                            if (getActivity() != null) {
                                requireActivity().invalidateOptionsMenu();
                            }
                            mIsImplement = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Called from onCreate and matched by the unregister in onDestroy; it listens only for the
     * "share" action.
     */
    public void registerBoradcastReceiver() {
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("share");
        //注册广播
        requireActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregisters the share receiver and destroys the WebView; the null check covers a
        // fragment whose view was never created.
        super.onDestroy();
        //销毁广播
        requireActivity().unregisterReceiver(mBroadcastReceiver);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

}
