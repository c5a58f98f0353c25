/*
 * Turns a URI string into app navigation. URIs with an internal scheme are matched on their joined
 * path segments against a fixed set of page keys, and each match starts a native Activity; http
 * and https URIs open in a web view activity instead. The authentication key goes through
 * routeAuthInfo, which either decodes an auth_info query parameter or fetches the record over
 * Volley, then passes it to routeAuthentication to pick a screen. Many branches honour
 * need_close=1 by showing a toast and finishing the caller, which must then be an Activity;
 * exceptions are printed rather than thrown.
 */
package app.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.ui.MivovioToolActivity;
import com.mivovio.sixin.ui.SignatureActivity;
import com.mivovio.sixin.ui.authentication.AuthenticationActivity;
import com.mivovio.sixin.ui.authentication.SelectAuthenticationActivity;
import com.mivovio.sixin.ui.authentication.model.UserAuthentication;
import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;
import com.mivovio.sixin.ui.enquiry.customorder.CustomOrdersListActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.AppliedEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.ProductListActivity;
import com.mivovio.sixin.ui.enquiry.myenquiries.SentEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.PublishedEnquiriesActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.SearchProcessingEnquiriesActivity;
import com.mivovio.sixin.ui.mivovio.MivovioCompleteListActivity;
import com.mivovio.sixin.ui.microservice.MyMicServiceActivity;
import com.mivovio.sixin.ui.microservice.MySentIntentionsActivity;
import com.mivovio.sixin.ui.settings.SettingsActivity;
import com.mivovio.sixin.ui.user.MyCompanyPictureActivity;
import com.mivovio.sixin.ui.user.UserInformation;
import com.mivovio.sixin.ui.user.blacklist.AllBlackListActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.ui.webview.SimpleWebViewFragment;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.umeng.analytics.MobclickAgent;

import app.db2.ApiUrls;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.ToastHelper;

import org.json.JSONObject;

/**
 * Holds no state; every member is a static method, so callers need no instance or call order.
 */
public final class DeepLinkRouter {

