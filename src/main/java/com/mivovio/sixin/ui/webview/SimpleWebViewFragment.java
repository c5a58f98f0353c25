/*
 * Shows a web page in a fragment, signs its URL with a server timestamp and a user id, and manages
 * enquiry actions from the options menu. The Builder fills the arguments. onCreate attaches an
 * EnquiryManager worker fragment and sets session cookies for the app's own hosts. onViewCreated
 * configures the WebView and loads the page, at once or after a lazy delay, and loadSignedUrl
 * waits for the server time before loading. Share settings arrive as a "share" broadcast, and
 * fetched enquiry data arrives in onResponse; both feed onPrepareOptionsMenu, whose actions set
 * actionType and pass through showActionConfirmDialog before the worker is called. MyWebViewClient
 * sends link clicks to internal handlers, the system browser or a new activity.
 */
package com.mivovio.sixin.ui.webview;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.fragment.BaseFragment;
import app.fragment.EnquiryWebViewFragment;
import crypto.HashHelper;
import app.db2.UserDatabaseHelper;
import app.db.EnquiryDao;
import app.deeplink.DeepLinkRouter;
import app.enquiry.ContactInfoDialogFragment;
import app.enquiry2.EnquiryManager;
import app.ui.dialogs.ResultListener;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;
import task.LazyLoadTask;
import worker.StringTask;
import app.sixin.util.CommonUtils;
import app.sixin.util.WebLinkUtils;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.service.DownloadService;
import com.mivovio.sixin.ui.MivovioWebViewJs;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several callback interfaces so the WebView, swipe layout, upload fragment, URL
 * handler and StringTask worker can each call back into this one fragment.
 */
