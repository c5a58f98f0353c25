/*
 * Shows a web page inside a fragment, optionally with a contact card and actions for one user and,
 * in tab mode, a management menu for one enquiry. newInstance packs the URL, the parsed type and
 * item id, and the user into arguments. onCreate plants session cookies for the app's own hosts.
 * onViewCreated wires retained worker fragments, the dial dialog, buttons and the WebView, then
 * queues a request whose listeners receive the start URL. Link taps are routed by
 * shouldOverrideUrlLoading to the browser, a URL handler, the dial dialog or this WebView. Enquiry
 * details fetched by id fill the release and date fields that onPrepareOptionsMenu and
 * showConfirmDialog read, and manageType carries the chosen action from the menu tap to the dialog
 * button.
 */
package app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.UpdateEnquiryResponse;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.constant.EnquiryManageType;
import com.mivovio.sixin.ui.MivovioWebViewJs;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.groupchat.ReportViolationActivity;
import com.mivovio.sixin.ui.user.FriendsValidationActivity;
import com.mivovio.sixin.ui.webview.DefaultWebViewUrlHandler;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;
import com.mivovio.sixin.ui.webview.WebViewUrlHandler;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.umeng.analytics.MobclickAgent;

import app.db2.ApiUrls;
import app.contact2.FriendRequestSender;
import core.CoreSessionManager;
import app.db.DbAccessBase;
import app.db.EnquiryDao;
import app.db.FriendApplicationDao;
import app.enquiry.ContactInfoDialogFragment;
import app.enquiry2.EnquiryManager;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;
import com.android.volley.Request;
import app.support.SellerSession;
import app.ui.dialogs.ResultListener;
import app.sixin.util.CommonUtils;
import app.sixin.util.WebLinkUtils;
import app.task.AsyncTask2;
import worker.StringTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnquiryWebViewFragment
        extends BaseFragment
        implements View.OnClickListener,
        AsyncTask2.TaskListener,
        WebViewUrlHandler.WebViewNavigator, StringTask.TaskListener {

    public static final String LOG_TAG = EnquiryWebViewFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance; EXTRA_TYPE and EXTRA_ITEM_ID are only put when the URL
     * yielded a parameter map.
     */
    public static final String EXTRA_IS_TAB = "EXTRA_IS_TAB";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";

    /**
     * Key for the start URL, read in onCreate, onViewCreated, onStart, getCustomUserAgent, link
     * routing and several menu actions, so the argument has to stay set for the fragment's whole
     * life.
     */
    public static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_USER = "extra_user";

    /**
     * Retained worker found or added under a tag in onViewCreated; onStart asks it for the enquiry
     * by id and the confirm dialog asks it to manage the enquiry.
     */
    public EnquiryManager publishWorker;

    /**
     * Headless helper found or added under a tag; onTaskSucceeded and onTaskFailed recognise its
     * results by comparing the loader with this reference.
     */
    public FriendRequestSender friendApplyFragment;

    public WebView webView;
    public ProgressBar progressBar;

    public Button firstActionButton;
    /**
     * Set by the host before the view is created; when null, the two action buttons get no
     * listeners and keep their layout visibility.
     */
    public WebViewActions actionCallbacks;

    public CoreSessionManager sessionHelper;

    /**
     * Manage action picked in the options menu: 1 pause, 2 close, 3 publish publicly, 4 republish.
     * showConfirmDialog and its button both read it afterwards.
     */
    @EnquiryManageType.Values
    public int manageType;
    public TextView nameView;
    public TextView sourceView;
    public TextView phoneView;
    public TextView companyView;
    public TextView addressView;
    /**
     * Contact card inflated in onCreateView and shown inside dialCallDialog when a link carries
     * the app marker.
     */
    public View dialogView;
    public AlertDialog dialCallDialog;

    public Button friendButton;
    public Button enquiryButton;

    /**
     * Last title reported by the page, passed along when sharing.
     */
    public String pageTitle;
    /**
     * Dates from the fetched enquiry, compared against the current time in seconds in
     * showConfirmDialog; an empty date string is stored as 0.
     */
    public Long materialArrivalTime;
    public Long expectedDeliveryTime;
    public Long quoteDeadline;

    /**
     * Filled from the enquiry fetched by id; until then they are 0, so onPrepareOptionsMenu treats
     * the enquiry as owned by user 0 and in no known release state.
     */
    public int releaseManner;
    public int releaseStatus;
    public int ownerId;

    public String signingKey = "YOUR_SIGNING_KEY";
    public boolean notifyEnabled = false;


    public User user;
    /**
     * Endpoint requested before the page is shown; its listeners receive the start URL.
     */
    public String apiUrl = ApiUrls.pluginJsNeedTimeUrl();
    /**
     * True when the start URL parsed into a parameter map; it enables the share, copy and browser
     * menu items and the enquiry fetch in onStart.
     */
    public boolean isTabMode = false;
    /**
     * Stay empty until onStart copies them from the arguments in tab mode, so outside tab mode the
     * equals checks on enquiryType never see null.
     */
    public String enquiryType = "";
    public String enquiryItemId = "";
    /**
     * Checked each time the menu is prepared; while true, the page's share config script is run
     * then.
     */
    public boolean shouldLoadConfig = true;

    // Returns the characters at even positions when odd is true, otherwise those at odd positions.
    public static String takeAlternateChars(EnquiryWebViewFragment enquiryWebViewFragment, boolean odd, String original) {
        // Worked example: for "abcde", odd true gives "ace" and odd false gives "bd".
        String even = "";
        String uneven = "";
        for (int i = 0; i < original.length(); i++) {
            if (i % 2 == 0) {
                even += original.charAt(i);
            } else {
                uneven += original.charAt(i);
            }
        }
        if (odd) {
            return even;
        }
        return uneven;
    }

    /**
     * Registers for options menu callbacks, so onCreateOptionsMenu and onPrepareOptionsMenu run
     * for this fragment.
     */
    public EnquiryWebViewFragment() {
       setHasOptionsMenu(true);
    }

    /**
     * A URL whose parameters CommonUtils.parseUrlItem turns into a map selects tab mode, and its
     * type and item_id are stored for onStart and the menus; a null map leaves tab mode off.
     * Example: a map holding type 5 and item_id 12 gives tab mode, and onStart then fetches
     * enquiry 12.
     */
    public static EnquiryWebViewFragment newInstance(String url, User user) {
        EnquiryWebViewFragment fragment = new EnquiryWebViewFragment();
        Bundle args = new Bundle();
        HashMap<String, String> maps = CommonUtils.parseUrlItem(url);
        boolean isTabMode = true;
        if (maps == null) {
            isTabMode = false;
        } else {
            args.putString(EXTRA_TYPE, maps.get("type"));
            args.putString(EXTRA_ITEM_ID, maps.get("item_id"));
        }
        args.putBoolean(EXTRA_IS_TAB, isTabMode);

        args.putString(EXTRA_URL, url);
        // The user is optional; without one, onViewCreated hides the second layout that holds the
        // friend and enquiry buttons.
        if (user != null) {
            args.putParcelable(EXTRA_USER, user);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without an activity there is nowhere to ask, so the load is cancelled at once. Otherwise the
     * user chooses between the continue and cancel buttons, each built around the same handler.
     */
    public static void handleSslError(FragmentActivity activity, WebView view, SslErrorHandler handler) {
        if (activity == null) {
            handler.cancel();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.web_view_ssl_error);
        builder.setPositiveButton("继续", new SslProceedClickListener(handler));
        builder.setNegativeButton("取消", new SslCancelClickListener(handler));
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the early returns below, so it exists even when no cookie is written;
        // getCustomUserAgent checks it later.
        sessionHelper = new CoreSessionManager();

        CookieManager cookieManager = CookieManager.getInstance();
        final String urlToOpen = getArguments().getString(EXTRA_URL);
        Logger.info(LOG_TAG, urlToOpen);

        Uri uri;
        // An unparsable URL ends onCreate here, leaving no cookies set.
        try {
            uri = Uri.parse(urlToOpen);
        } catch (Exception e) {
            return;
        }

        String domain = uri.getHost();

        if (domain == null) {
            Logger.info(LOG_TAG, "domain null, skip set cookie");
            return;
        }
        // the session cookies go to the app's own servers only
        if (!ApiUrls.isOwnHost(urlToOpen)) {
            return;
        }

        // A leading dot widens the cookie to subdomains: a host such as a.b becomes .a.b, which is
        // then used both as the cookie URL and as its Domain attribute.
        if (!domain.startsWith(".")) {
            domain = "." + domain;
        }

        // The page reads the session from these cookies.
        HashMap<String, String> cookieValues = new HashMap<>();
        cookieValues.put("user_id", Integer.toString(userId));
        cookieValues.put("sign_key", signKey);

        for (String name : cookieValues.keySet()) {
            String value = cookieValues.get(name);
            // Each cookie is one Set-Cookie style string, for example user_id=7; Domain=.a.b;
            // Path=/, so it applies to every path on that host.
            String cookie = name + "=" + value + "; Domain=" + domain + "; Path=/";
            cookieManager.setCookie(domain, cookie);
            // The cookie carries the sign key, so only its name and scope are logged.
            Logger.debug("cookieLog", name + "; Domain=" + domain + "; Path=/");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog content is inflated from the activity with no parent, before the fragment
        // layout, because onViewCreated looks up the contact fields inside it.
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dial_call_dialog, null);
        return inflater.inflate(R.layout.fragment_simple_web_view, container, false);
    }

    /**
     * Setup runs in a fixed order: worker fragments first, since the button, menu and lifecycle
     * handlers call them; then the dial dialog and contact fields; then the buttons; then the
     * WebView; and last the start request.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        FragmentActivity context = requireActivity();

        FragmentManager fragmentManager = context.getSupportFragmentManager();
        // Looking the helper up by tag reuses the instance already attached to the activity after
        // recreation, instead of adding a second one.
        friendApplyFragment = (FriendRequestSender) fragmentManager.findFragmentByTag("TAG_APPLY_FRIENDSHIP");
        if (friendApplyFragment == null) {
            friendApplyFragment = new FriendRequestSender();
            friendApplyFragment.setTargetFragment(this, 0);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(friendApplyFragment, "TAG_APPLY_FRIENDSHIP");
            transaction.commit();
        }

        FragmentManager fragmentManager1 = context.getSupportFragmentManager();
        publishWorker = (EnquiryManager) fragmentManager1.findFragmentByTag("TAG_CREATE_AND_PUBLISH_WORKER");
        // Unlike the friend-request helper, a worker that is found is pointed at this fragment
        // again, so its results reach the current instance.
        if (publishWorker == null) {
            publishWorker = new EnquiryManager();
            publishWorker.setTargetFragment(this, 0);
            FragmentTransaction transaction = fragmentManager1.beginTransaction();
            transaction.add(publishWorker, "TAG_CREATE_AND_PUBLISH_WORKER");
            transaction.commit();
        } else {
            publishWorker.setTargetFragment(this, 0);
        }

        // Built once here and only shown later, from shouldOverrideUrlLoading.
        dialCallDialog = new AlertDialog.Builder(getActivity()).create();
        dialCallDialog.setView(dialogView);

        nameView = (TextView) dialogView.findViewById(R.id.name);
        sourceView = (TextView) dialogView.findViewById(R.id.source);
        phoneView = (TextView) dialogView.findViewById(R.id.phone);
        companyView = (TextView) dialogView.findViewById(R.id.company);
        addressView = (TextView) dialogView.findViewById(R.id.address);

        isTabMode = getArguments().getBoolean(EXTRA_IS_TAB);
        // The Notify argument decides in onOptionsItemSelected whether Home also opens
        // MainActivity.
        notifyEnabled = getArguments().getBoolean("Notify");

        user = (User) getArguments().getParcelable(EXTRA_USER);
        friendButton = view.findViewById(R.id.friend_button);
        LinearLayout secondLayout = (LinearLayout) view.findViewById(R.id.second_layout);
        enquiryButton = view.findViewById(R.id.enquiry_button);
        friendButton.setOnClickListener(this);
        enquiryButton.setOnClickListener(this);
        if (user != null) {
            // Every row falls back to placeholder text when its value is empty. getPhone fills the
            // name row and getMobile fills the source row, and only these two rows are linkified
            // as phone numbers.
            nameView.setText(getString(R.string.dial_call_dialog_name, valueOrPlaceholder(user.getPhone())));
            sourceView.setText(getString(R.string.dial_call_dialog_source, valueOrPlaceholder(user.getMobile())));
            Linkify.addLinks(nameView, Linkify.PHONE_NUMBERS);
            Linkify.addLinks(sourceView, Linkify.PHONE_NUMBERS);
            phoneView.setText(getString(R.string.dial_call_dialog_phone, valueOrPlaceholder(user.getFax())));
            companyView.setText(getString(R.string.dial_call_dialog_company, valueOrPlaceholder(user.getQq())));
            addressView.setText(getString(R.string.dial_call_dialog_address, valueOrPlaceholder(user.getWeixin())));
            // Relationship 1 skips the check and keeps the button's layout text, which onClick
            // treats as opening a chat.
            if (user.getRelationship() != 1) {

                    FriendApplicationDao friendApplicationDao = FriendApplicationDao.getInstance();
                    FriendApplication friendApplication = friendApplicationDao.getByContactId(DbAccessBase.getReadableDb(), user.getId());

                    // The add button shows only when there is no approved application (status 2),
                    // the user isn't relationship 3, and the card isn't the viewer's own. Viewing
                    // one's own card also hides the enquiry button.
                    final boolean isInApprovedState = friendApplication.getStatus() == 2;
                    final boolean isServiceAccount = user.getRelationship() == 3;
                    final boolean isMine = (user.getId() == userId);

                    final boolean showAddFriendButton = !(isInApprovedState || isServiceAccount || isMine);

                    if (showAddFriendButton) {
                        // onClick compares the button's text with add_as_friend, so this label is
                        // what makes a later tap open the validation screen rather than a chat.
                        friendButton.setText(getString(R.string.add_as_friend));
                        friendButton.setBackgroundColor(Color.parseColor("#2baf2b"));
                    } else {
                        friendButton.setVisibility(View.GONE);
                        if (user.getId() ==userId) {
                            enquiryButton.setVisibility(View.GONE);
                        }
                    }

            }
        } else {
            secondLayout.setVisibility(View.GONE);
        }
        firstActionButton = (Button) view.findViewById(R.id.first_action);
        View secondActionButton = view.findViewById(R.id.second_action);

        // Visibility and clicks are left to the host callbacks; the second click passes this
        // fragment so the host can act on it.
        if (actionCallbacks != null) {
            if (actionCallbacks.isFirstActionVisible()) {
                firstActionButton.setVisibility(View.VISIBLE);
            } else {
                firstActionButton.setVisibility(View.GONE);
            }

            firstActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionCallbacks.onFirstActionClick();
                }
            });

            secondActionButton.setVisibility(actionCallbacks.isSecondActionVisible() ? View.VISIBLE : View.GONE);
            secondActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionCallbacks.onSecondActionClick(EnquiryWebViewFragment.this);
                }
            });
        }

        Logger.debug("test", "I 'm complete");

        webView = (WebView) view.findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        // The page is fitted to the screen width and is zoomable. It is never served from cache,
        // DOM storage is on for page scripts, and secure and insecure content may mix in the
        // WebView's compatibility mode.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setSupportZoom(true);

        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Extra identity is appended to the platform user agent, never replacing it: the custom
        // value when getCustomUserAgent gives one, otherwise the app's header string.
        String defaultUserAgent = settings.getUserAgentString();
        if (getCustomUserAgent() != null) {
            String customerUserAgent = getCustomUserAgent();
            settings.setUserAgentString(defaultUserAgent + " " + customerUserAgent);
        } else {
            String httpHeaders = CommonUtils.buildHttpHeaders(getActivity());
            settings.setUserAgentString(defaultUserAgent + " " + httpHeaders);
        }

        settings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge object under the name MivovioWebViewJs.
        webView.addJavascriptInterface(new MivovioWebViewJs(getActivity()), "MivovioWebViewJs");

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Progress goes straight to the bar. The title is kept in pageTitle for sharing and is
        // also handed to an activity that implements ResultListener.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressBar.setProgress(i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                FragmentActivity activity = getActivity();
                pageTitle = s;
                if (activity instanceof ResultListener) {
                    ResultListener resultListener = (ResultListener) activity;
                    resultListener.onResult(s);
                }
            }
        };

        webView.setWebChromeClient(webChromeClient);

        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is reset and shown on each page start, and hidden when the page
                // finishes.
                progressBar.setVisibility(View.INVISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // sysBrowse=1 opens the link outside the app; adding isclose=1 also finishes the
                // hosting activity.
                if ("1".equals(WebLinkUtils.getQueryParam(url, "sysBrowse"))) {
                    if (getActivity() != null) {
                        WebLinkUtils.openLink(getActivity(), url);
                    }
                    if ("1".equals(WebLinkUtils.getQueryParam(url, "isclose"))) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                } else if (url.indexOf("?spm=app") != -1) {
                    // A link containing ?spm=app opens the contact card dialog instead of
                    // navigating, and logs an analytics event.
                    if (dialCallDialog != null) {
                        dialCallDialog.show();
                        MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_DIAL_BUTTON");
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();

                    // Internal schemes and tel go to a lazily created shared handler, built under
                    // a class lock so two threads can't create two. A false return means the
                    // handler can't process the link, and the user is told to upgrade.
                    if (SimpleWebViewFragment.isInternalScheme(scheme) || scheme.equals("tel")) {
                        DefaultWebViewUrlHandler handler;
                        synchronized (DefaultWebViewUrlHandler.class) {
                            if (DefaultWebViewUrlHandler.instance == null) {
                                DefaultWebViewUrlHandler.instance = new DefaultWebViewUrlHandler();
                            }
                            handler = DefaultWebViewUrlHandler.instance;
                        }
                        if (!handler.handle(uri, EnquiryWebViewFragment.this)) {
                            showMessage("抱歉，该版本不支持此功能，请升级至最新版");
                        }
                        return true;
                    } else if ("hddpay".equals(scheme)) {
                        String[] tmps = url.split("hddpay://");
                        String urls = tmps[1];

                        if (getActivity() != null) {
                            WebLinkUtils.openLink(getActivity(), urls);
                        }
                        return true;
                    } else if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                            && !ApiUrls.isOwnHost(url)
                            && !TextUtils.equals(uri.getHost(), Uri.parse(getArguments().getString(EXTRA_URL, "")).getHost())) {
                        // another site opens in the browser, away from this page's JavaScript bridge
                        if (getActivity() != null) {
                            WebLinkUtils.openLink(getActivity(), url);
                        }
                    } else {
                        // Remaining links load inside this view: those on the app's own hosts,
                        // those on the start URL's host, and any other scheme not matched above.
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors are never accepted silently; the static helper either asks the user
                // or cancels when the fragment is detached.
                handleSslError(getActivity(), view, handler);
            }

        };
        webView.setWebViewClient(webViewClient);

        String url = getArguments().getString(EXTRA_URL);

        // The page itself isn't loaded here. The start URL travels with this request, and its
        // success and error listeners are given this fragment.
        StringRequest webViewRequest = new StringRequest(apiUrl, new UrlFetchSuccessListener(this, url), new UrlFetchErrorListener(this));
        VolleyManager.getInstance().requestQueue.add(webViewRequest);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Work starts only for a tab-mode enquiry of type 5 with an item id. The enquiry is
        // fetched by id, which later fills the menu state, and the apiUrl request is sent again
        // with the start URL. Because onStart runs every time the fragment becomes visible again,
        // both are repeated each time.
        if (isTabMode) {
            enquiryType = getArguments().getString(EXTRA_TYPE);
            enquiryItemId = getArguments().getString(EXTRA_ITEM_ID);
            if (enquiryType.equals("5")) {
                if (!TextUtils.isEmpty(enquiryItemId)) {
                    // Integer.valueOf throws NumberFormatException for a non-numeric item id.
                    publishWorker.getEnquiryById(Integer.valueOf(enquiryItemId));

                    String url = getArguments().getString(EXTRA_URL);
                    StringRequest webViewRequest = new StringRequest(apiUrl, new UrlFetchSuccessListener(this, url), new UrlFetchErrorListener(this));
                    VolleyManager.getInstance().requestQueue.add(webViewRequest);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The friend button's text, set in onViewCreated, picks its action. Request code 1095 ties
        // the validation screen to onActivityResult.
        switch (view.getId()) {
            case R.id.friend_button:
                if (friendButton.getText().toString().equals(getString(R.string.add_as_friend))) {
                    Intent intent = new Intent(getActivity(), FriendsValidationActivity.class);
                    startActivityForResult(intent, 1095);
                    MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_ADD_FRIEND");
                } else {
                    if (user == null) {
                        return;
                    }
                    // A session record is created for the viewer and this user, and its payload is
                    // used as the chat session id.
                    SellerSession sessionResponse = SellerSession.create(1, 0, userId, user.getId());
                    String sessionId = (String) sessionResponse.payload;

                    final Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("EXTRA_SESSION_ID", sessionId);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_CHAT");
                }
                break;
            case R.id.enquiry_button:
                // Without a user there is no contact to address, so only a message is shown.
                if (user == null) {
                    showMessage(getString(R.string.friend_not_exist));
                    return;
                }
                Context context = getActivity();
                int contactId = user.getId();
                Intent intent = new Intent(context, CreateEnquiryActivity.class);
                intent.putExtra("EXTRA_CONTACT_ID", contactId);
                context.startActivity(intent);
                MobclickAgent.onEvent(getActivity(),"FACTORY_PAGE_CLICK_ENQUIRY");
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty values show the empty_error_message text instead of a blank row.
     */
    public String valueOrPlaceholder(String value) {
        if (TextUtils.isEmpty(value)) {
            return getString(R.string.empty_error_message);
        }

        return value;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1095:
                // Only an OK result from the validation screen sends the request. It carries the
                // message the user typed, the sign key and both ids, and the helper's outcome
                // arrives in onTaskSucceeded or onTaskFailed.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String extraMessage = bundle.getString("EXTRA_MESSAGE");

                    friendApplyFragment.sendFriendRequest(signKey, userId, user.getId(), extraMessage);
                }
                break;
        }
    }

    /**
     * An explicit EXTRA_CUSTOM_USER_AGENT argument wins. Otherwise one fixed host gets the app
     * header string built from the application, and every other URL yields null, which lets
     * onViewCreated append its own headers. A parse failure is swallowed and also yields null.
     */
    public String getCustomUserAgent() {
        String defaultUserAgent = getArguments().getString("EXTRA_CUSTOM_USER_AGENT", null);
        if (defaultUserAgent != null) {
            return defaultUserAgent;
        }

        if (sessionHelper != null) {
            String url = getArguments().getString(EXTRA_URL);
            try {
                String domain = Uri.parse(url).getHost();
                if (domain != null && domain.equals("www.orders.example")) {
                    return CommonUtils.buildHttpHeaders(SixinApplication.instance);
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onTaskFailed(AsyncTask2 loader, Exception e) {
        if (loader == friendApplyFragment) {
            showError(e);
            showMessage(getString(R.string.friend_apply_failed));
        }
    }

    @Override
    public void onTaskSucceeded(AsyncTask2 loader, Object result) {
        if (loader == friendApplyFragment) {
            showMessage(getString(R.string.friend_apply_success));
        }
    }

    @Override
    public void openActivity(Class<?> activityClass) {
        final Intent intent = new Intent(getActivity(), activityClass);
        startActivity(intent);
    }

    @Override
    public void showFailReason(String message) {
        showMessage(message);
    }

    @Override
    public void onTaskError(String tag, Exception error) {
        if (tag.equals("AdministrationEnquirySimpleWebViewFragment")
                || tag.equals("GetEnquiryById" + enquiryItemId)) {
            hideProgress();
            super.showError(error);
        }
    }

    @Override
    public void onTaskStarted(String tag) {
        if (tag.equals("AdministrationEnquiry" + enquiryItemId)) {
            showProgress("正在处理...");
        } else if (tag.equals("GetEnquiryById" + enquiryItemId)) {
            showProgress("正在处理...");
        }
    }

    @Override
    public void onResponse(Object optionalResult, String tag) {
        if (tag.equals("AdministrationEnquirySimpleWebViewFragment")) {
            hideProgress();
            try {
                UpdateEnquiryResponse enquiryResponse = GsonSingleton.getGson()
                        .fromJson(optionalResult.toString(), UpdateEnquiryResponse.class);
                if (enquiryResponse == null) {
                    throw new RuntimeException("请求结果为空");
                }
                if (!enquiryResponse.isSuccess()) {
                    showMessage(enquiryResponse.errorMessage);
                    return;
                }
                if (enquiryResponse.getEnquiry() != null) {
                    EnquiryDao enquiryDao = EnquiryDao.getInstance();
                    enquiryDao.replaceEnquiry(enquiryResponse.getEnquiry());
                }
                if (getActivity() != null) {
                    requireActivity().finish();
                }
            } catch (Exception e) {
                showError(e);
            }
        } else if (tag.equals("GetEnquiryById" + enquiryItemId)) {
            // The expired date feeds expectedDeliveryTime, the delivery date feeds quoteDeadline
            // and the fabric date feeds materialArrivalTime. An empty fabric date stores 0, which
            // showConfirmDialog treats as no material date to check. The menu is then invalidated
            // so onPrepareOptionsMenu runs again with these values.
            hideProgress();
            Logger.info(LOG_TAG, "optionalResult.toString():>>>>" + optionalResult.toString());
            Gson gson = new Gson();
            Enquiry enquiry = gson.fromJson(optionalResult.toString(), Enquiry.class);
            releaseStatus = enquiry.releaseStatus;
            releaseManner = enquiry.releaseManner;
            expectedDeliveryTime = (TextUtils.isEmpty(enquiry.getExpiredDate())) ? 0 : Long.valueOf(enquiry.getExpiredDate());
            quoteDeadline = enquiry.getDeliveryDate();
            materialArrivalTime = (TextUtils.isEmpty(enquiry.getFabricDeliveryDate())) ? 0 : Long.valueOf(enquiry.getFabricDeliveryDate());
            ownerId = enquiry.getMemberId();
            if (getActivity() != null) {
                requireActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onTaskStarted(AsyncTask2 loader, Request request) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.publish_and_share, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (shouldLoadConfig) {
            if (!isTabMode || enquiryType.equals("1")) {
                webView.loadUrl("javascript:share.getConfigStr()");
            }
        }
        MenuItem pauseEnquiry = menu.findItem(R.id.pause_enquiry);
        MenuItem editEnquiry = menu.findItem(R.id.edit_enquiry);
        MenuItem closeEnquiry = menu.findItem(R.id.close_enquiry);
        MenuItem publicEnquiry = menu.findItem(R.id.public_enquiry);
        MenuItem republishEnquiry = menu.findItem(R.id.republish_enquiry);
        MenuItem shareMenu = menu.findItem(R.id.action_share);
        MenuItem sendToContactMenu = menu.findItem(R.id.action_share_to_contact);
        MenuItem copyMenu = menu.findItem(R.id.action_copy);
        MenuItem invokeBrowserMenu = menu.findItem(R.id.action_open_with_browser);
        MenuItem reportMenu = menu.findItem(R.id.action_report);

        // On every pass the manage items start hidden and disabled, the info items follow tab
        // mode, and report is always available.
        List<MenuItem> grayMenuList = new ArrayList<>();
        grayMenuList.add(editEnquiry);
        grayMenuList.add(pauseEnquiry);
        grayMenuList.add(closeEnquiry);
        grayMenuList.add(publicEnquiry);
        grayMenuList.add(republishEnquiry);

        List<MenuItem> infoList = new ArrayList<>();
        infoList.add(shareMenu);
        infoList.add(sendToContactMenu);
        infoList.add(copyMenu);
        infoList.add(invokeBrowserMenu);

        for (MenuItem item : grayMenuList) {
            item.setVisible(false);
            item.setEnabled(false);
        }
        for (MenuItem item : infoList) {
            if (!isTabMode) {
                item.setVisible(false);
                item.setEnabled(false);
            } else {
                item.setVisible(true);
                item.setEnabled(true);
            }
        }
        reportMenu.setVisible(true);
        reportMenu.setEnabled(true);

        // For type 5, edit and close appear, plus one state action, with releaseManner checked
        // before the status. Manner 2 shows publish and hides sharing; status 1 shows pause with
        // sharing; status 2 shows republish without sharing. Example: manner 1, status 2, owned by
        // the viewer gives edit, close, republish and report. A viewer who isn't the owner loses
        // all manage items.
        if (enquiryType.equals("5")) {
            editEnquiry.setVisible(true);
            editEnquiry.setEnabled(true);

            closeEnquiry.setVisible(true);
            closeEnquiry.setEnabled(true);

            if (releaseManner == 2) {
                publicEnquiry.setVisible(true);
                publicEnquiry.setEnabled(true);

                for (MenuItem item : infoList) {
                    item.setVisible(false);
                    item.setEnabled(false);
                }

            } else if (releaseStatus == 1) {
                pauseEnquiry.setVisible(true);
                pauseEnquiry.setEnabled(true);

                for (MenuItem item : infoList) {
                    item.setVisible(true);
                    item.setEnabled(true);
                }
            } else if (releaseStatus == 2) {
                republishEnquiry.setVisible(true);
                republishEnquiry.setEnabled(true);
                for (MenuItem item : infoList) {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            }

            if (ownerId != userId) {
                for (MenuItem item : grayMenuList) {
                    item.setVisible(false);
                    item.setEnabled(false);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.pause_enquiry:
                manageType = 1;
                showConfirmDialog("停止发布后，将不再接收新工厂的报价申请");
                return true;
            case R.id.edit_enquiry:
                // Edit opens the creation screen in mode 1 for the current item, or shows a toast
                // when no item id is known.
                FragmentActivity activity = getActivity();
                if (TextUtils.isEmpty(enquiryItemId)) {
                    Toast.makeText(getActivity(), "获取订单信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
                } else {
                    CreateEnquiryActivity.launch(1, Integer.valueOf(enquiryItemId), releaseManner, activity);
                }
                return true;
            case R.id.close_enquiry:
                manageType = 2;
                showConfirmDialog("确定关闭选中订单吗?\n关闭后将结束全部工厂报价！");
                return true;
            case R.id.public_enquiry:
                manageType = 3;
                showConfirmDialog("确定公开发布选中订单吗?");
                return true;
            case R.id.republish_enquiry:
                manageType = 4;
                showConfirmDialog("确定重新发布选中订单吗?");
                return true;
            case R.id.action_share:
                ShareToContactActivity.start(getActivity(), getArguments().getString(EXTRA_URL), pageTitle, enquiryType, enquiryItemId, null);
                return true;
            case R.id.action_share_to_contact:
                // The token parameter is removed both before and after the user parameters are
                // stripped. The URL the current page was originally requested with, cleaned this
                // way, is offered to any app that accepts plain text.
                String shareUrl = CommonUtils.removeTokenParam(CommonUtils.stripUserParams((CommonUtils.removeTokenParam(webView.getOriginalUrl()))));

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                sendIntent.setType("text/plain");
                String title = getString(R.string.share_to);
                startActivity(Intent.createChooser(sendIntent, title));
                return true;

            case R.id.action_copy:
                // The clipboard gets the cleaned URL, while the log keeps both the current URL and
                // the cleaned one.
                String copyUrl = CommonUtils.stripUserParams(CommonUtils.removeTokenParam(webView.getOriginalUrl()));
                ClipData clipData = ClipData.newPlainText(null, copyUrl);
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(clipData);
                showMessage(getString(R.string.url_copy_success, copyUrl));
                Logger.info(LOG_TAG, "url: " + webView.getUrl() + ", original url: " + copyUrl);
                return true;

            case R.id.action_open_with_browser:
                // Uses the cleaned start URL rather than the current page. The intent starts only
                // when an activity can handle it; otherwise a no-browser message is shown.
                final String browserUrl = CommonUtils.stripUserParams(CommonUtils.removeTokenParam(getArguments().getString(EXTRA_URL)));

                final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(browserUrl));
                ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(browserIntent, 0);
                if (resolveInfo == null) {
                    final String message = getString(R.string.web_view_toast_no_browser_found);
                    showMessage(message);
                } else {
                    startActivity(browserIntent);

                }
                return true;

            case R.id.action_report:
                startActivity(new Intent(getContext(), ReportViolationActivity.class));
                return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the activity, starting MainActivity first when the Notify argument was
            // set; any other unmatched id returns false.
            if (this.notifyEnabled) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            requireActivity().finish();
        }
        return false;
    }

    public void showConfirmDialog(String content) {
        // A missing item id stops here with a toast. Titles and messages follow manageType; for
        // publish and republish, the dates are checked against the current time in seconds, and a
        // past date swaps the message and turns the button into an update action.
        if (TextUtils.isEmpty(enquiryItemId)) {
            Toast.makeText(getActivity(), "获取订单信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean needReSubmit = false;
        String title = "";
        String operationString = "";

        if (manageType == 2) {
            title = "关闭订单";
            operationString = "确定";
        } else if (manageType == 3
                || manageType == 4) {
            long currentTime = System.currentTimeMillis() / 1000;
            // Dates that have already passed must be updated before the enquiry can be published again.
            if (!((currentTime <= quoteDeadline && expectedDeliveryTime <= quoteDeadline) || (materialArrivalTime <= 0) || (currentTime <= materialArrivalTime))) {
                // Both tests fail here. Worked case: with now 1000, quoteDeadline 900 and
                // materialArrivalTime 800, the deadline test fails and so does the material test
                // (800 has passed), so both dates must be updated. With materialArrivalTime 0,
                // only the delivery message would apply.
                needReSubmit = true;
                content = "订单的“预计交货日期”和“物料到位日期”更新后，才能继续询价";
            } else if (!(currentTime <= quoteDeadline && expectedDeliveryTime <= quoteDeadline)) {
                // The deadline test also fails when expectedDeliveryTime is later than
                // quoteDeadline, even while the deadline is still ahead.
                needReSubmit = true;
                content = "订单的“预计交货日期”更新后，才能继续询价";
            } else if (!((materialArrivalTime <= 0) || (currentTime <= materialArrivalTime))) {
                needReSubmit = true;
                content = "订单的“物料到位日期”更新后，才能继续询价";
            }
            title = manageType == 3 ? "公开发布" : "重新发布";
            operationString = needReSubmit ? "立即更新" : "确定";
        } else if (manageType == 1) {
            title = "停止发布";
            operationString = "确定";
        }
        // Copied to a final local so the anonymous listener can read it.
        final boolean finalNeedReSubmit = needReSubmit;
        // The action sits on the negative button and cancel on the neutral one.
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(content)
                .setNegativeButton(operationString, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without resubmission, the manage request is sent with the application's
                        // user id and sign key. Otherwise the creation screen opens to update the
                        // dates, in mode 2 for publish and mode 3 for republish.
                        if (!finalNeedReSubmit) {
                            publishWorker.manageEnquiry(SixinApplication.instance.getUserId(),
                                    Integer.valueOf(enquiryItemId), manageType, SixinApplication.instance.getSignKey(), "SimpleWebViewFragment");
                        } else {
                            FragmentActivity activity = getActivity();
                            int type = manageType == 3 ? 2 : 3;
                            CreateEnquiryActivity.launch(type, Integer.valueOf(enquiryItemId), releaseManner, activity);
                        }
                    }
                }).setNeutralButton("取消", new EmptyDialogClickListener()).show();
    }

    /**
     * Lets the host decide whether the two action buttons show and what they do; the second click
     * receives this fragment.
     */
    public interface WebViewActions {
        public boolean isFirstActionVisible();

        public boolean isSecondActionVisible();

        public void onFirstActionClick();

        public void onSecondActionClick(EnquiryWebViewFragment presenter);
    }

    @Override
    public void launchIntent(final Intent intent) {
        if ("ACTION_SHOW_ENQUIRY_CONTACT_INFO".equals(intent.getAction())) {
            final String contactInfo = intent.getStringExtra("contact_info");

            final ContactInfoDialogFragment dialog = new ContactInfoDialogFragment();
            final Bundle args = new Bundle();
            args.putString("EXTRA_CONTACT_INFO", contactInfo);
            dialog.setArguments(args);
            showDialog(dialog, "TAG_DIALOG_CONTACT_INFO");
            return;
        }

        FragmentActivity context = requireActivity();

        PackageManager pm = context.getPackageManager();
        ResolveInfo activity = pm.resolveActivity(intent, 0);
        if (activity != null) {
            startActivity(intent);
        }
    }
}
