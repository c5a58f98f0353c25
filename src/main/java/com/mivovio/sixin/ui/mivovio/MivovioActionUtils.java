/*
 * Turns links into navigation. resolveUriAction parses a URL and, for the app's native scheme,
 * joins and lower-cases the path segments. A first switch maps that path to a page number, and a
 * second switch turns the page into an activity start, usually through goToNativePage. http and
 * https links open in SimpleWebViewActivityTwo instead. A need_close query parameter equal to "1"
 * finishes the calling Activity after some jumps, so the context must then be an Activity.
 * getUnReadCountFromAction reuses the same path constants to map a link to a loader id instead of
 * a page; every method is static and no state is kept between calls.
 */
package com.mivovio.sixin.ui.mivovio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.MivovioToolActivity;
import com.mivovio.sixin.ui.SignatureActivity;
import com.mivovio.sixin.ui.UserManagementActivity;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.ui.authentication.SelectAuthenticationActivity;
import com.mivovio.sixin.ui.authentication.UserAuthentication;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrdersListActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.AppliedEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.ProductListActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.SentEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.PublishedEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.SearchProcessingEnquiriesActivity;
import com.mivovio.sixin.ui.microservice.MyMicServiceActivity;
import com.mivovio.sixin.ui.microservice.MySentIntentionsActivity;
import com.mivovio.sixin.ui.search_factory.FindFactoryActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingActivity;
import com.mivovio.sixin.ui.user.MyCompanyPictureActivity;
import com.mivovio.sixin.ui.user.UserInformation;
import com.mivovio.sixin.ui.user.blacklist.AllBlackListActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragmentTwo;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.ToastUtils;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MivovioActionUtils {


    private static final String SCHEME_WEB_TO_NATIVE = "comhaodingdantonative";
    /**
     * Loader ids returned by getUnReadCountFromAction, one per link path that carries an unread
     * count; only FAST_ENQUIRY_LOADER_ID is visible outside this class.
     */
    private static final int SENT_ENQUIRIES_LOADER_ID = 101;
    private static final int RECEIVED_ENQUIRIES_LOADER_ID = 102;
    private static final int BUYER_CUSTOMIZED_ORDER_LOADER_ID = 103;
    private static final int SELLER_CUSTOMIZED_ORDER_LOADER_ID = 104;
    private static final int MY_SENT_INTENTIONS_LOADER_ID = 105;
    private static final int MY_MIC_SERVICE_LOADER_ID = 106;
    private static final int ENQUIRY_EXPRESS_LOADER_ID = 107;
    public static final int FAST_ENQUIRY_LOADER_ID = 108;

    /**
     * Path strings compared against the joined path segments of a native link in both switches.
     * The path is lower-cased before matching, so each value here must stay all lower-case or it
     * can never match.
     */
    private static final String PATH_SENT_ENQUIRY_MANAGE = "sent_enquiry_manage";


    private static final String PATH_APPLY_ENQUIRY_MANAGE = "apply_enquiry_manage";
    private static final String PATH_BUYER_CUSTOM_ORDER = "buyer_custom_order";
    private static final String PATH_SELLER_CUSTOM_ORDER = "seller_custom_order";
    private static final String PATH_MY_SENT_INTENTIONS = "my_sent_intentions";
    private static final String PATH_ENQUIRY_EXPRESS = "enquiry_express";

    private static final String PATH_SIGN = "account_my_signature";

    private static final String PATH_CREATE_ENQUIRY = "create_enquiry";

    private static final String PATH_GET_PUBLISHED_ENQUIRIES = "quick_enquiries";

    private static final String PATH_MY_SENT_MIC_SERVICE = "my_sent_mic_service";

    private static final String PATH_USER_MANAGER = "user_manager";

    private static final String PATH_FAST_ENQUIRY = "fast_enquiry";

    private static final String PATH_MIVOVIO_TOOLS = "mivovio_tools";

    private static final String PATH_MIVOVIO_all_LSIT = "mivovio_all_list";

    private static final String PATH_MIVOVIO_SETTING = "mivovio_setting";

    private static final String PATH_COMPANY_PIC = "account_my_company_pic";

    private static final String PATH_OPEN_MY_ACCOUNT_INFO = "account_my_contact_info";

    private static final String PATH_MY_PRODUCT_LIST = "my_product_list";

    private static final String PATH_AUTHENTICATION = "authentication";

    private static final String PATH_BLACK_LIST = "account_black_list";

    private static final String PATH_FIND_ORDER = "find_order";

    private static final String PATH_FIND_FACTORY = "find_factory";


    /**
     * Request code for the settings screen. The result goes back to the MivovioPageTwoFragment
     * that started it.
     */
    private static final int REQUEST_CODE_SETTINGS = 100;

    /**
     * Page numbers that link the two switches in resolveUriAction. Each must be distinct and must
     * not be -1, which marks an unmatched path. The fast enquiry and micro-service pages use the
     * literals 7 and 8 directly, so those two values are also taken.
     */
    private static final int PAGE_SENT_ENQUIRY_MANAGE = 1;
    private static final int PAGE_APPLY_ENQUIRY_MANAGE = 5;
    private static final int PAGE_BUYER_CUSTOM_ORDER = 2;
    private static final int PAGE_MY_SENT_INTENTIONS = 3;
    private static final int PAGE_ENQUIRY_EXPRESS = 4;
    private static final int PAGE_SELLER_CUSTOM_PROCESSING = 6;
    private static final int PAGE_AUTHENTICATION = 9;
    private static final int PAGE_CREATE_ENQUIRY = 0;


    private static final int PAGE_GET_PUBLISHED_ENQUIRIES = 10;
    private static final int PAGE_USER_MANAGER = 11;
    private static final int PAGE_MIVOVIO_ALL_LIST = 12;
    private static final int PAGE_SIGN = 16;
    private static final int PAGE_MIVOVIO_TOOLS = 13;
    private static final int PAGE_MIVOVIO_SETTING = 14;
    private static final int PAGE_MY_ACCOUNT_INFO = 15;
    private static final int PAGE_COMPANY_PIC = 17;
    private static final int PAGE_BLACK_LIST = 18;
    private static final int PAGE_OPEN_PRODUCT = 19;
    private static final int PAGE_FIND_ORDER = 20;
    private static final int PAGE_FIND_FACTORY = 21;


    /**
     * Passes no fragment, so the mivovio_setting path opens nothing from here.
     */
    public static void resolveUriAction(Context context, String url) {
        resolveUriAction(context, url, null);
    }

    /**
     * Package-private overload that can take the hosting fragment, which only the settings page
     * uses. Any exception thrown in the body, such as Integer.parseInt failing on a missing or
     * non-numeric query parameter inside a helper, is caught at the end and only printed. A bad
     * link therefore does nothing instead of crashing the caller.
     */
    static void resolveUriAction(Context context, String url, BaseFragment fragment) {
        try {

            // Stays -1 when the path matches no case, which sends the second switch to its default
            // branch.
            int page = -1;
            Intent intent = null;
            Uri uri = Uri.parse(url);
            Logg.i("AuthTest", url);
            String scheme = uri.getScheme();
            // Read once for every native page. A missing parameter gives null, which never equals
            // "1", so the caller is not closed.
            final String need_close = uri.getQueryParameter("need_close");
            Logg.i("nativeLog", scheme);
            if (SimpleWebViewFragmentTwo.isMivovioNativeScheme(scheme)) {
                // Segments are joined with '/': a link whose path is /fast_enquiry gives
                // fast_enquiry, while /fast_enquiry/x gives fast_enquiry/x and matches no case.
                // The host is not a path segment, so it plays no part in matching.
                String path = TextUtils.join("/", uri.getPathSegments());
                Logg.i("nativeLog", path);
                switch (path.toLowerCase()) {
                    case PATH_SENT_ENQUIRY_MANAGE:
                        page = PAGE_SENT_ENQUIRY_MANAGE;
                        break;
                    case PATH_APPLY_ENQUIRY_MANAGE:
                        page = PAGE_APPLY_ENQUIRY_MANAGE;
                        break;
                    case PATH_BUYER_CUSTOM_ORDER:
                        page = PAGE_BUYER_CUSTOM_ORDER;
                        break;
                    case PATH_MY_SENT_INTENTIONS:
                        page = PAGE_MY_SENT_INTENTIONS;
                        break;
                    case PATH_ENQUIRY_EXPRESS:
                        page = PAGE_ENQUIRY_EXPRESS;
                        break;
                    case PATH_CREATE_ENQUIRY:
                        page = PAGE_CREATE_ENQUIRY;
                        break;
                    case PATH_GET_PUBLISHED_ENQUIRIES:
                        page = PAGE_GET_PUBLISHED_ENQUIRIES;
                        break;
                    case PATH_MY_SENT_MIC_SERVICE:
                        // This literal must match case 8 in the dispatch switch below; change both
                        // together.
                        page = 8;
                        break;
                    case PATH_USER_MANAGER:
                        page = PAGE_USER_MANAGER;
                        break;
                    case PATH_SELLER_CUSTOM_ORDER:
                        page = PAGE_SELLER_CUSTOM_PROCESSING;
                        break;
                    case PATH_SIGN:
                        page = PAGE_SIGN;
                        break;
                    case PATH_MIVOVIO_TOOLS:
                        page = PAGE_MIVOVIO_TOOLS;
                        break;
                    case PATH_MIVOVIO_all_LSIT:
                        page = PAGE_MIVOVIO_ALL_LIST;
                        break;
                    case PATH_MIVOVIO_SETTING:
                        page = PAGE_MIVOVIO_SETTING;
                        break;
                    case PATH_OPEN_MY_ACCOUNT_INFO:
                        page = PAGE_MY_ACCOUNT_INFO;
                        break;
                    case PATH_COMPANY_PIC:
                        page = PAGE_COMPANY_PIC;
                        break;
                    case PATH_BLACK_LIST:
                        page = PAGE_BLACK_LIST;
                        break;
                    case PATH_FAST_ENQUIRY:
                        // This literal must match case 7 in the dispatch switch below; change both
                        // together.
                        page = 7;
                        break;
                    case PATH_AUTHENTICATION:
                        page = PAGE_AUTHENTICATION;
                        break;
                    case PATH_MY_PRODUCT_LIST:
                        page = PAGE_OPEN_PRODUCT;
                        break;
                    case PATH_FIND_ORDER:
                        page = PAGE_FIND_ORDER;
                        break;
                    case PATH_FIND_FACTORY:
                        page = PAGE_FIND_FACTORY;
                        break;
                }


                // Most cases build an Intent and hand it to goToNativePage, which honours
                // need_close. The enquiry express, custom order, user manager, sign, all list,
                // settings and product cases open their screen another way and ignore need_close.
                switch (page) {
                    case PAGE_ENQUIRY_EXPRESS:
                        // Requires a numeric user_status parameter. A missing or non-numeric value
                        // throws inside the helper and is caught at the end, so nothing opens.
                        goToEnquiryExpressPage(context, uri);
                        break;
                    case PAGE_APPLY_ENQUIRY_MANAGE:
                        intent = new Intent(context, AppliedEnquiriesActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_SELLER_CUSTOM_PROCESSING:
                        // The seller path passes 2 and the buyer path below passes 1 to the same
                        // start method.
                        CustomOrdersListActivity.start(context, 2);
                        break;
                    case PAGE_BUYER_CUSTOM_ORDER:
                        CustomOrdersListActivity.start(context, 1);
                        break;
                    case PAGE_MY_SENT_INTENTIONS:
                        intent = new Intent(context, MySentIntentionsActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_SENT_ENQUIRY_MANAGE:
                        intent = new Intent(context, SentEnquiriesActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_CREATE_ENQUIRY:
                        intent = new Intent(context, CreateEnquiryActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_GET_PUBLISHED_ENQUIRIES:
                        intent = new Intent(context, PublishedEnquiriesActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_USER_MANAGER:
                        goToUserManagerPage(context);
                        break;
                    case PAGE_SIGN:
                        // A missing or empty signature becomes "", so the screen always gets a
                        // non-null extra.
                        String sign = uri.getQueryParameter("signature");
                        if (TextUtils.isEmpty(sign)) {
                            sign = "";
                        }
                        // The Umeng event is recorded before the screen starts.
                        MobclickAgent.onEvent(context, "CLICK_USER_MANAGEMENT_SIGNATURES");
                        Intent intent1 = new Intent(context, SignatureActivity.class);
                        intent1.putExtra("signature", sign);
                        context.startActivity(intent1);
                        break;
                    case PAGE_MIVOVIO_TOOLS:
                        intent = new Intent(context, MivovioToolActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_MIVOVIO_ALL_LIST:
                        // goToAllList parses the type parameter as an int; without a numeric type
                        // it throws and the outer catch absorbs it.
                        goToAllList(context, uri);
                        break;
                    case PAGE_MIVOVIO_SETTING:
                        // Only a MivovioPageTwoFragment can receive the result. With any other
                        // fragment, or none, nothing opens and no toast is shown.
                        if (fragment instanceof MivovioPageTwoFragment) {
                            intent = new Intent(context, SettingsActivity.class);

                            ((MivovioPageTwoFragment) fragment).startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                        }
                        break;
                    case PAGE_MY_ACCOUNT_INFO:
                        intent = new Intent(context, UserInformation.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_COMPANY_PIC:
                        MobclickAgent.onEvent(context, "CLICK_USER_MANAGEMENT_COMPANY_PIC");
                        intent = new Intent(context, MyCompanyPictureActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_BLACK_LIST:
                        MobclickAgent.onEvent(context, "CLICK_USER_MANAGEMENT_BLACK_LIST");
                        intent = new Intent(context, AllBlackListActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case 7:
                        intent = new Intent(context, SpeedDatingActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_AUTHENTICATION:
                        try {
                            // Without auth_info this only queues a network request, so the screen
                            // opens later from the response callback, or not at all.
                            goToAuthPage(uri, context, need_close);
                        } catch (Exception e2) {
                            // 认证页跳转失败时不作处理
                        }
                        break;
                    case 8:
                        intent = new Intent(context, MyMicServiceActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_OPEN_PRODUCT:
                        // show_type is passed through as read, including null when the parameter
                        // is absent.
                        String type = uri.getQueryParameter("show_type");
                        ProductListActivity.start(context, type);
                        break;
                    case PAGE_FIND_ORDER:
                        MobclickAgent.onEvent(context, "ENTER_SEARCH_PROCESSING_ENQUIRY");
                        intent = new Intent(context, SearchProcessingEnquiriesActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    case PAGE_FIND_FACTORY:
                        MobclickAgent.onEvent(context, "ENTER_FIND_FACTORY_MENU_ITEM");
                        intent = new Intent(context, FindFactoryActivity.class);
                        goToNativePage(context, intent, need_close);
                        break;
                    default:
                        // 没有找到匹配的 native 页面
                        ToastUtils.getInstance().makeToast(context, "该版本暂不支持该功能，请尝试升级版本！");
                        break;
                }
            } else if (scheme.equals("http") || scheme.equals("https")) {
                SimpleWebViewActivityTwo.start(context, url, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Derives two extras from user_status. The service flag is true for every status except -1 and
     * 0, and the title switches to the alternate text for 1 and 0. Examples: 1 gives true with the
     * alternate title, 0 gives false with the alternate title, 2 gives true with the default
     * title, and -1 gives false with the default title.
     */
    private static void goToEnquiryExpressPage(Context context, Uri uri) {
        int main_targets = Integer.parseInt(uri.getQueryParameter("user_status"));
        Intent intent1 = new Intent(context, EnquiryExpressActivity.class);
        boolean hasExpressService = false;
        if (main_targets != -1 && main_targets != 0) {
            hasExpressService = true;
        }
        Logg.i("pageLog", "user status = " + main_targets);
        intent1.putExtra("EXTRA_HAS_EXPRESS_SERVICE", hasExpressService);
        String expressTitle = "订单速递";
        if (main_targets == 1 || main_targets == 0) {
            expressTitle = "订单订阅";
        }
        intent1.putExtra("EXTRA_EXPRESS_NAME", expressTitle);
        // Passing null for need_close means this page never closes the caller.
        goToNativePage(context, intent1, null);
    }


    /**
     * type must parse as an int or a NumberFormatException is thrown. title may be null and is
     * passed through unchanged.
     */
    private static void goToAllList(Context context, Uri uri) {
        String type = uri.getQueryParameter("type");
        String title = uri.getQueryParameter("title");
        int t = Integer.parseInt(type);
        MivovioCompleteListActivity.start(context, t, title);
    }

    /**
     * Loads the signed-in user from UserTable by the application's current user id. It copies the
     * name, company name, avatar URL and company URL into extras, plus a default avatar resource
     * chosen from the user's gender. If the lookup yields null, the first getter throws and
     * resolveUriAction's catch absorbs it.
     */
    private static void goToUserManagerPage(Context context) {
        User user = UserTable.getInstance().getUserById(SixinApplication.getInstance().getmUserId());

        Intent intent1 = new Intent(context, UserManagementActivity.class);

        intent1.putExtra("Uname", user.getName());
        intent1.putExtra("Cname", user.getCompanyName());
        intent1.putExtra("avatarUrl", user.getAvatarUrl());
        intent1.putExtra("default", MyUtils.getDefaultAvatarResId(user.getGender()));
        intent1.putExtra("companyUrl", user.getCompanyUrl());
        context.startActivity(intent1);
    }


    /**
     * Gets the authentication data from one of two sources. An auth_info query parameter holding
     * JSON is decoded immediately. Without it, the data is fetched from the server and the jump
     * happens only when the response arrives. Both paths end in goToAuthPageFromAuth, and JSON
     * errors in either path are printed while nothing opens.
     */
    private static void goToAuthPage(Uri uri, final Context context, final String needClosed) throws Exception {
        // 从 uri 中获取参数
        String auth = uri.getQueryParameter("auth_info");
        if (!TextUtils.isEmpty(auth)) {
            try {
                // Parsing into a JSONObject first rejects malformed JSON before Gson maps it to
                // UserAuthentication.
                JSONObject ob = new JSONObject(auth);
                UserAuthentication userAuthentication = GsonSingleton.getInstance().fromJson(ob.toString(), UserAuthentication.class);
                goToAuthPageFromAuth(userAuthentication, context, needClosed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BaseStringRequest request = new BaseStringRequest(SixinApi.buildGetInfoAuthentication(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Logg.i("authTest", response);
                                JSONObject ob = new JSONObject(response);
                                // The data is read from the user_authentication key of the
                                // response; if the key is missing, getString throws and the error
                                // is only printed.
                                UserAuthentication userAuthentication = GsonSingleton.getInstance().fromJson(ob.getString("user_authentication"), UserAuthentication.class);
                                goToAuthPageFromAuth(userAuthentication, context, needClosed);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // The request goes onto the shared Volley queue. context and needClosed are final so
            // the anonymous listener can capture them for the later jump.
            VolleySingleton.getInstance(context).addToRequestQueue(request);
        }

    }


    /**
     * Picks at most one screen, in priority order. A transfer URL opens the web view. Otherwise a
     * page URL opens AuthenticationActivity with 3 and true. Otherwise type 0 opens
     * SelectAuthenticationActivity. Otherwise type 2 with status 3 passes 4 and false, and type 1
     * with status 5 passes 2 and true. Any other combination opens nothing; for example, empty
     * URLs with type 1 and status 2 match no branch.
     */
    private static void goToAuthPageFromAuth(UserAuthentication userAuthentication, Context context, String needClose) {
        if (userAuthentication != null) {

            Logg.i("auth", userAuthentication.toString());
            // 有跳转 Url 时优先打开该页面
            if (!TextUtils.isEmpty(userAuthentication.getTransferUrl())) {
                SimpleWebViewActivityTwo.start(context, userAuthentication.getTransferUrl(), false, true);
            } else if (!TextUtils.isEmpty(userAuthentication.getPageUrl())) {
                AuthenticationActivity.start(context, 3, userAuthentication, true);
            } else if (userAuthentication.getType() == 0) {
                Intent intent = new Intent(context, SelectAuthenticationActivity.class);
                intent.putExtra("Authentication", userAuthentication);
                context.startActivity(intent);
            } else if (userAuthentication.getType() == 2 && userAuthentication.getStatus() == 3) {
                AuthenticationActivity.start(context, 4,
                        userAuthentication, false);
            } else if (userAuthentication.getType() == 1 && userAuthentication.getStatus() == 5) {
                AuthenticationActivity.start(context, 2,
                        userAuthentication, true);
            }

        }

        // Runs even when userAuthentication is null or no branch matched, so with need_close "1"
        // the caller closes although nothing opened. The cast requires context to be an Activity
        // in that case.
        if ("1".equals(needClose)) {
            ToastUtils.getInstance().makeToast(context, "已为您跳转到本地页面");
            ((Activity) context).finish();
        }
    }


    private static void goToNativePage(Context context, Class<?> cls, String need_close) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        if ("1".equals(need_close)) {
            ToastUtils.getInstance().makeToast(context, "已为您跳转到本地页面");
            ((Activity) context).finish();
        }
    }

    /**
     * Starts the prepared intent first. Then, only when need_close is exactly "1", it shows a
     * toast and finishes the caller, which requires context to be an Activity.
     */
    private static void goToNativePage(Context context, Intent intent, String need_close) {
        context.startActivity(intent);
        if ("1".equals(need_close)) {
            ToastUtils.getInstance().makeToast(context, "已为您跳转到本地页面");
            ((Activity) context).finish();
        }
    }

    /**
     * Maps a native link to its loader id. Returns 0 for mivovio_all_list, for non-native
     * schemes, and when an exception is thrown before the switch. Returns -1 for an unknown native
     * path.
     */
    public static int getUnReadCountFromAction(String url) {
        // Starts at 0 so that non-native links, the all-list path (which breaks without assigning)
        // and exceptions thrown before the switch all return 0.
        int page = 0;
        try {
            Uri uri = Uri.parse(url);
            Logg.i("AuthTest", url);
            String scheme = uri.getScheme();
            Logg.i("nativeLog", scheme);
            if (SimpleWebViewFragmentTwo.isMivovioNativeScheme(scheme)) {
                // Uses the same path normalisation as resolveUriAction, so a link maps to a loader
                // id only when its lower-cased, joined path matches one of the cases below.
                String path = TextUtils.join("/", uri.getPathSegments());
                Logg.i("nativeLog", path);
                // Only paths that carry a count have cases here. Paths that resolveUriAction still
                // opens, such as create_enquiry or user_manager, reach the default and return -1.
                switch (path.toLowerCase()) {
                    case PATH_SENT_ENQUIRY_MANAGE:
                        page = SENT_ENQUIRIES_LOADER_ID;
                        break;
                    case PATH_BUYER_CUSTOM_ORDER:
                        page = BUYER_CUSTOMIZED_ORDER_LOADER_ID;
                        break;
                    case PATH_MY_SENT_INTENTIONS:
                        page = MY_SENT_INTENTIONS_LOADER_ID;
                        break;
                    case PATH_ENQUIRY_EXPRESS:
                        page = ENQUIRY_EXPRESS_LOADER_ID;
                        break;
                    case PATH_SELLER_CUSTOM_ORDER:
                        page = SELLER_CUSTOMIZED_ORDER_LOADER_ID;
                        break;
                    case PATH_APPLY_ENQUIRY_MANAGE:
                        page = RECEIVED_ENQUIRIES_LOADER_ID;
                        break;
                    case PATH_MY_SENT_MIC_SERVICE:
                        page = MY_MIC_SERVICE_LOADER_ID;
                        break;
                    case PATH_FAST_ENQUIRY:
                        page = FAST_ENQUIRY_LOADER_ID;
                        break;
                    case PATH_MIVOVIO_all_LSIT:
                        break;
                    default:
                        page = -1;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is logged on every call, including the 0 that follows a caught exception.
        Logg.i("LoaderTest", "utils return's id is " + page);
        return page;
    }

}
