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
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.volley.toolbox.StringRequest;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.TimeUtils;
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
import com.mivovio.sixin.utils.MyUtils;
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

public class SimpleWebViewActivity extends BaseFragment
        implements BaseActivity.BackPressConsumer,
        MultiSwipeRefreshLayout.CanChildScrollUpCallback,
        DownloadListener, WebViewToActivityResolver.Callback, UploadImagesFragment.UploadImageCallBack,BaseWorkerTwo.BaseWorkerCallback {

    /**
     * Custom URL schemes that shouldOverrideUrlLoading routes to the resolver through
     * isMivovioNativeScheme instead of letting the WebView load them.
     */
    public static final String HDD_NATIVE_SCHEME = "comhaodingdansixin";
    public static final String HDD_NATIVE_SCHEME_JS = "comhaodingdansixinjs";
    public static final String HDD_NATIVE_SCHEME_JS_TWO = "comhaodingdanjs";
    public static final String HDD_SCHEME_WEB_TO_NATIVE = "comhaodingdantonative";

    private static final String TAG = SimpleWebViewActivity.class.getSimpleName();
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    private static final String EXTRA_IS_TAB = "EXTRA_IS_TAB";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_IS_PORTAL = "EXTRA_IS_PORTAL";
    private static final String EXTRA_HIDE_OPTIONS_MENU = "EXTRA_HIDE_OPTIONS_MENU";
    private static  final  String TAG_CREATE_AND_PUBLISH_WORKER="TAG_CREATE_AND_PUBLISH_WORKER";

    private static final String EXTRA_HAS_CACHE = "EXTRA_HAS_CACHE";
    private static final String EXTRA_CUSTOM_USER_AGENT = "EXTRA_CUSTOM_USER_AGENT";
    public static final String EXTRA_HAS_TOKEN = "EXTRA_HAS_TOKEN";
    /**
     * Appended to the first MD5 stage in both loadUrlWithToken and requestToken, so changing it
     * changes every token this fragment produces.
     */
    private  String salt = "SALT_PLACEHOLDER";
    /**
     * Values of EXTRA_RESULT_TYPE: REGEISTER skips cookies in onCreate, lets the explicit
     * EXTRA_USER_ID become the token uid, and makes completionInfoFinished open
     * AddRecommendedFriendsActivity; FOR_RESULT sets result -1 (Activity.RESULT_OK) before
     * finishing.
     */
    public static final int RESULT_TYPE_NO_TYPE=0;
    public static final int RESULT_TYPE_REGEISTER=1;//有注册才有的功能
    public static final int RESULT_TYPE_FOR_RESULT=2;//setResult

    public static final int RESULT_TYPE_NO_RESULT=3;//finish;

    public static final String EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    public static final String EXTRA_HAS_RESULT = "EXTRA_HAS_RESULT";
    /**
     * Read from arguments in onCreate; checked by the token callbacks and by
     * completionInfoFinished.
     */
    private int  resultType;
    public static final String TAG_FRAGMENT_UPLOAD_IMAGE="framgent_upload_image";

    private WebView mWebView;
    private MultiSwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    private UserAgentPolicy mUserAgentPolicy;
    private View mErrorView;
    private NetworkStateReceiver mNetworkStateReceiver;

    private CreateEnquiryWorker mCreateEnquiryWorker;
    /**
     * True when MyUtils.getDomain recognized the URL in newInstance; only then are mType and
     * mItemId taken from the arguments.
     */
    private boolean mIsTab = false;
    /**
     * "5" marks an enquiry page that gets release menu items; "1" can also be set later from the
     * page's share config.
     */
    private String mType = "";
    private String mItemId = "";
    private int mMemberId;
    /**
     * 1 means publishing and 2 means stopped, per the comments in onPrepareOptionsMenu; 0 until
     * GetEnquiryById finishes.
     */
    private int mReleaseStatus;
    /**
     * Value 2 shows the public-release item and hides the share items.
     */
    private int mReleaseManner;
    private String mTitle;
    private boolean mIsPortal;
    private boolean mHideOptionsMenu;
    /**
     * Epoch seconds from the enquiry, compared with System.currentTimeMillis()/1000 in
     * ShowAlertDialog; null until GetEnquiryById finishes.
     */
    private Long mExpiredDate;
    private Long mDeliveryDate;
    /**
     * Zero means no fabric date, so the fabric expiry checks are skipped.
     */
    private Long mFabricDeliveryDate;
    /**
     * Action code 1 stop, 2 close, 3 public release, 4 release again; set before ShowAlertDialog
     * because the dialog and onFinish read it.
     */
    private int ManageType;
    private boolean hasCache;
    /**
     * Set from the page's can_share flag; with mIsTab it decides whether the four share items
     * appear.
     */
    private boolean mCanShare=false;
    /**
     * True until a share config reply is handled, so every onPrepareOptionsMenu asks the page
     * again until then.
     */
    private boolean mIsImplement=true;
    /**
     * Raw share config JSON from the page, kept only when its type is "1" and passed to
     * ShareToContactActivity.
     */
    private String mConfigJson=null;
    private boolean hasToken=false;
    /**
     * Explicit user id from arguments, or -1; set by loadUrls and read later by requestToken.
     */
    int userIdRegist = -1;

    /**
     * Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
     * fragment.
     */
    public SimpleWebViewActivity() {
        setHasOptionsMenu(true);
    }

    /**
     * Defaults: options menu shown, no token flag, cache flag true through the next overload.
     */
    public static SimpleWebViewActivity newInstance(String url, boolean isPortal) {
        return newInstance(url, isPortal, false,false);
    }

    /**
     * Same as newInstance(url, isPortal) but stores EXTRA_HAS_CACHE as false.
     */
    public static SimpleWebViewActivity newInstanceForNoCache(String url, boolean isPortal) {
        return newInstance(url, isPortal, false, null, false,false);
    }

    public static SimpleWebViewActivity newInstance(String url, boolean isPortal, boolean hideOptionsMenu,boolean hasToken) {
        return newInstance(url, isPortal, hideOptionsMenu, null,true,hasToken);
    }

    /**
     * Fills resultType 0 (RESULT_TYPE_NO_TYPE) and userId -1, so no explicit user is used for the
     * token.
     */
    public static SimpleWebViewActivity newInstance(String url, boolean isPortal, boolean hideOptionsMenu, String customUserAgent, boolean hasCache,boolean hasToken) {
        return newInstance(url, isPortal, hideOptionsMenu, customUserAgent,hasCache,hasToken,0,-1);
    }
    /**
     * When MyUtils.getDomain returns null the page is not a tab and type and item id stay unset;
     * otherwise its "type" and "item_id" entries go into the arguments. The custom user agent is
     * stored only when non-null, so getCustomUserAgent can fall back to the policy.
     */
    public static SimpleWebViewActivity newInstance(String url, boolean isPortal, boolean hideOptionsMenu, String customUserAgent, boolean hasCache,boolean hasToken, int resultType, int userId) {

        SimpleWebViewActivity fragment = new SimpleWebViewActivity();
        Bundle args = new Bundle();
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
        if (customUserAgent != null) {
            args.putString(EXTRA_CUSTOM_USER_AGENT, customUserAgent);
        }
        args.putInt(EXTRA_RESULT_TYPE, resultType);
        args.putInt(EXTRA_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks the worker up by tag first so a worker that survived recreation is reused rather than
     * added twice; a new one records this fragment as its target before being added without a UI.
     */
    private void prepareWorkers() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        mCreateEnquiryWorker = (CreateEnquiryWorker) fm.findFragmentByTag(TAG_CREATE_AND_PUBLISH_WORKER);
        if (mCreateEnquiryWorker == null) {
            mCreateEnquiryWorker = new CreateEnquiryWorker();
            mCreateEnquiryWorker.setTargetFragment(this, 0);
            fm.beginTransaction().add(mCreateEnquiryWorker, TAG_CREATE_AND_PUBLISH_WORKER).commit();
        }
    }

    /**
     * The receiver is registered before the page can send a share reply, and mUserAgentPolicy is
     * set here before onViewCreated reads it. EXTRA_HAS_CACHE defaults to true when absent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBoradcastReceiver();
        prepareWorkers();
        mIsPortal = getArguments().getBoolean(EXTRA_IS_PORTAL);
        mHideOptionsMenu = getArguments().getBoolean(EXTRA_HIDE_OPTIONS_MENU);
        hasCache = getArguments().getBoolean(EXTRA_HAS_CACHE,true);
        mUserAgentPolicy = new MivovioUserAgentPolicy();
        resultType = getArguments().getInt(EXTRA_RESULT_TYPE);
        // Registration mode does not set session cookies, since the user has no main session yet.
        if(resultType != RESULT_TYPE_REGEISTER ){
            setCookies();
        }
    }

    /**
     * An empty URL finishes the activity, a URL that fails to parse returns without cookies, and a
     * URL without a host shows an "unknown link" toast and finishes. Cookies are set only when
     * ApiUrls.isOwnHost accepts the URL.
     */
    private void setCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());
        final String url = getArguments().getString(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            getActivity().finish();
        } else {
            Uri uri;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                return;
            }
            String domain = uri.getHost();
            if (domain == null) {
                makeToast("未知链接");
                getActivity().finish();
            } else if (ApiUrls.isOwnHost(url)) {
                // the session cookies go to the app's own servers only
                if (!domain.startsWith(".")) {
                    domain = "." + domain;
                }

                Map<String, String> map = new HashMap<>();
                map.put("user_id", Integer.toString(getMainUserId()));
                map.put("sign_key", getSignKey());

                // Writes one cookie per entry, user_id and sign_key, each scoped to the domain and
                // Path=/.
                for (String key : map.keySet()) {
                    String cookie = key + "=" + map.get(key)
                            + "; Domain=" + domain
                            + "; Path=/";
                    cookieSyncManager.startSync();
                    cookieManager.setCookie(domain, cookie);

                    Log.i("cookieLog", key + " cookie set for " + domain);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Results are passed to the child fragment tagged TAG_FRAGMENT_UPLOAD_IMAGE, so that child
     * must exist whenever a result reaches this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_UPLOAD_IMAGE).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Paired with onStop: the connectivity receiver lives only while the fragment is started.
     * getShareTheResults runs on every start, so an enquiry page fetches its data again and
     * reloads each time it returns to the foreground.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerNetworkStateReceiver();
        getShareTheResults();
    }

    private void registerNetworkStateReceiver() {
        mNetworkStateReceiver = new NetworkStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mNetworkStateReceiver, filter);
    }

    /**
     * Only tab pages of type "5" act here; the item id must be numeric for Integer.valueOf, and
     * the enquiry result comes back through onFinish with tag "GetEnquiryById" plus the id.
     */
    private void getShareTheResults() {
        mIsTab = getArguments().getBoolean(EXTRA_IS_TAB);

        if (mIsTab) {
            mType = getArguments().getString(EXTRA_TYPE);
            mItemId = getArguments().getString(EXTRA_ITEM_ID);

            if (mType.equals("5")) {//5 是询价单页面
                mCreateEnquiryWorker.GetEnquiryById(Integer.valueOf(mItemId));
                loadUrls();
            }
        }
    }

    /**
     * Cleared after unregistering so a stale receiver is not kept between stop and start.
     */
    private void unRegisterNetworkStateReceiver() {
        getActivity().unregisterReceiver(mNetworkStateReceiver);
        mNetworkStateReceiver = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterNetworkStateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simple_webview_two, container, false);
    }

    /**
     * Pages always load with LOAD_NO_CACHE and JavaScript on, and mixed content uses compatibility
     * mode from API 21. The user agent keeps the system string and appends either the custom agent
     * or MyUtils.getUserAgent.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new SimpleWebViewClient());

        String userAgent = mWebView.getSettings().getUserAgentString();
        if (getCustomUserAgent() != null) {
            mWebView.getSettings().setUserAgentString(userAgent + " " + getCustomUserAgent());
        } else {
            mWebView.getSettings().setUserAgentString(userAgent + " " + MyUtils.getUserAgent(getActivity()));
        }
        // Exposes native methods to page scripts under the name MivovioWebViewJs.
        mWebView.addJavascriptInterface(new MivovioWebViewJs(getActivity()), "MivovioWebViewJs");

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_sending);
        mErrorView = view.findViewById(R.id.linear_error);
        // Hidden at start; SimpleWebViewClient shows it on a load error, and while it is visible
        // link navigation is blocked.
        mErrorView.setVisibility(View.INVISIBLE);
        mErrorView.findViewById(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });

        mWebView.setWebChromeClient(new SimpleWebChromeClient());
        mWebView.setDownloadListener(this);

        mSwipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources
                (android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; SimpleWebViewClient also stops it when a load
                // ends or fails.
                mSwipeRefreshLayout.setRefreshing(false);
                reloadPage();
            }
        });
        // Lets the pull gesture start only when the page is scrolled to the top
        // (canSwipeRefreshChildScrollUp).
        mSwipeRefreshLayout.setCanChildScrollUpCallback(this);
            // First load; it waits for the server-time request before the WebView gets a URL.
            loadUrls();
            // Replaces a static listener on MainActivity so that selecting page index 3 fetches a
            // fresh token and reloads.
            MainActivity.setPageChangedListener(new MainActivity.PageChanged() {
                @Override
                public void inPage(int index) {
                    if (index == 3) {
                        loadUrls();
                    }
                }
            });

    }

    /**
     * EXTRA_USER_ID is -1 unless a caller supplied a user; loadUrlWithToken() also passes -1, so
     * both branches end in loadUrlWithToken(int).
     */
    private void loadUrls(){
        userIdRegist =getArguments().getInt(EXTRA_USER_ID,-1);
        Log.i("urlTest1",userIdRegist+"--------after  webView");
        if(userIdRegist !=-1) {
            loadUrlWithToken(userIdRegist);

        }else{
            loadUrlWithToken();
        }
    }

    /**
     * Shared by the token callbacks: loadUrlWithToken overwrites it with the argument URL, and
     * requestToken appends query text to it.
     */
    private String extraUrl = "";

    /**
     * Fetches the server time first, then builds the token and loads the URL in the Volley
     * response callback. If the request fails, the error view is shown and no page loads.
     */
    private void loadUrlWithToken(final int userId) {

        extraUrl = getArguments().getString(EXTRA_URL);

        Log.i("urlTestI", SixinApi.buildGetTime());
        StringRequest stringRequest = new StringRequest(SixinApi.buildGetTime(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // The response body must be a decimal number that fits an int; otherwise parseInt
                // throws inside the callback.
                long timeU, timeS = Integer.parseInt(s), uid;
                Log.i("Md5Test", timeS + "");
                // The explicit user id is used only in registration mode; every other case uses
                // the application's user id.
                if(resultType == RESULT_TYPE_REGEISTER && userId!=-1){
                     uid = (long) userId;
                }else{
                     uid = SixinApplication.getInstance().getmUserId();
                }
                // Bitwise OR, not addition: uid 5 (0101) with time 8 (1000) gives 13 (1101).
                timeU = uid | timeS;
                // Token: MD5 of the decimal timeU cut to hex chars 8 to 23 (16 chars); its
                // even-index chars (8) plus salt; the full 32-char MD5 of that; then its odd-index
                // chars, giving 16 chars.
                String token = getValues(false, getMD5(true, getValues(true, getMD5(false, timeU + "")) + salt));
                extraUrl = MyUtils.buildUrlWithToken(extraUrl, uid, timeS, token);
                Log.i("UrlFind", extraUrl);
                // Lowercased so the scheme check ignores case; a value without http, https or file
                // is rendered as inline HTML text by loadData.
                if (extraUrl != null && (extraUrl.toLowerCase().startsWith("http://") || extraUrl.toLowerCase().startsWith("file://") || extraUrl.toLowerCase().startsWith("https://"))) {
                    mWebView.loadUrl(extraUrl);
                } else {
                    mWebView.loadData(extraUrl, "text/html", "utf-8");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
    /**
     * Same as requestToken("") with no URL passed back to the page.
     */
    public void requestToken(){
        requestToken("");
    }
    /**
     * Fetches the server time and calls the page's getToken with {uid, time, token} plus "url"
     * when pram is non-empty JSON. The token matches loadUrlWithToken but uses userIdRegist.
     * Request errors are ignored and the page gets no call.
     */
    public void requestToken(final String pram){

        StringRequest stringRequest = new StringRequest(SixinApi.buildGetTime(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                long timeU, timeS = Integer.parseInt(s), uid;
                int userId = userIdRegist;
                Log.i("Md5Test", timeS + "");
                if(resultType == RESULT_TYPE_REGEISTER && userId!=-1){
                    uid = (long) userId;
                }else{
                    uid = SixinApplication.getInstance().getmUserId();
                }
                timeU = uid | timeS;
                String token = getValues(false, getMD5(true, getValues(true, getMD5(false, timeU + "")) + salt));
                Log.i("Md5Test", "--------------" + token);
                // extraUrl is overwritten at the next loadUrlWithToken, so this appended query
                // lasts only until the next page load.
                extraUrl =extraUrl+"?uid=" + uid + "&time=" + timeS + "&token=" + token;

                try{
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("uid",uid+"");
                    jsonObject.put("time",timeS+"");
                    jsonObject.put("token",token);
                    // pram must be a JSON object with a "url" key; otherwise the exception is
                    // caught and getToken is not called.
                    if(!TextUtils.isEmpty(pram)){
                        JSONObject object =new JSONObject(pram);
                        String url=object.getString("url");
                        jsonObject.put("url",url);
                    }

                    Log.i("JsLog","javascript: getToken("+jsonObject.toString()+");");
                    // Runs the page's global getToken function with the JSON object literal as its
                    // argument.
                    mWebView.loadUrl("javascript: getToken("+jsonObject.toString()+");");
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Passes -1, so the token uses the application's user id.
     */
    private void loadUrlWithToken() {
        loadUrlWithToken(-1);
    }

    /**
     * An explicit EXTRA_CUSTOM_USER_AGENT wins; otherwise the policy decides from the page URL. A
     * null result makes onViewCreated append MyUtils.getUserAgent instead.
     */
    private String getCustomUserAgent() {
        String customUserAgent = getArguments().getString(EXTRA_CUSTOM_USER_AGENT, null);
        if (customUserAgent == null) {
            if (mUserAgentPolicy != null) {
                customUserAgent = mUserAgentPolicy.getUserAgent(getArguments().getString(EXTRA_URL));
            } else {
                customUserAgent = null;
            }
        }
        return customUserAgent;
    }

    /**
     * Must run after onCreate, which installs MivovioUserAgentPolicy, and before onViewCreated,
     * which reads the user agent.
     */
    public void setUserAgentPolicy(UserAgentPolicy policy) {
        mUserAgentPolicy = policy;
    }

    private void reloadPage() {
        //重试的时候隐藏掉,保证,监听事件,刚好每次生效.
        mErrorView.setVisibility(View.INVISIBLE);
        // Reloads the current WebView URL, which still holds the token it was loaded with, so no
        // new server time is fetched.
        mWebView.reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_simple_web_view, menu);
    }

    /**
     * Until the page's share config is handled (mIsImplement), each call asks the page through
     * share.getConfigStr(); non-tab pages always ask, tab pages only for type "1". The reply
     * arrives in mBroadcastReceiver, which invalidates the menu so this method runs again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if(mIsImplement)
        {
            if (mIsTab){
                if (mType.equals("1")) {
                    mWebView.loadUrl("javascript:share.getConfigStr()");
                }
            }else{
                mWebView.loadUrl("javascript:share.getConfigStr()");
            }

        }

        MenuItem OrderEnit = menu.findItem(R.id.action_order_enit);
        MenuItem ReleaseStop = menu.findItem(R.id.action_release_stop);
        MenuItem OrderClose = menu.findItem(R.id.action_order_close);
        MenuItem ReleasePublic = menu.findItem(R.id.action_release_public);
        MenuItem RreleaseAgain = menu.findItem(R.id.action_release_again);
        MenuItem ShareLink = menu.findItem(R.id.action_share_link);
        MenuItem SendCard = menu.findItem(R.id.action_send_company_card);
        MenuItem CopyLink = menu.findItem(R.id.action_copy_link);
        MenuItem OpenInBrowser = menu.findItem(R.id.action_open_in_browser);
        MenuItem Tip =menu.findItem(R.id.action_tip);

        List<MenuItem> cMenuItem = new ArrayList<>();
        cMenuItem.add(OrderEnit);
        cMenuItem.add(ReleaseStop);
        cMenuItem.add(OrderClose);
        cMenuItem.add(ReleasePublic);
        cMenuItem.add(RreleaseAgain);

        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(ShareLink);
        list.add(SendCard);
        list.add(CopyLink);
        list.add(OpenInBrowser);

        // The five management items start hidden; the type "5" branch below shows them again as
        // needed.
        for (MenuItem mi: cMenuItem) {
            mi.setVisible(false);
            mi.setEnabled(false);
        }
        for (MenuItem mi: list) {
            // Share items follow mIsTab or can_share here, and the type "5" branch below can
            // override them.
            if (mIsTab || mCanShare) {
                mi.setVisible(true);
                mi.setEnabled(true);
            } else {
                mi.setVisible(false);
                mi.setEnabled(false);
            }
        }
        Tip.setVisible(true);
        Tip.setEnabled(true);

        // Owner, manner 1, status 1 shows Edit, Close, Stop, all four share items and Tip. With
        // status 2, Edit, Close, Release again and Tip are left, since the share loop also hides
        // Open in browser. Manner 2 leaves Edit, Close, Public and Tip.
        if (mType.equals("5")) {
            OrderEnit.setVisible(true);
            OrderEnit.setEnabled(true);
            OrderClose.setVisible(true);
            OrderClose.setEnabled(true);
            OpenInBrowser.setVisible(true);
            OpenInBrowser.setEnabled(true);
            if(mReleaseManner == 2)
            {
                ReleasePublic.setVisible(true);
                ReleasePublic.setEnabled(true);

                for (MenuItem mi: list) {
                    mi.setVisible(false);
                    mi.setEnabled(false);
                }
            }
            else
            {
                if(mReleaseStatus == 1)//发布中
                {
                    ReleaseStop.setVisible(true);
                    ReleaseStop.setEnabled(true);

                    for (MenuItem mi: list) {
                        mi.setVisible(true);
                        mi.setEnabled(true);
                    }
                }
                else if(mReleaseStatus==2)//已停止
                {
                    RreleaseAgain.setVisible(true);
                    RreleaseAgain.setEnabled(true);

                    for (MenuItem mi: list) {
                        mi.setVisible(false);
                        mi.setEnabled(false);
                    }
                }
            }
            // Non-owners lose all five management items. Before GetEnquiryById finishes, mMemberId
            // is 0, so they stay hidden unless the main user id is 0.
            if(mMemberId != getMainUserId())
            {
                for (MenuItem mi: cMenuItem) {
                     mi.setVisible(false);
                     mi.setEnabled(false);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Opens the editor in mode 1; the confirm dialog uses modes 2 and 3 for the same
            // activity.
            case R.id.action_order_enit://编辑订单
                if(StringUtils.isEmpty(mItemId))
                {
                    Toast.makeText(getActivity(),"获取订单信息失败,请稍后重试",Toast.LENGTH_SHORT).show();
                }
                else {
                    CreateEnquiryActivity.start(getActivity(), 1, Integer.valueOf(mItemId), mReleaseManner);
                }
                break;
            case R.id.action_release_stop://停止发布
                // ManageType is set first because ShowAlertDialog and later onFinish read it.
                ManageType=1;
                ShowAlertDialog("停止发布后，将不再接收新工厂的报价申请");
                break;
            case R.id.action_order_close://关闭订单
                ManageType=2;
                ShowAlertDialog("确定关闭选中订单吗?\n关闭后将结束全部工厂报价！");
                break;
            case R.id.action_release_public://公开发布
                ManageType=3;
                ShowAlertDialog("确定公开发布选中订单吗?");
                break;
            case R.id.action_release_again://重新发布
                ManageType=4;
                ShowAlertDialog("确定重新发布选中订单吗?");
                break;
            case R.id.action_share_link://分享给工厂
                // The share, copy and browser actions use the current page URL with its token
                // removed by MyUtils.buildUrlWithoutToken.
                shareLink(MyUtils.buildUrlWithoutToken(mWebView.getUrl()));
                break;
            case R.id.action_send_company_card://发送到对话
                // Sends the original argument URL, not the current page, together with the page
                // title and the stored share config.
                ShareToContactActivity.start(getActivity(), getArguments().getString(EXTRA_URL), mTitle, mType, mItemId,mConfigJson);
                break;
            case R.id.action_copy_link://复制链接
                copyToClipboard(MyUtils.buildUrlWithoutToken(mWebView.getUrl()));
                makeToast(getString(R.string.toast_copy_message, MyUtils.buildUrlWithoutToken(mWebView.getUrl())));
                Log.d(TAG, "url: " + MyUtils.buildUrlWithoutToken(mWebView.getUrl()) + ", original url: "
                        + MyUtils.buildUrlWithoutToken(mWebView.getUrl()));
                break;
            case R.id.action_open_in_browser://浏览器打开
                openUrlInBrowser();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Builds and shows the confirmation dialog for ManageType 1 to 4. For 3 and 4 it reads
     * mDeliveryDate, mExpiredDate and mFabricDeliveryDate as long values, so GetEnquiryById must
     * have finished first.
     */
    private void ShowAlertDialog(String Message)
    {
        if(StringUtils.isEmpty(mItemId))
        {
            Toast.makeText(getActivity(),"获取订单信息失败,请稍后重试",Toast.LENGTH_SHORT).show();
        }
        else {

            String ButtonName = "";
            String DialogTitle = "";
            boolean IsNeedToEdit = false;
            if (ManageType == 1) {
                ButtonName = "确定";
                DialogTitle = "停止发布";
            } else if (ManageType == 2) {
                ButtonName = "确定";
                DialogTitle = "关闭订单";
            } else if (ManageType == 3 || ManageType == 4) {
                // Seconds, the same unit as the enquiry dates.
                long mPresentTime = System.currentTimeMillis() / 1000;


                // The delivery date counts as expired when it is past or earlier than the expiry
                // date; the fabric date counts only when set (>0) and past. Example: now 1000,
                // delivery 900, fabric 0 gives the delivery-only message and an "update now"
                // button.
                if ((mPresentTime > mDeliveryDate || mExpiredDate > mDeliveryDate)
                        && mFabricDeliveryDate > 0 && mPresentTime > mFabricDeliveryDate)//预计交货时间和物料到位时间都已过期
                {
                    IsNeedToEdit = true;
                    Message = "订单的“预计交货日期”和“物料到位日期”更新后，才能继续询价";
                } else if (mPresentTime > mDeliveryDate || mExpiredDate > mDeliveryDate) {//预计交货日期已过期
                    IsNeedToEdit = true;
                    Message = "订单的“预计交货日期”更新后，才能继续询价";
                } else if (mFabricDeliveryDate > 0 && mPresentTime > mFabricDeliveryDate) {//物料到位时间已过期
                    IsNeedToEdit = true;
                    Message = "订单的“物料到位日期”更新后，才能继续询价";
                } else {
                    IsNeedToEdit = false;
                }
                if (IsNeedToEdit) {
                    ButtonName = "立即更新";
                } else {
                    ButtonName = "确定";
                }

                if (ManageType == 3) {
                    DialogTitle = "公开发布";
                } else {
                    DialogTitle = "重新发布";
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final boolean finalIsNeedToEdit = IsNeedToEdit;
            // The confirm label sits on the negative button. When editing is needed the editor
            // opens in mode 2 for public release and 3 for release again; otherwise the worker
            // runs the action with tag suffix "SimpleWebViewFragment", which onFinish and onError
            // match.
            builder.setTitle(DialogTitle).setMessage(Message).setNegativeButton(ButtonName, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (finalIsNeedToEdit) {
                                    CreateEnquiryActivity.start(getActivity(), ManageType == 3 ? 2 : 3, Integer.valueOf(mItemId), mReleaseManner);
                            } else {
                                mCreateEnquiryWorker.AdministrationEnquiry(SixinApplication.getInstance().getmUserId(), SixinApplication.getInstance().getSignKey(), Integer.valueOf(mItemId), ManageType, "SimpleWebViewFragment");
                            }
                        }
                    }
            ).setNeutralButton(
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }
            ).show();
        }
    }

    /**
     * The first parse only logs failures; the intent is started only when some activity can handle
     * it, otherwise a "browser not found" toast shows.
     */
    private void openUrlInBrowser() {
        String url = MyUtils.buildUrlWithoutToken(mWebView.getUrl());

        try {
            Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            makeToast(getString(R.string.toast_browser_not_found));
        } else {
            startActivity(intent);
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip with no label.
        ClipData data = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(data);
    }

    private void shareLink(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        // Always shows the system chooser rather than a default sharing app.
        Intent chooser = Intent.createChooser(intent, getString(R.string.title_choose_share_dest));
        startActivity(chooser);
    }

    /**
     * Returns true when the WebView took the back press by going back in its history; false lets
     * the host activity handle it.
     */
    @Override
    public boolean consumeBackPress() {
        boolean ret = false;
        if (mWebView.canGoBack()) {
            //返回的时候隐藏掉,保证,监听事件,刚好每次生效.
            mErrorView.setVisibility(View.INVISIBLE);

            mWebView.goBack();
            ret = true;
        }
        return ret;
    }

    /**
     * The refresh gesture may start only when the page is at its top.
     */
    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        return mWebView.getScrollY() > 0;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The file name is guessed from the URL, Content-Disposition and MIME type before
        // DownloadService takes over the download.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        makeToast("正在为您下载附件," + fileName);
        DownloadService.startDownload(getActivity(), url, fileName);
    }

    /**
     * A null class is ignored; otherwise the class is started with an empty intent.
     */
    @Override
    public void onResolveCallback(Class<?> clazz) {
        if (clazz != null) {
            Intent intent = new Intent(getActivity(), clazz);

            startActivity(intent);
        }
    }

    /**
     * The contact-info action opens a dialog with the "contact_info" extra; any other intent
     * starts only if an activity resolves it, and is dropped otherwise.
     */
    @Override
    public void onResolveCallback(Intent intent) {
        String action = intent.getAction();
        if ("ACTION_SHOW_ENQUIRY_CONTACT_INFO".equals(action)) {
            showContactInfo(intent.getStringExtra("contact_info"));
        } else if (intent != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
            Intent newIntent = intent;
            startActivity(newIntent);
        }
    }

    @Override
    public void onResolveCallbackToast(String toast) {
        makeToast(toast);
    }

    private void showContactInfo(String contactInfo) {
        showDialog(EnquiryContactInfoDialogFragment.newInstance(contactInfo), "TAG_DIALOG_CONTACT_INFO");
    }


    /**
     * Logs only; progress updates are ignored as well.
     */
    @Override
    public void uploadStarted( long taskId) {

        Log.i(TAG+"image",  "taskId: " + taskId + " image upload started");
    }
    /**
     * Sends the uploaded keys to the page's ImageInPage function, queued with post onto the
     * WebView's thread, then removes the upload child fragment if it is still attached.
     */
    @Override
    public void uploadFinished( final String[] fileKey, final String att) {

        Log.i(TAG+"JsLog",  "finished! and file key has " + fileKey.length + "key, and this is all the data from array :");

        for(int i =0;i<fileKey.length;i++){
            Log.i(TAG+"imageJsLog", "it's the " + (i+1) + "key , and the key values is "+  fileKey[i] );
        }
        // The payload is wrapped in single quotes, so the page receives it as a JSON string.
        final String javascripts ="javascript:ImageInPage('"+getKeyValues(fileKey, att)+"');";
        Log.i("JsLog",getKeyValues(fileKey, att));
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(javascripts);
            }
        });


        if(getChildFragmentManager().findFragmentByTag(SimpleWebViewActivity.TAG_FRAGMENT_UPLOAD_IMAGE) !=null){

            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag(SimpleWebViewActivity.TAG_FRAGMENT_UPLOAD_IMAGE)).commit();
        }
    }

    /**
     * Joins non-empty keys with commas and drops the trailing comma: {"a","","b"} gives "a,b". att
     * must parse as a JSON object; if it does not, nothing is added and the result is "{}".
     */
    private String getKeyValues(String[] fileKey,String att){
        String str="";
        for(int i = 0;i<fileKey.length;i++){
            if(!TextUtils.isEmpty(fileKey[i]))
                str+=fileKey[i]+",";
        }
        if(str.length()>0)
            str=str.substring(0,str.length()-1);


        JSONObject jsonObject =new JSONObject();
        try{
            JSONObject object =new JSONObject(att);

            jsonObject.put("image_keys",str);
            jsonObject.put("error_code",0);
            jsonObject.put("att",object);
        }catch (JSONException e){
            e.printStackTrace();
        }


        return jsonObject.toString();
    }

    @Override
    public void uploadProgress( int progress) {

    }
    /**
     * Both tags end in the current item id; each shows the same "processing" text in the progress
     * dialog.
     */
    @Override
    public void onStart(String tag, Request request) {
        if(tag.equals("AdministrationEnquiry"+mItemId))//停止发布,公开发布等
        {
            updateProgressDialogMessage("正在处理...");
        }
        else if(tag.equals("GetEnquiryById"+mItemId))//获取询价单信息
        {
            updateProgressDialogMessage("正在处理...");
        }
    }
    /**
     * Matches the tag that ShowAlertDialog passes to AdministrationEnquiry. The result string is
     * parsed as an Enquiry and checked against the local EnquiryTable.
     */
    @Override
    public void onFinish(String tag, Object optionalResult) {
        if(tag.equals("AdministrationEnquirySimpleWebViewFragment"))//停止发布,公开发布等
        {
            dismissProgressDialogIfExists();
            Gson gson=new Gson();
            Enquiry enquiry= gson.fromJson(optionalResult.toString(), Enquiry.class);
            Enquiry byEnquiryId=EnquiryTable.getInstance().getByEnquiryId(enquiry.getEnquiryId());
            // Not stored locally: a close inserts the enquiry and a stop only shows a toast.
            // Stored locally: a stop replaces the row and a close deletes it. ManageType 3 or 4
            // changes nothing and shows no toast, but the activity still finishes.
            if(null==byEnquiryId)
            {
                if(ManageType==1)
                {
                    makeToast("询价单停止发布成功");
                }
                else if(ManageType==2)
                {
                    makeToast("询价单关闭成功");
                    EnquiryTable.getInstance().insert(enquiry);
                }
            }
            else
            {
                if(ManageType==1)//停止发布
                {
                    makeToast("询价单停止发布成功");
                    EnquiryTable.getInstance().replace(enquiry);
                }
                else if(ManageType==2)//关闭询价单
                {
                    makeToast("询价单关闭成功");
                    EnquiryTable.getInstance().delete(enquiry);
                }
            }

            //退回到列表
            getActivity().finish();


        }
        else if(tag.equals("GetEnquiryById"+mItemId))//获取询价单信息
        {
            dismissProgressDialogIfExists();
            Log.d("GetEnquiryById","GetEnquiryById>>>>"+optionalResult.toString());
            Gson gson=new Gson();
            Enquiry enquiry= gson.fromJson(optionalResult.toString(), Enquiry.class);
            //获取询价单信息成功以后,处理底部导航栏样式
            mReleaseStatus=enquiry.getReleaseStatus();
            mReleaseManner=enquiry.getReleaseManner();
            // Empty date strings become 0, so a missing fabric date skips the fabric checks in
            // ShowAlertDialog.
            mExpiredDate=StringUtils.isEmpty(enquiry.getExpiredDate())? 0 :Long.valueOf(enquiry.getExpiredDate());
            mDeliveryDate=enquiry.getDeliveryDate();
            mFabricDeliveryDate=StringUtils.isEmpty(enquiry.getFabricDeliveryDate())? 0 :Long.valueOf(enquiry.getFabricDeliveryDate());
            mMemberId=enquiry.getMemberId();
            // Makes onPrepareOptionsMenu run again with the new release state.
            getActivity().invalidateOptionsMenu();


        }
    }
    /**
     * Both known tags dismiss the progress dialog and show the error as a toast; other tags are
     * ignored.
     */
    @Override
    public void onError(String tag, Exception error) {
        if(tag.equals("AdministrationEnquirySimpleWebViewFragment"))
        {
            dismissProgressDialogIfExists();
            makeToast(error);
        }
        else if(tag.equals("GetEnquiryById"+mItemId))
        {
            dismissProgressDialogIfExists();
            makeToast(error);
        }
    }
    /**
     * The host activity takes resolver callbacks when it implements the interface; otherwise this
     * fragment's onResolveCallback methods do.
     */
    protected WebViewToActivityResolver.Callback makeWebViewToActivityCallback() {
        return (getActivity() instanceof  WebViewToActivityResolver.Callback)
                        ? (WebViewToActivityResolver.Callback) getActivity()
                        : this;
    }

    /**
     * The host activity acts as the resolver when it implements one; otherwise the shared
     * DefaultWebViewToActivityResolver is used.
     */
    public WebViewToActivityResolver getResolver() {
        return (getActivity() instanceof WebViewToActivityResolver)
                ? (WebViewToActivityResolver) getActivity()
                : DefaultWebViewToActivityResolver.getInstance();
    }


    /**
     * Tracks load state for the progress bar, refresh spinner and error view, and decides which
     * links the WebView loads itself.
     */
    private class SimpleWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStart: " + url);
            //每次加载网页时把进度条清零
            mProgressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the spinner that a pull-to-refresh might have left running.
            mSwipeRefreshLayout.setRefreshing(false);
            Log.i("loadurl","finish");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i("loadurl","error");
            mSwipeRefreshLayout.setRefreshing(false);
            // The visible error view lets NetworkStateReceiver reload when connectivity returns,
            // and makes shouldOverrideUrlLoading block links.
            mErrorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error stops the load with no prompt to the user.
            handler.cancel();
        }

        /**
         * Returns true (handled, WebView does not load) in every branch except the non-portal
         * default.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: " + url);
            Log.i("fucker",url);
            boolean handled = true;

            // While the error view shows, every link is swallowed, so the user must reload first.
            if(mErrorView.getVisibility() !=(View.VISIBLE)){
            if (url != null) {
                Uri uri = Uri.parse(url);
                final String scheme = uri.getScheme();
                // Native schemes and tel go to the resolver; if it declines, MivovioActionUtils
                // gets the raw URL.
                if (isMivovioNativeScheme(scheme)||scheme.equals("tel")) {
                    boolean resolved = getResolver().resolveUri(uri, makeWebViewToActivityCallback());
                    if (!resolved) {
                        MivovioActionUtils.resolveUriAction(getActivity(), url);
                    }
                    return handled;
                }
            }
            // Portal pages open each other link in a new SimpleWebViewActivityTwo; the last flag
            // is true only when the host is MainActivity.
            if (mIsPortal) {

                if(getActivity() instanceof MainActivity){
                    SimpleWebViewActivityTwo.start(getActivity(),url,false,true);
                }else{
                    SimpleWebViewActivityTwo.start(getActivity(),url,false,false);
                }
             } else {

                // The default handling returns false, so the WebView loads the link in place.
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            }
            return handled;

        }
    }

    /**
     * Reloads only when the error view is showing and an active network reports connected, so
     * working pages are not reloaded on every network change.
     */
    private class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mErrorView.getVisibility() == View.VISIBLE) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    reloadPage();
                }
            }
        }
    }

    private class SimpleWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            mProgressBar.setProgress(newProgress);

            // The bar hides at 100 and shows for every lower value, including the 0 set in
            // onPageStarted.
            mProgressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);
            Activity activity = getActivity();
            // Stored for the send-to-contact action and forwarded to the host when it is a
            // WebViewTitleListener.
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

    /**
     * Calls equals on the constants, so a null scheme returns false.
     */
    public static boolean isMivovioNativeScheme(String scheme) {
        return HDD_NATIVE_SCHEME.equals(scheme)
                || HDD_NATIVE_SCHEME_JS.equals(scheme)
                || HDD_NATIVE_SCHEME_JS_TWO.equals(scheme)
                || HDD_SCHEME_WEB_TO_NATIVE.equals(scheme);
    }


    /**
     * Splits the string by index parity: true returns the even-index chars and false the odd ones,
     * so "abcdef" gives "ace" or "bdf".
     */
    private String getValues(boolean type, String md5) {
        String until1 = "";
        String until2 = "";
        for (int i = 0; i < md5.length(); i++) {
            if (i % 2 == 0)
                until1 += md5.charAt(i);
            else
                until2 += md5.charAt(i);
        }
        if (!type)
            until1 = until2;
        return until1;
    }
    /**
     * is32 returns the full MD5 hex string; otherwise chars 8 to 23 (16 chars), which assumes a
     * 32-char result from EncryptUtils.
     */
    private String getMD5(boolean is32, String str) {
        String md5Values = EncryptUtils.encryptMD5ToString(str);
        if (!is32)
            md5Values = md5Values.substring(8, 8 + 16);
        return md5Values;
    }

    /**
     * start and end are epoch seconds as decimal strings; an empty start means now and becomes the
     * minimum date, and end, if given, the maximum. Non-numeric values throw
     * NumberFormatException.
     */
    public void showDateDialog(String start,String end,final String id){
        Calendar cal = Calendar.getInstance();
        if(TextUtils.isEmpty(start)){
            start =  Long.toString(System.currentTimeMillis()/1000);
        }
        cal.setTimeInMillis(((long)Long.parseLong(start))*1000);
        final DatePickerDialog mDialog = new DatePickerDialog(getContext(),null,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
        mDialog.getDatePicker().setMinDate(Long.parseLong(start)*1000);
        if(!TextUtils.isEmpty(end)){
            mDialog.getDatePicker().setMaxDate(Long.parseLong(end)*1000);

        }
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                DatePicker datePicker = mDialog.getDatePicker();
                int year = datePicker.getYear();
                // DatePicker months are zero-based, so 1 is added before formatting as yyyy-MM-dd.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();

                // Parsed at midnight in the default time zone, then sent to the page in seconds
                // with the caller's id via getDateRange.
                long timedata =  TimeUtils.string2Milliseconds(year+"-"+month+"-"+day,new SimpleDateFormat("yyyy-MM-dd"));

                final JSONObject jsonObject= new JSONObject();
                try{
                    jsonObject.put("id",id);
                    jsonObject.put("result",timedata/1000);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:getDateRange("+jsonObject.toString()+")");
                    }
                });

            }
        });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mDialog.show();
    }


    /**
     * Registration mode moves on to AddRecommendedFriendsActivity; FOR_RESULT reports -1
     * (RESULT_OK) first; every mode finishes the host activity.
     */
    public void completionInfoFinished(){
        if(resultType == RESULT_TYPE_REGEISTER){
            Intent intent = new Intent(getContext(), AddRecommendedFriendsActivity.class);
            startActivity(intent);
            getActivity().finish();

        }else{
            if(resultType == RESULT_TYPE_FOR_RESULT){
                getActivity().setResult(-1);
            }
            getActivity().finish();
        }
    }

    /**
     * Handles the page's reply to share.getConfigStr(): can_share updates mCanShare, and a type of
     * "1" is adopted along with the raw config. After a valid JSON reply the menu is rebuilt and
     * no further requests are sent; a reply that is not JSON leaves mIsImplement true, so the next
     * menu preparation asks again.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("share")) {
                String tag= intent.getStringExtra("tag");
                String response=intent.getStringExtra("Response");
                Log.d("SimpleWebViewActivityTw","tag:>>"+tag+"\nresponse:>>"+response);
                if(tag.equals("share.getConfigStr()")) {
                    Log.d("调用js返回值<<<", response);
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.has("can_share")){
                                mCanShare = jsonObject.getBoolean("can_share");
                            }
                            if(jsonObject.has("type")){
                                if(jsonObject.getString("type").equals("1")) {
                                    mType =jsonObject.getString("type");
                                    mConfigJson=response;
                                }

                            }
                            getActivity().invalidateOptionsMenu();
                            mIsImplement=false;


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        }
    };
    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy, so it stays
     * active while the fragment is stopped.
     */
    public  void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("share");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