    /**
     * The outer catch swallows every failure in this method. That covers a null uriString, a
     * missing numeric parameter, and a ClassCastException when need_close=1 is sent with a
     * non-Activity context; in that last case the new page has already started before the cast
     * fails.
     */
    public static void routeUri(final Context context, String uriString) {
        try {
            Uri uri = Uri.parse(uriString);

            Logger.log("AuthTest", uriString);
            String scheme = uri.getScheme();

            // Read once and shared by every case, but only the exact string "1" triggers closing;
            // "true", "01" or an absent parameter leave the caller open.
            final String needClose = uri.getQueryParameter("need_close");

            // 内部页面跳转
            Logger.log("nativeLog", scheme);
            if (SimpleWebViewFragment.isInternalScheme(scheme)) {

                String host = TextUtils.join("/", uri.getPathSegments());
                Logger.log("nativeLog", host);
                // Lowercasing makes the keys case-insensitive, so CREATE_ENQUIRY matches too; it
                // uses the default locale.
                switch (host.toLowerCase()) {
                    case "create_enquiry":
                        context.startActivity(new Intent(context, CreateEnquiryActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "sent_enquiry_manage":
                        context.startActivity(new Intent(context, SentEnquiriesActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "buyer_custom_order":
                        // This case and seller_custom_order differ only in the int passed to
                        // launch (1 here, 2 there), and neither checks need_close.
                        CustomOrdersListActivity.launch(context, 1);
                        break;
                    case "my_sent_intentions":
                        context.startActivity(new Intent(context, MySentIntentionsActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "enquiry_express":
                        // openEnquiryExpress receives the Uri but not this method's needClose, so
                        // need_close=1 is not applied on this route.
                        openEnquiryExpress(context, uri);
                        break;
                    case "apply_enquiry_manage":
                        context.startActivity(new Intent(context, AppliedEnquiriesActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "seller_custom_order":
                        CustomOrdersListActivity.launch(context, 2);
                        break;
                    case "my_sent_mic_service":
                        context.startActivity(new Intent(context, MyMicServiceActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "authentication":
                        // This catch only drops exceptions thrown synchronously by routeAuthInfo.
                        // Errors in its asynchronous network callback are handled inside that
                        // callback.
                        try {
                            routeAuthInfo(uri, context, needClose);
                        } catch (Exception e) {
                            // ignored
                        }
                        break;
                    case "quick_enquiries":
                        context.startActivity(new Intent(context, PublishedEnquiriesActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "mivovio_all_list":
                        // A missing or non-numeric type makes Integer.parseInt throw
                        // NumberFormatException, which reaches the outer catch, so nothing opens.
                        // A missing title is passed on as null.
                        String type = uri.getQueryParameter("type");

                        String tabTitlePram = uri.getQueryParameter("title");

                        // MivovioCompleteListActivity has no launch(); it reads the extras "type" and "title"
                        context.startActivity(new Intent(context, MivovioCompleteListActivity.class)
                                .putExtra("type", Integer.parseInt(type)).putExtra("title", tabTitlePram));
                        break;
                    case "mivovio_tools":
                        context.startActivity(new Intent(context, MivovioToolActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "mivovio_setting":
                        // The settings, signature, product list and full-list routes start their
                        // page without the need_close check.
                        Intent intent = new Intent(context, SettingsActivity.class);
                        context.startActivity(intent);
                        break;
                    case "account_my_contact_info":
                        context.startActivity(new Intent(context, UserInformation.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "account_my_signature":
                        String signature = uri.getQueryParameter("signature");
                        // Replaces a missing or empty signature with "" so that the extra is never
                        // null.
                        if (TextUtils.isEmpty(signature)) {
                            signature = "";
                        }
                        // The analytics event is recorded before the page starts, so it is counted
                        // even if the start then fails.
                        MobclickAgent.onEvent(context, "CLICK_USER_MANAGEMENT_SIGNATURES");
                        Intent signatureIntent = new Intent(context, SignatureActivity.class);
                        signatureIntent.putExtra("signature", signature);
                        context.startActivity(signatureIntent);
                        break;
                    case "account_my_company_pic":
                        MobclickAgent.onEvent(context, "CLICK_USER_MANAGEMENT_COMPANY_PIC");
                        context.startActivity(new Intent(context, MyCompanyPictureActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "account_black_list":
                        MobclickAgent.onEvent(context, "CLICK_USER_MANAGEMENT_BLACK_LIST");
                        context.startActivity(new Intent(context, AllBlackListActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    case "my_product_list":
                        // show_type is forwarded as a raw string and may be null when the
                        // parameter is absent.
                        String showType = uri.getQueryParameter("show_type");

                        // ProductListActivity has no launch(); it reads the extra "TAG_SHOW_TYPE"
                        context.startActivity(new Intent(context, ProductListActivity.class).putExtra("TAG_SHOW_TYPE", showType));
                        break;
                    case "find_order":
                        MobclickAgent.onEvent(context, "ENTER_SEARCH_PROCESSING_ENQUIRY");

                        context.startActivity(new Intent(context, SearchProcessingEnquiriesActivity.class));
                        if ("1".equals(needClose)) { // 需要关闭当前页面
                            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
                            ((Activity) context).finish();
                        }
                        break;
                    default:
                        // Any unrecognised key, including the empty key from a URI with no path,
                        // shows an upgrade hint instead of navigating.
                        ToastHelper.getInstance().show(context, "该版本暂不支持该功能，请尝试升级版本！");
                        break;
                }
            } else if (scheme.equals("http") || scheme.equals("https")) {
                SimpleWebViewActivityTwo.start(context, uriString, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * user_status is required, since parseInt fails on null or text and the exception propagates
     * to the caller. Worked values: 1 gives service=true and the name 订单订阅; 0 gives false and
     * 订单订阅; -1 gives false and 订单速递; 2 gives true and 订单速递.
     */
    public static void openEnquiryExpress(Context context, Uri uri) {
        String statusValue = uri.getQueryParameter("user_status");
        int status = Integer.parseInt(statusValue);
        Intent intent = new Intent(context, EnquiryExpressActivity.class);
        boolean hasExpressService = status != -1 && status != 0;
        Logger.log("pageLog", "user status = " + status);
        intent.putExtra("EXTRA_HAS_EXPRESS_SERVICE", hasExpressService);
        intent.putExtra("EXTRA_EXPRESS_NAME", status == 1 || status == 0 ? "订单订阅" : "订单速递");

        context.startActivity(intent);

        String needClose = null;
        if ("1".equals(needClose)) { // 需要关闭当前页面
            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
            ((Activity) context).finish();
        }
    }

    /**
     * The checks run in priority order: a non-empty transfer URL wins, then a page URL, then type
     * 0, then type 2 with status 3, then type 1 with status 5. Any other combination, or a null
     * authentication, starts nothing.
     */
    public static void routeAuthentication(final UserAuthentication authentication, Context context, final String needClose) {

        if (authentication != null) {
            Logger.log("auth", authentication.toString());
            // 实名认证URL
            if (!TextUtils.isEmpty(authentication.getTransferUrl())) {
                SimpleWebViewActivityTwo.start(context, authentication.getTransferUrl(), false);

            } else if (!TextUtils.isEmpty(authentication.getPageUrl())) {
                AuthenticationActivity.start(context, 3, authentication, true);
            }
            // 需要选择认证方式
            else if (authentication.getType() == 0) {
                Intent intent = new Intent(context, SelectAuthenticationActivity.class);
                intent.putExtra("Authentication", authentication);
                context.startActivity(intent);
            } else if (authentication.getType() == 2 && authentication.getStatus() == 3) {
                AuthenticationActivity.start(context, 4,
                        authentication, false);

            } else if (authentication.getType() == 1 && authentication.getStatus() == 5) {
                AuthenticationActivity.start(context, 2,
                        authentication, true);
            }
        }

        // This runs even when no branch above started a page, so need_close=1 can finish the
        // caller without navigating anywhere.
        if ("1".equals(needClose)) { // 需要关闭当前页面
            ToastHelper.getInstance().show(context, "已为您跳转到本地页面");
            ((Activity) context).finish();
        }
    }

    /**
     * There are two paths. A non-empty auth_info parameter is routed immediately, while an absent
     * or empty one triggers a network fetch, and routing happens only when the response arrives.
     */
    public static void routeAuthInfo(Uri uri, final Context context, final String needClose) {
        String authJsonString = uri.getQueryParameter("auth_info");

        if (!TextUtils.isEmpty(authJsonString)) {
            try {
                // The string is parsed and re-serialised through JSONObject before Gson reads it,
                // so malformed JSON fails here with JSONException, which the catch below prints.
                JSONObject authObject = new JSONObject(authJsonString);
                UserAuthentication authentication = GsonSingleton.getGson().fromJson(authObject.toString(), UserAuthentication.class);
                routeAuthentication(authentication, context, needClose);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // context and needClose are captured by the listener and used only when the response
            // is delivered. This routeAuthInfo call has already returned by then, so the routeUri
            // call that reached it gets no indication of the outcome.
            StringRequest request = new StringRequest(ApiUrls.authenticationInfoUrl(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Logger.log("authTest", response);
                                JSONObject json = new JSONObject(response);
                                // The body must be a JSON object with a user_authentication field.
                                // getString returns the nested value as text for Gson, and a
                                // missing field throws, which skips routing.
                                UserAuthentication authentication = GsonSingleton.getGson().fromJson(json.getString("user_authentication"), UserAuthentication.class);
                                routeAuthentication(authentication, context, needClose);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // The empty error listener means a failed request produces no navigation,
                        // toast or close.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            // The request is added to the shared Volley queue; the response listener above does
            // the routing once it completes.
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }
}