public class SimpleWebViewFragment extends BaseFragment
        implements BaseActivity.BackPressHandler,
        MultiSwipeRefreshLayout.CanChildScrollUpCallback,
        DownloadListener,
        WebViewUrlHandler.WebViewNavigator,
        StringTask.TaskListener,
        WebViewUploadFragment.UploadListener {
    public static final String TAG = SimpleWebViewFragment.class.getSimpleName();

    /**
     * Uses the looper of the thread that builds the fragment; only the lazy-load task is posted to
     * it, and the first onResume clears every pending post.
     */
    public final Handler handler = new Handler();
    /**
     * Read from EXTRA_USER_ID by reloadWebPage; -1 means none was given, and requestToken then
     * signs for the logged-in user.
     */
    public int userId = -1;
    /**
     * Time of the last load in milliseconds; it starts at 0, so the first reloadWebPage call
     * always passes the one-minute throttle.
     */
    public long lastLoadTime;
    public WebView webView;
    public ProgressBar progressBar;
    public MultiSwipeRefreshLayout swipeRefreshLayout;
    public View errorView;
    public NetworkChangeReceiver networkReceiver;
    /**
     * loadSignedUrl resets this from the arguments and replaces it with the signed form;
     * requestToken appends a query to it.
     */
    public String currentUrl = "";
    public String pageTitle;
    /**
     * The value 1 skips the session cookies in onCreate and lets a passed user id, rather than the
     * logged-in user, sign the URL.
     */
    public int resultType;
    /**
     * Appended to the intermediate hash before the second MD5 of the signing chain in
     * loadSignedUrl and requestToken.
     */
    public String signSecret = "YOUR_SIGN_SECRET";
    /**
     * Taken from the can_share flag of the share config; together with fromTab it decides whether
     * the share items show.
     */
    public boolean canShare = false;
    /**
     * Raw share config JSON, kept only when its type is "1", and handed to ShareToContactActivity.
     */
    public String shareConfigJson = null;
    /**
     * When true, any link not handled earlier in shouldOverrideUrlLoading opens in a new
     * SimpleWebViewActivityTwo.
     */
    public boolean isPortal;
    /**
     * True when the Builder could parse a type and item id from the URL; onStart then reads
     * enquiryType and enquiryId from the arguments.
     */
    public boolean fromTab = false;
    public String enquiryType = "";
    public String enquiryId = "";

    /**
     * action of user
     * 0: default
     * 1: stop enquiry
     * 2: close
     * 3: release to public
     * 4: re-release by privileges
     */
    public int actionType;
    /**
     * Status 1 shows the pause item with sharing, and status 2 shows re-release without sharing;
     * set from the fetched enquiry.
     */
    public int releaseStatus;
    /**
     * Manner 2 offers only release to public and hides sharing; the value is also passed to
     * CreateEnquiryActivity.
     */
    public int releaseManner;
    /**
     * Worker fragment shared through the parent fragment manager under
     * TAG_CREATE_AND_PUBLISH_WORKER; its results return through the TaskListener methods.
     */
    public EnquiryManager uploadWorker;
    public HashHelper hashHelper;
    /**
     * Cleared after the first onResume, so a lazy load starts only once.
     */
    public boolean firstResume = true;
    /**
     * Timestamps in seconds, compared with currentTimeMillis / 1000 in showActionConfirmDialog; a
     * material arrival value of 0 counts as unset.
     */
    public Long expectedDeliveryDate, latestAllowedDate, materialArrivalDate;
    /**
     * Stays true until a share config reply parses, so onPrepareOptionsMenu keeps asking the page
     * for it.
     */
    public boolean configPending = true;
    public boolean lazyLoad;
    /**
     * Member id of the enquiry's owner; release actions are hidden when it differs from the base
     * class user id.
     */
    public int enquiryUserId;
    /**
     * Registered in onCreate and unregistered in onDestroy; it acts only on "share" broadcasts
     * whose tag equals the script string that onPrepareOptionsMenu runs.
     */
    public BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("share")) {
                String tag = intent.getStringExtra("tag");
                String response = intent.getStringExtra("Response");

                Logger.log("SimpleWebViewActivityTw", "tag:>>" + tag + "\nresponse:>>" + response);

                if (tag.equals("share.getConfigStr()")) {
                    Logger.log("调用js返回值<<<", response);
                    // An empty reply or a JSONException leaves configPending true, so the next
                    // menu preparation asks the page again.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("can_share")) {
                                canShare = jsonObject.getBoolean("can_share");
                            }
                            // Only a config of type "1" replaces enquiryType and is kept for
                            // sharing to a contact.
                            if (jsonObject.has("type") && jsonObject.getString("type").equals("1")) {
                                enquiryType = jsonObject.getString("type");
                                shareConfigJson = response;
                            }
                            if (getActivity() != null) {
                                // Invalidating the menu re-runs onPrepareOptionsMenu with the new
                                // canShare value.
                                requireActivity().invalidateOptionsMenu();
                            }
                            configPending = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        }
    };

    /**
     * The options menu is requested at construction, so onCreateOptionsMenu and
     * onPrepareOptionsMenu run once the fragment is attached.
     */
    public SimpleWebViewFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Splits token by position: with odd true it returns the characters at even indices 0, 2, 4
     * and so on, otherwise those at odd indices; "abcdef" gives "ace" for true and "bdf" for
     * false.
     */
    public static String chars(SimpleWebViewFragment SimpleWebViewFragment, boolean odd, String token) {
        String result1 = "";
        String result2 = "";
        for (int i = 0; i < token.length(); i++) {
            if (i % 2 == 0) {
                result1 += token.charAt(i);
            } else {
                result2 += token.charAt(i);
            }
        }
        return odd ? result1 : result2;
    }

    /**
     * Returns HashHelper.md5(id) whole when ddB is true, otherwise its characters from index 8
     * through 23.
     */
    public static String ddB(SimpleWebViewFragment SimpleWebViewFragment, boolean ddB, String id) {
        String a = HashHelper.md5(id);
        if (ddB) {
            return a;
        } else {
            return a.substring(8, 24);
        }
    }

    /**
     * Joins the non-empty keys with commas and wraps them with error_code 0 and the parsed file
     * JSON under att; keys {"a", "", "b"} give image_keys "a,b". If fileJsonStr does not parse,
     * the catch leaves the object empty and "{}" is returned.
     */
    public static String buildImageResultJson(String[] keyList, String fileJsonStr) {
        String keys = "";
        for (int i = 0; i < keyList.length; i++) {
            if (!TextUtils.isEmpty(keyList[i])) {
                keys = keys + keyList[i] + ",";
            }
        }
        // Drops the trailing comma left by the loop; with no non-empty keys the string stays
        // empty.
        if (keys.length() > 0) {
            keys = keys.substring(0, keys.length() - 1);
        }

        JSONObject json = new JSONObject();

        try {
            JSONObject attObject = new JSONObject(fileJsonStr);
            json.put("image_keys", keys);
            json.put("error_code", 0);
            json.put("att", attObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Matches the app's custom URL schemes exactly; a null protocol matches none and returns
     * false.
     */
    public static boolean isInternalScheme(String protocol) {
        return "comhaodingdansixin".equals(protocol) || "comhaodingdansixinjs".equals(protocol) || "comhaodingdanjs".equals(protocol) || "comhaodingdantonative"
                .equals(protocol);
    }

    /**
     * Builds with the Builder's defaults: cache on, result type 0, no user id and no lazy load.
     */
    public static SimpleWebViewFragment newInstance(String url, boolean isPortal) {
        Builder builder = new Builder(url, isPortal);
        SimpleWebViewFragment fragment = builder.build();

        return fragment;
    }

    @Override
    public void onTaskStarted(String message) {
        // Shows progress only for task messages that carry this fragment's enquiry id.
        if (message.equals("AdministrationEnquiry" + enquiryId) || message.equals("GetEnquiryById" + enquiryId)) {
            showProgress("正在处理...");
        }

    }

    /**
     * Registers the connectivity receiver for the visible period; onStop unregisters it. For a tab
     * page on a type "5" enquiry it also fetches the enquiry and forces a reload that skips the
     * one-minute throttle.
     */
    @Override
    public void onStart() {
        super.onStart();
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(networkReceiver, intentFilter);

        fromTab = getArguments().getBoolean("EXTRA_IS_TAB");
        if (fromTab) {
            enquiryType = getArguments().getString("EXTRA_TYPE");
            enquiryId = getArguments().getString("EXTRA_ITEM_ID");
            // Only type "5" fetches the enquiry, whose status, manner, dates and owner
            // onPrepareOptionsMenu and showActionConfirmDialog rely on.
            if (enquiryType.equals("5")) {
                uploadWorker.getEnquiryById(Integer.valueOf(enquiryId));
                reloadWebPage(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        requireActivity().unregisterReceiver(networkReceiver);
        // 必须置空，不然内部的Broadcast Receiver会持有该Fragment的引用
        networkReceiver = null;
    }

    /**
     * Consumes back while the WebView has history, hiding the error view first; returning false
     * lets the activity handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            errorView.setVisibility(View.INVISIBLE);
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void showFailReason(String message) {
        showToast(message);
    }

    /**
     * Handles two worker results. A manage action updates the local enquiry table and finishes the
     * activity, and an enquiry fetch stores the fields that drive the menu.
     */
    @Override
    public void onResponse(Object result, String tag) {
        // 处理发布结果
        if (tag.equals("AdministrationEnquirySimpleWebViewFragment")) {
            hideProgress();
            Enquiry enquiry = new Gson().fromJson(result.toString(), Enquiry.class);
            // When the enquiry is not stored locally, a close inserts it and a stop only shows a
            // toast; actions 3 and 4 get no toast and no table change in either branch.
            if (EnquiryDao.getInstance().getById(enquiry.getEnquiryId()) == null) {
                if (actionType == 1) {
                    showToast("询价单停止发布成功");
                } else if (actionType == 2) {
                    showToast("询价单关闭成功");
                    EnquiryDao.getInstance().insertEnquiry(enquiry);
                }
            } else {
                if (actionType == 1) {
                    // 停止发布询价单
                    showToast("询价单停止发布成功");
                    EnquiryDao.getInstance().replaceEnquiry(enquiry);
                } else if (actionType == 2) {
                    // 关闭询价单：删除本地数据库该询价单
                    showToast("询价单关闭成功");
                    EnquiryDao.getInstance();
                    // Deletes the row directly through the current user's writable database,
                    // matching on enquiry_id.
                    SQLiteDatabase db = UserDatabaseHelper.forCurrentUser().getWritableDatabase();
                    if (db != null) {
                        db.delete("enquiry", "enquiry_id=?", new String[] {String.valueOf(enquiry.getEnquiryId())});
                    }
                }
            }
            // The activity is finished after any manage result, whatever the action type.
            if (getActivity() != null) {
                requireActivity().finish();
            }
        } else if (tag.equals("GetEnquiryById" + enquiryId)) {
            hideProgress();
            Logger.log("GetEnquiryById", "GetEnquiryById>>>>" + result.toString());
            Enquiry enquiry = new Gson().fromJson(result.toString(), Enquiry.class);
            releaseStatus = enquiry.releaseStatus;
            releaseManner = enquiry.releaseManner;
            // An empty or unparseable expiry date becomes 0; the fabric delivery date below is
            // handled the same way.
            long expiredDate = 0L;
            if (!TextUtils.isEmpty(enquiry.getExpiredDate())) {
                try {
                    expiredDate = Long.parseLong(enquiry.getExpiredDate());
                } catch (Throwable e) {
                    expiredDate = 0L;
                }
            }
            expectedDeliveryDate = expiredDate;
            // The delivery date is used as given; showActionConfirmDialog compares it with the
            // current time in seconds.
            latestAllowedDate = enquiry.getDeliveryDate();
            long fabricDate = 0L;
            if (!TextUtils.isEmpty(enquiry.getFabricDeliveryDate())) {
                try {
                    fabricDate = Long.parseLong(enquiry.getFabricDeliveryDate());
                } catch (Throwable e) {
                }
            }
            materialArrivalDate = fabricDate;

            enquiryUserId = enquiry.getMemberId();
            // 刷新菜单
            if (getActivity() != null) {
                // Refreshes the menu so the release items reflect the new status, manner and
                // owner.
                requireActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onTaskError(String tag, Exception e) {
        // Hides progress and reports the error only for this fragment's two tasks; other tags are
        // ignored.
        if (tag.equals("AdministrationEnquirySimpleWebViewFragment") ||
                tag.equals("GetEnquiryById" + enquiryId)) {
            hideProgress();
            showError(e);
        }
    }

    /**
     * Configures the WebView (JavaScript on, no cache, wide viewport, DOM storage, mixed content
     * in compatibility mode), installs the clients, JS bridge and refresh handling, then loads the
     * page.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = view.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 对HTML中的Viewport起作用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //support local storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new MyWebViewClient());

        // The header text is appended to the existing user agent rather than replacing it.
        String oldua = webView.getSettings().getUserAgentString();

        String originHeader = null;

        if (hashHelper != null) {
            String url = getArguments().getString("extra_url");
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();

                // Only a URL on exactly this host builds the header text from the application
                // instance; every other case, including a parse failure, builds it from the
                // activity below.
                if (host != null && host.equals("www.orderportal.example")) {

                    originHeader = CommonUtils.buildHttpHeaders(SixinApplication.instance);
                }
            } catch (Exception e) {

            }
        }
        if (originHeader != null) {
            webView.getSettings().setUserAgentString(oldua + " " + originHeader);
        } else {
            webView.getSettings().setUserAgentString(oldua + " " + CommonUtils.buildHttpHeaders(getActivity()));
        }


        // Exposes MivovioWebViewJs to page scripts under the same name and hands it this fragment
        // for callbacks.
        webView.addJavascriptInterface(new MivovioWebViewJs(getActivity(), this), "MivovioWebViewJs");
        progressBar = view.findViewById(R.id.progress_bar);
        errorView = view.findViewById(R.id.include_error);
        errorView.setVisibility(View.INVISIBLE);
        // Retry hides the error view before reloading, because shouldOverrideUrlLoading blocks
        // navigation while that view is visible.
        errorView.findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.INVISIBLE);
                webView.reload();
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(this);

        swipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android
                .R.color.holo_green_light, android.R.color.holo_orange_light, android.R
                .color.holo_red_light);
        // Pull-to-refresh stops the spinner at once and reloads the current page without
        // re-signing the URL.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                errorView.setVisibility(View.INVISIBLE);
                webView.reload();
            }
        });
        // The layout asks canChildScrollUp, so a pull refreshes only when the page is scrolled to
        // the top.
        swipeRefreshLayout.setCanChildScrollUpCallback(this);
        // With lazy load the load is deferred by 3000 ms, but the first onResume cancels that post
        // and loads through reloadWebPage(false) instead.
        if (lazyLoad) {
            handler.postDelayed(new LazyLoadTask(this), 3000);
        } else {
            reloadWebPage(true);
        }
    }

    /**
     * Hands every WebView download to DownloadService with the URL and a file name guessed from
     * the URL, Content-Disposition and MIME type; the application context is used when the
     * fragment is detached.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Context context = getContext();
        if (context == null) {
            context = SixinApplication.instance;
        }

        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);

        showToast("正在为您下载附件," + fileName);
        int notificationId = DownloadService.DEFAULT_VALUE;

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("EXTRA_DOWNLOAD_URL", url);
        intent.putExtra("EXTRA_FILE_NAME", fileName);
        intent.putExtra("EXTRA_IS_INSTALL_APP", false);
        context.startService(intent);
    }

    /**
     * Loads the signed page unless a non-forced call comes within one minute of the last load. For
     * example, a call 30000 ms after the last load with reload false returns without loading.
     */
    public void reloadWebPage(boolean reload) {
        long currentTime = System.currentTimeMillis();
        long milliSecond = 1 * 60 * 1000;

        if (!reload && currentTime - lastLoadTime < milliSecond) {
            return;
        }
        lastLoadTime = currentTime;
        // The user id is read again from the arguments on each load and passed on, or -1 when it
        // is absent.
        userId = getArguments().getInt("EXTRA_USER_ID", -1);

        Logger.print("urlTest1", userId+"--------after  webView");

        if (userId != -1) {
            loadSignedUrl(userId);
        } else {
            loadSignedUrl(-1);
        }

    }

    /**
     * Registers the share receiver, finds or adds the shared worker, and reads the arguments.
     * Unless resultType is 1, it then writes user_id and sign_key cookies for the page's host.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter shareIntent = new IntentFilter();
        shareIntent.addAction("share");
        requireActivity().registerReceiver(shareReceiver, shareIntent);


        FragmentManager fm = getParentFragmentManager();
        // Reusing the worker found by tag keeps one worker across recreation; in both cases its
        // target is set to this fragment so results come here.
        uploadWorker = (EnquiryManager) fm.findFragmentByTag("TAG_CREATE_AND_PUBLISH_WORKER");
        if (uploadWorker == null) {
            uploadWorker = new EnquiryManager();
            uploadWorker.setTargetFragment(this, 0);

            fm.beginTransaction().add(uploadWorker, "TAG_CREATE_AND_PUBLISH_WORKER").commit();
        } else {
            uploadWorker.setTargetFragment(this, 0);
        }

        isPortal = getArguments().getBoolean("EXTRA_IS_PORTAL");
        lazyLoad = getArguments().getBoolean("EXTRA_LAZY_LOAD");

        boolean hasCache = getArguments().getBoolean("EXTRA_HAS_CACHE", true);
        // Set before any early return below, so onViewCreated finds hashHelper non-null.
        hashHelper = new HashHelper();
        resultType = getArguments().getInt("EXTRA_RESULT_TYPE");

        if (resultType != 1) {
            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager syncManager = CookieSyncManager.createInstance(getActivity());


            String url = getArguments().getString("extra_url");

            String baseDomain = null;
            // An empty URL skips this block and reaches the finish below.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                } catch (Exception e) {
                    // An unparseable URL returns without setting cookies or finishing.
                    return;
                }

                String domain = uri.getHost();

                if (domain != null) {
                    // the session cookies go to the app's own servers only
                    if (!ApiUrls.isOwnHost(url)) {
                        return;
                    }
                    // The host gets a leading dot, so "m.example.com" becomes ".m.example.com" and
                    // the cookies also cover its subdomains.
                    if (!domain.startsWith(".")) {
                        baseDomain = "." + domain;
                    } else {
                        baseDomain = domain;
                    }

                    // The user id comes from the base class field; each entry becomes one cookie
                    // with the dotted domain and root path.
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("user_id", Integer.toString(super.userId));
                    maps.put("sign_key", signKey);

                    Iterator<String> it = maps.keySet().iterator();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        String cookie = key + "=" + maps.get(key) + "; Domain=" + baseDomain + "; Path=/";
                        syncManager.startSync();
                        cookieManager.setCookie(baseDomain, cookie);
                        // the cookie value is not logged, it may hold the sign key
                        Logger.print("cookieLog", key + "; Domain=" + baseDomain + "; Path=/");
                    }
                    // Returns once the cookies are set. A URL with no host gets the toast, and
                    // then it and the empty URL both finish the activity.
                    return;
                }
                showToast("未知链接");
            }
            this.requireActivity().finish();
        }
    }

    /**
     * Unregisters the receiver registered in onCreate and destroys the WebView, which must not be
     * used afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(shareReceiver);
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        // Resumes the WebView and the JavaScript timers that onPause stops; pauseTimers and
        // resumeTimers act on all WebViews in the process.
        super.onResume();
        webView.onResume();
        webView.resumeTimers();

        if (lazyLoad) {
            if (firstResume) {
                // Removes the pending lazy-load post, along with any other message on this
                // handler, before loading.
                handler.removeCallbacksAndMessages(null);
                reloadWebPage(false);
            }
            firstResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onUploadProgress() {

    }

    @Override
    public void onUploadStarted(long s) {
        Logger.print(TAG + "image", "taskId: " + s + " image upload started");

    }

    /**
     * Passes the uploaded keys and the file JSON to the page's ImageInPage function, then removes
     * the upload child fragment.
     */
    @Override
    public void onAllUploaded(String[] mList, String mFileJsonStr) {
        Logger.print(TAG + "JsLog", "finished! and file key has " + mList.length + "key, and this is all the data from array :");
        for (int i = 0; i < mList.length; i++) {
            Logger.print(TAG + "imageJsLog", "it's the " + (i + 1) + "key , and the key values is " + mList[i]);
        }

        // The JSON is placed inside single quotes in a javascript: URL; loadUrl is posted to the
        // WebView's thread.
        final String script = "javascript:ImageInPage('" + buildImageResultJson(mList, mFileJsonStr) + "');";
        Logger.print("JsLog", buildImageResultJson(mList, mFileJsonStr));

        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });

        if (getChildFragmentManager().findFragmentByTag("framgent_upload_image") != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag("framgent_upload_image")).commit();
        }
    }

    @Override
    public void launchIntent(Intent intent) {
        // The special action shows the contact info in a dialog; any other intent starts only if
        // some activity resolves it, and is dropped otherwise.
        if ("ACTION_SHOW_ENQUIRY_CONTACT_INFO".equals(intent.getAction())) {
            String contactInfo = intent.getStringExtra("contact_info");
            ContactInfoDialogFragment dlFragment = new ContactInfoDialogFragment();
            Bundle args = new Bundle();
            args.putString("EXTRA_CONTACT_INFO", contactInfo);
            dlFragment.setArguments(args);
            showDialog(dlFragment, "TAG_DIALOG_CONTACT_INFO");
        } else {
            if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean canChildScrollUp() {
        return webView.getScrollY() > 0;
    }

    @Override
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Share, copy and open-in-browser use the current WebView URL with its token and user
     * parameters removed, while share-to-contact uses the argument URL. Enquiry actions set
     * actionType before the confirm dialog reads it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share: {
                String salesUrl = CommonUtils.removeTokenParam(webView.getUrl());
                String url = CommonUtils.stripUserParams(salesUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.setType("text/plain");
                Intent chooser = Intent.createChooser(intent, getString(R.string
                        .text_share_title));
                startActivity(chooser);
                return true;
            }
            case R.id.action_share_contact: {
                // Sends the argument URL, not the signed current one, together with the page title
                // and the stored share config.
                String url = getArguments().getString("extra_url");
                ShareToContactActivity.start(getActivity(), url, pageTitle, enquiryType, enquiryId, shareConfigJson);
                return true;
            }
            case R.id.action_copy_link: {
                String salesUrl = CommonUtils.removeTokenParam(webView.getUrl());
                String url = CommonUtils.stripUserParams(salesUrl);
                ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(ClipData.newPlainText(null, url));
                showToast(getString(R.string
                        .text_copy_link_success, url));
                // Logs the token-stripped URL, which still has its user parameters, beside the
                // copied URL.
                Logger.log(TAG, "url: " + CommonUtils.removeTokenParam(webView.getUrl()) + ", original url: " + url);
                return true;
            }
            case R.id.action_open_browser: {
                String salesUrl = CommonUtils.removeTokenParam(webView.getUrl());
                String url = CommonUtils.stripUserParams(salesUrl);
                try {
                    Uri.parse(url);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // With no app to open the URL, a hint is shown instead of starting the intent.
                if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                    showToast(getString(R.string
                            .message_no_browser_available_hint));
                } else {
                    startActivity(intent);
                }
                return true;
            }
            case R.id.action_close: {
                actionType = 2;
                showActionConfirmDialog("确定关闭选中订单吗?\n关闭后将结束全部工厂报价！");
                return true;
            }
            case R.id.action_edit: {
                if (TextUtils.isEmpty(enquiryId)) {
                    Toast.makeText(getActivity(), "获取订单信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    // Mode 1 opens the editor for this enquiry; enquiryId must be numeric or
                    // Integer.valueOf throws.
                    CreateEnquiryActivity.launch(1, Integer.valueOf(enquiryId),releaseManner,getActivity());
                }
                return true;
            }
            case R.id.action_pause: {
                actionType = 1;
                showActionConfirmDialog("停止发布后，将不再接收新工厂的报价申请");
                return true;
            }
            case R.id.action_release_to_public: {
                actionType = 3;
                showActionConfirmDialog("确定公开发布选中订单吗?");
                return true;
            }
            case R.id.action_release: {
                actionType = 4;
                showActionConfirmDialog("确定重新发布选中订单吗?");
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the user to confirm actionType. For release actions 3 and 4, a lapsed date turns the
     * confirm button into a jump to the editor instead of the server call.
     */
    public void showActionConfirmDialog(String message) {
        if (TextUtils.isEmpty(enquiryId)) {
            Toast.makeText(getActivity(), "获取订单信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean needModify = false;
        String tip = "";
        String title = "";
        switch (actionType) {
            case 1:
                tip = "确定";
                title = "停止发布";
                break;
            case 2:
                tip = "确定";
                title = "关闭订单";
                break;
            case 3:
            case 4:
                // Times are in seconds. With now 1000 and latestAllowedDate 900 the delivery date
                // needs updating, and materialArrivalDate 950 adds the material date; a material
                // date of 0 never lapses.
                long now = System.currentTimeMillis() / 1000;
                title = "重新发布";

                // Delivery also needs updating when the expected date falls after the latest
                // allowed one, e.g. 1200 against 1100, even before now reaches 1100.
                if ((now > latestAllowedDate || expectedDeliveryDate > latestAllowedDate) && (materialArrivalDate > 0 && now > materialArrivalDate)) {
                    message = "订单的“预计交货日期”和“物料到位日期”更新后，才能继续询价";
                    needModify = true;
                } else if ((now > latestAllowedDate || expectedDeliveryDate > latestAllowedDate)) {
                    message = "订单的“预计交货日期”更新后，才能继续询价";
                    needModify = true;
                } else if ((materialArrivalDate > 0 && now > materialArrivalDate)) {
                    message = "订单的“物料到位日期”更新后，才能继续询价";
                    needModify = true;
                }

                tip = needModify ? "立即更新" : "确定";

                // Action 3 gets the public-release title; action 4 keeps the re-release title set
                // above.
                if (actionType == 3) {
                    title = "公开发布";
                }
                break;
        }
        final boolean finalNeedModify = needModify;
        // The negative button carries the confirm action and the neutral button cancels;
        // actionType is read again at the moment of the click.
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setNegativeButton(tip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalNeedModify) {
                        // Editor mode 2 follows a public release and mode 3 a re-release.
                        CreateEnquiryActivity.launch( actionType == 3 ? 2:3, Integer.valueOf(enquiryId), releaseManner,getActivity());
                } else {
                    // Sends the logged-in user, enquiry id, action type and sign key; the result
                    // returns to onResponse.
                    uploadWorker.manageEnquiry(SixinApplication.instance.getUserId(), Integer.valueOf(enquiryId), actionType, SixinApplication.instance.getSignKey(), "SimpleWebViewFragment");
                }
            }
        }).setNeutralButton("取消", new CancelClickListener()).show();
    }

    /**
     * Hides every release item and shows the share items according to fromTab and canShare. For a
     * type "5" enquiry it then opens items by release manner and status, and hides all release
     * items from anyone but the owner.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // While the config is pending, asks the page by running share.getConfigStr().
        // shareReceiver handles a reply tagged with this same string and invalidates the menu,
        // which runs this method again.
        if (configPending && (!fromTab || enquiryType.equals("1"))) {
            webView.loadUrl("javascript:share.getConfigStr()");
        }

        MenuItem miEdit = menu.findItem(R.id.action_edit);
        MenuItem miPause = menu.findItem(R.id.action_pause);
        MenuItem miClose = menu.findItem(R.id.action_close);
        MenuItem miToPublic = menu.findItem(R.id.action_release_to_public);
        MenuItem miRelease = menu.findItem(R.id.action_release);

        MenuItem miShare = menu.findItem(R.id.action_share);
        MenuItem miShareToContact = menu.findItem(R.id.action_share_contact);
        MenuItem miCopyLink = menu.findItem(R.id.action_copy_link);
        MenuItem miOpenBrowser = menu.findItem(R.id.action_open_browser);

        MenuItem miSendAtt = menu.findItem(R.id.action_send_att);

        ArrayList<MenuItem> releaseItems = new ArrayList<>();
        releaseItems.add(miEdit);
        releaseItems.add(miPause);
        releaseItems.add(miClose);
        releaseItems.add(miToPublic);
        releaseItems.add(miRelease);

        ArrayList<MenuItem> shareItems = new ArrayList<>();
        shareItems.add(miShare);
        shareItems.add(miShareToContact);
        shareItems.add(miCopyLink);
        shareItems.add(miOpenBrowser);

        for (MenuItem item : releaseItems) {
            item.setVisible(false);
            item.setEnabled(false);
        }

        // Share items show on any tab page, and on other pages only when the config allowed
        // sharing.
        for (MenuItem item : shareItems) {
            if (!fromTab && !canShare) {
                item.setVisible(false);
                item.setEnabled(false);
            } else {
                item.setVisible(true);
                item.setEnabled(true);
            }
        }

        miSendAtt.setVisible(false);
        miSendAtt.setEnabled(false);
        // Type "5" opens edit, close and open-in-browser; the branches below may hide
        // open-in-browser again, since it is one of the share items.
        if (enquiryType.equals("5")) {

            miEdit.setVisible(true);
            miEdit.setEnabled(true);

            miClose.setVisible(true);
            miClose.setEnabled(true);

            miOpenBrowser.setVisible(true);
            miOpenBrowser.setEnabled(true);

            // Manner 2 offers only release to public, with sharing hidden. Otherwise status 1
            // offers pause with sharing and status 2 offers re-release without it, and other
            // statuses keep the earlier share state.
            if (releaseManner == 2) {
                miToPublic.setVisible(true);
                miToPublic.setEnabled(true);

                for (MenuItem item : shareItems) {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            } else {
                // 订单操作
                if (releaseStatus == 1) {
                    miPause.setVisible(true);
                    miPause.setEnabled(true);
                    for (MenuItem item : shareItems) {
                        item.setVisible(true);
                        item.setEnabled(true);
                    }

                } else if (releaseStatus == 2) {
                    miRelease.setVisible(true);
                    miRelease.setEnabled(true);
                    for (MenuItem item : shareItems) {
                        item.setVisible(false);
                        item.setEnabled(false);
                    }
                }
            }

            // Runs last, so an enquiry owned by someone else shows no release items at all.
            if (enquiryUserId != super.userId) {
                for (MenuItem item : releaseItems) {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_simple_web_view, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
        View frameLayout = inflater.inflate(R.layout.fragment_simple_web_view,
                container, false);

        return frameLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the upload child fragment; the lookup returns null unless a
        // fragment is attached under this tag.
        getChildFragmentManager().findFragmentByTag("framgent_upload_image").onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Loads file URLs directly. Any other URL is signed with the server time and a user id, and
     * because the time request is asynchronous the page loads only when the response arrives.
     */
    public void loadSignedUrl(final int originUid) {
        currentUrl = getArguments().getString("extra_url");

        if (currentUrl != null && currentUrl.toLowerCase().startsWith("file")) {
            webView.loadUrl(currentUrl);
        } else {
            Logger.print("urlTestI", ApiUrls.pluginJsNeedTimeUrl());
            StringRequest request = new StringRequest(ApiUrls.pluginJsNeedTimeUrl(), new Response.Listener() {
                @Override
                public void onResponse(Object result) {

                    // The response must be a decimal integer that fits in an int; it is the time
                    // parameter of the signature.
                    final long t = Integer.parseInt((String) result);
                    Logger.print("Md5Test", "" + t);
                    long uid = 0;

                    // With resultType 1 and a given id, the page is signed for that user;
                    // otherwise it is signed for the logged-in user.
                    if (resultType == 1 && originUid != -1) {

                        uid = originUid;
                    } else {

                        uid = SixinApplication.instance.getUserId();
                    }

                    // Combines time and user with bitwise OR, not addition: t 1000 and uid 12 give
                    // 1004, since both have bit 3 set.
                    long id = t | uid;
                    // The sign chain takes the MD5 of id, its characters 8 to 23, and the
                    // even-index characters of those. It appends signSecret, hashes again, and
                    // keeps the odd-index characters of that second hash.
                    String sign = chars(SimpleWebViewFragment.this, false, ddB(SimpleWebViewFragment.this, true, chars
                            (SimpleWebViewFragment.this, true, ddB(SimpleWebViewFragment.this, false, id + "")) +
                            signSecret));

                    // CommonUtils.setAuthParams builds the signed URL from the user, time and
                    // sign.
                    currentUrl = CommonUtils.setAuthParams(currentUrl, uid, t, sign);

                    Logger.print("UrlFind", currentUrl);

                    // A result that is not an http, https or file URL is loaded as inline HTML
                    // text.
                    if (currentUrl != null && (currentUrl.toLowerCase().startsWith("http://") || currentUrl
                            .toLowerCase().startsWith("file://") || currentUrl.toLowerCase().startsWith
                            ("https://"))) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.loadData(currentUrl, "text/html", "utf-8");
                    }
                }
            }, new SignedUrlErrorListener());

            // Sent through the shared Volley queue; errors go to SignedUrlErrorListener.
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    /**
     * Signs like loadSignedUrl but uses the userId field. It then calls the page's getToken
     * function with uid, time and token, plus the url member of url when that argument is a JSON
     * object string.
     */
    public void requestToken(final String url) {
        StringRequest request = new StringRequest(ApiUrls.pluginJsNeedTimeUrl(), new Response.Listener() {
            @Override
            public void onResponse(Object result) {
                long t = Integer.parseInt((String) result);

                long uid = 0;

                long userId = SimpleWebViewFragment.this.userId;

                Logger.print("Md5Test", "" + t);

                if (resultType == 1 && userId != -1) {

                    uid = userId;
                } else {

                    uid = SixinApplication.instance.getUserId();
                }

                long id = t | uid;
                String sign = chars(SimpleWebViewFragment.this, false, ddB(SimpleWebViewFragment.this, true, chars
                        (SimpleWebViewFragment.this, true, ddB(SimpleWebViewFragment.this, false, id + "")) +
                        signSecret));

                Logger.print("Md5Test", "--------------" + sign);

                String query = "?uid=" + uid + "&time=" + t+"&token="+sign;
                // Each call appends another uid, time and token query to currentUrl, always
                // starting with "?".
                currentUrl = currentUrl + query;

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", "" + uid);
                    jsonObject.put("time", "" + t);
                    jsonObject.put("token", sign);

                    if (!TextUtils.isEmpty(url)) {
                        // url must be a JSON object holding a "url" string, such as {"url":"/a"};
                        // a parse failure is caught and getToken is not called.
                        JSONObject extra = new JSONObject(url);

                        jsonObject.put("url", extra.getString("url"));
                    }
                    Logger.print("JsLog", "javascript: getToken(" + jsonObject.toString() + ");");

                    webView.loadUrl("javascript: getToken(" + jsonObject.toString() + ");");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new TokenErrorListener());

        VolleyManager.getInstance().requestQueue.add(request);
    }



    /**
     * Collects the arguments for a new fragment; the non-final fields can be changed before build
     * to override the defaults.
     */
    public static final class Builder {
        public final String url;
        public final boolean isPortal;
        public boolean hasCache = true;
        public int resultType = 0;
        public int userId = -1;
        public boolean lazyLoad = false;
        public Builder(String url, boolean isPortal) {
            this.url = url;
            this.isPortal = isPortal;
        }

        public SimpleWebViewFragment build() {
            SimpleWebViewFragment fragment = new SimpleWebViewFragment();

            Bundle args = new Bundle();

            HashMap<String, String> data = CommonUtils.parseUrlItem(url);
            boolean fromTab;

            // When parseUrlItem returns data, the page opens in tab mode with its type and item
            // id; otherwise tab mode is off.
            if (data == null) {
                fromTab = false;
            } else {
                args.putString("EXTRA_TYPE", data.get("type"));
                args.putString("EXTRA_ITEM_ID", data.get("item_id"));
                fromTab = true;
            }
            args.putBoolean("EXTRA_IS_TAB", fromTab);
            args.putString("extra_url", url);
            args.putBoolean("EXTRA_IS_PORTAL", isPortal);
            args.putBoolean("EXTRA_HAS_CACHE", hasCache);
            args.putInt("EXTRA_RESULT_TYPE", resultType);
            args.putInt("EXTRA_USER_ID", userId);
            args.putBoolean("EXTRA_LAZY_LOAD", lazyLoad);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Drives the progress bar, refresh spinner and error view from page events, and routes link
     * clicks.
     */
    public final class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Logger.debug(TAG, "onPageStart: " + url);

            progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swipeRefreshLayout.setRefreshing(false);

            Logger.print("loadurl", "finish");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.print("loadurl", "error " + errorCode + ", desc " + description + ", failingUrl " + failingUrl);
            swipeRefreshLayout.setRefreshing(false);
            // The error view also blocks link navigation until a retry, refresh or reconnect hides
            // it.
            errorView.setVisibility(View.VISIBLE);
        }

        /**
         * Checks in order: error view shown, sysBrowse=1, app schemes and tel, hddpay, foreign
         * http hosts, then portal mode. Returning true stops the WebView from loading the URL
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading: " + url);

            if (errorView.getVisibility() == View.VISIBLE) {
                return true;
            }

            if ("1".equals(WebLinkUtils.getQueryParam(url, "sysBrowse"))) { //是否打开系统
                if ((getActivity() != null)) WebLinkUtils.openLink(getActivity(), url);
                // isclose=1 also finishes the activity after the link is handed out.
                if ("1".equals(WebLinkUtils.getQueryParam(url, "isclose"))) {
                    if ((getActivity() != null)) getActivity().finish();
                }

                return true;
            }

            if (url != null) {
                Uri uri = Uri.parse(url);
                String protocol = uri.getScheme();

                if (isInternalScheme(protocol) || protocol.equals("tel")) {
                    WebViewUrlHandler urlHandler;
                    // The activity handles the URL when it implements WebViewUrlHandler; otherwise
                    // a single DefaultWebViewUrlHandler is created lazily under a class lock and
                    // shared.
                    if (getActivity() instanceof WebViewUrlHandler) {
                        urlHandler = (WebViewUrlHandler) getActivity();
                    } else {
                        synchronized (DefaultWebViewUrlHandler.class) {
                            if (DefaultWebViewUrlHandler.instance == null) {
                                DefaultWebViewUrlHandler.instance = new DefaultWebViewUrlHandler();
                            }
                            urlHandler = DefaultWebViewUrlHandler.instance;
                        }
                    }

                    boolean success = urlHandler.handle(uri, getActivity() instanceof WebViewUrlHandler.WebViewNavigator
                            ? (WebViewUrlHandler.WebViewNavigator) getActivity()
                            : SimpleWebViewFragment.this);

                    // App links the handler cannot take fall back to DeepLinkRouter.
                    if (!success) {
                        DeepLinkRouter.routeUri(getActivity(), url);
                    }

                    return true;
                } else if ("hddpay".equals(protocol)) {
                    String payInfo = url.split("hddpay://")[1];
                    if (getActivity() != null) {
                        WebLinkUtils.openLink(getActivity(), payInfo);
                    }

                    return true;
                }
            }

            // another site opens in the browser, away from this page's JavaScript bridge
            if (url != null && url.toLowerCase().startsWith("http") && !ApiUrls.isOwnHost(url)
                    && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getArguments().getString("extra_url", "")).getHost())) {
                // From a page on a.example, a link to a.example/x stays in this WebView, while one
                // to b.example/y, if not an app host, opens outside.
                if (getActivity() != null) WebLinkUtils.openLink(getActivity(), url);
                return true;
            }

                // In portal mode every remaining link opens a new activity instead of navigating
                // this WebView.
                if (isPortal) {
                    SimpleWebViewActivityTwo.start(getActivity(), url, false);
                    return true;
                }

            return super.shouldOverrideUrlLoading(webView, url);
        }

      @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // EnquiryWebViewFragment.handleSslError decides each SSL error, using this activity
            // and the error handler.
            EnquiryWebViewFragment.handleSslError(getActivity(), view, handler);
        }
    }

    public final class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            progressBar.setProgress(newProgress);
            // The bar is hidden only at 100 percent.
            progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            FragmentActivity activity = getActivity();
            // pageTitle is kept for share-to-contact, and an activity that is a ResultListener
            // also receives it.
            pageTitle = title;
            if (activity instanceof ResultListener) {
                ((ResultListener) activity).onResult(title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                Logger.log(TAG, consoleMessage.message());
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult
                result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * Reloads after connectivity returns, but only while the error view is showing; otherwise it
     * ignores the broadcast.
     */
    public final class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (errorView.getVisibility() != View.VISIBLE) {
                return;
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                errorView.setVisibility(View.INVISIBLE);
                webView.reload();
            }
        }
    }

}
