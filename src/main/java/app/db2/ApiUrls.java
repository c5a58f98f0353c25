/*
 * Builds the server endpoint URIs and request URLs for a chat, enquiry and micro-service client,
 * and stores fetched lists in the local database on background threads. Every endpoint derives
 * from webHost or apiHost, and both pass through server(), so one system property redirects all of
 * them. The URL builders add user_id and sign_key, taken from their arguments or from
 * SixinApplication.instance, plus each call's own query parameters. The fetch methods call the
 * handler's or callback's onStart, then queue a GsonRequest on VolleyManager's queue. The
 * Save*Task AsyncTasks write a response page through a ContentResolver or SQLiteDatabase, then
 * hand a ResultCallback the Bundle from BaseCallbackFragment.createArgs, built from whether new
 * data arrived and whether the page held items.
 */
package app.db2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.EnquiryApplyDao;
import app.db.EnquiryDao;
import app.db.IntentionDao;
import app.db.MessageTable;
import app.db.MicroServiceTable;
import app.db.UserTable;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.ExploreTable;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.ExploreItem;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.utils.gson.GsonSingleton;
import com.mivovio.sixin.webclient.model.GetAppliedEnquiryResponse;
import com.mivovio.sixin.webclient.model.GetSessionListByServiceResponse;
import com.mivovio.sixin.webclient.model.GetSessionListResponse;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ApiUrls {
    /**
     * server() runs once, while ApiUrls is being initialized, so these constants see sixin.server
     * only if it is set before the class loads. photoUrl, companyRegisterUrl and fullInfoUrl call
     * server() each time, so they also see a value set later.
     */
    public static final Uri webHost     = server(Uri.parse("https://www.orderhub.example"));
    public static final Uri apiHost     = server(Uri.parse("https://api.orderhub.example"));
    /**
     * Only scheme and authority come from server(), so the app/serv path appended here stays under
     * whichever host is in effect.
     */
    public static final Uri serviceBaseUri = server(Uri.parse("https://www.orderhub.example")).buildUpon().appendEncodedPath("app/serv").build();

    /**
     * The system property sixin.server (e.g. http://127.0.0.1:PORT), when set, takes the place of
     * a host's scheme and authority; otherwise the host stays as given.
     */
    public static Uri server(Uri host) {
        String server = System.getProperty("sixin.server");
        if (server == null) return host;
        Uri s = Uri.parse(server);
        // The path, query and fragment of host are kept and only scheme and authority are swapped.
        // A host with path app_h5/ keeps that path under the replacement authority.
        return host.buildUpon().scheme(s.getScheme()).encodedAuthority(s.getEncodedAuthority()).build();
    }

    /** Whether the link goes to one of the app's own servers: webHost, apiHost and the page hosts the app opens as its own. */
    public static boolean isOwnHost(String url) {
        // A null url, or one that parses to no host, gives false. webHost and apiHost are compared
        // ignoring case and follow any sixin.server override. The other three hosts must match
        // exactly, including case.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(webHost.getHost()) || host.equalsIgnoreCase(apiHost.getHost())
                || host.equals("www.sample-shop.example") || host.equals("www.orders.example") || host.equals("www.orderportal.example"));
    }

    /**
     * appendEncodedPath takes the text as already encoded, so the slash inside each path stays a
     * path separator and is not escaped.
     */
    public static final Uri SEND_REGISTER_CODE_URI = apiHost.buildUpon().appendEncodedPath("user/send_register_code").build();
    public static final Uri registerUri         = apiHost.buildUpon().appendEncodedPath("user/register"         ).build();
    public static final Uri loginUri            = apiHost.buildUpon().appendEncodedPath("user/login"            ).build();
    public static final Uri applyFriendUri      = apiHost.buildUpon().appendEncodedPath("contact/apply_friend"  ).build();
    public static final Uri agreeFriendUri      = apiHost.buildUpon().appendEncodedPath("contact/agree_friend"  ).build();
    public static final Uri syncCheckUri        = apiHost.buildUpon().appendEncodedPath("sync/check"            ).build();
    public static final Uri messageSendUri      = apiHost.buildUpon().appendEncodedPath("message/send"          ).build();
    public static final Uri oldMessagesUri = apiHost.buildUpon().appendEncodedPath("message/get_before"    ).build();
    public static final Uri fileUploadUri       = apiHost.buildUpon().appendEncodedPath("file/upload"           ).build();
    public static final Uri changeAvatarUri     = apiHost.buildUpon().appendEncodedPath("user/change_avatar"    ).build();
    public static final Uri changeRealMobileUri = apiHost.buildUpon().appendEncodedPath("user/change_real_mobilephone").build();

    static {
        apiHost.buildUpon().appendEncodedPath("user/save_company_summary").build();
    }

    public static final Uri getExpressPushUri = apiHost.buildUpon().appendEncodedPath("enquiry/get_express_push").build();

    public static final Uri APPLY_BY_MESSAGE_URI          = apiHost.buildUpon().appendEncodedPath("enquiry/apply_by_msg"          ).build();
    public static final Uri APPLY_BY_SIMPLE_QUOTE_URI  = apiHost.buildUpon().appendEncodedPath("enquiry/apply_by_simple_quote" ).build();
    public static final Uri APPLY_BY_TOTAL_PRICE_URI   = apiHost.buildUpon().appendEncodedPath("enquiry/apply_by_total_quote"  ).build();
    public static final Uri observeGroupUri   = apiHost.buildUpon().appendEncodedPath("group/observe_group"  ).build();
    public static final Uri sendCardUri   = apiHost.buildUpon().appendEncodedPath("/company/send_card"  ).build();
    public static final Uri companyDetailUri   = apiHost.buildUpon().appendEncodedPath("/company/detail"  ).build();
    public static final Uri getGroupListUri   = apiHost.buildUpon().appendEncodedPath("group/get_group_list"  ).build();
    public static final Uri getContactInfoUri   = apiHost.buildUpon().appendEncodedPath("enquiry/get_contact_info"  ).build();

    public static final Uri sendMobileCodeUri = apiHost.buildUpon().appendEncodedPath("/user/send_mobile_code").build();
    public static final Uri quoteTotalUri              = apiHost.buildUpon().appendEncodedPath("enquiry/quote_total").build();
    public static final Uri quoteSimpleUri             = apiHost.buildUpon().appendEncodedPath("enquiry/quote_simple").build();
    public static final Uri enquiryDetailUri              = apiHost.buildUpon().appendEncodedPath("enquiry/view_detail").build();
    public static final Uri searchUserUri              = apiHost.buildUpon().appendEncodedPath("user/search_v2").build();
    public static final Uri resetPasswordCheckUri      = apiHost.buildUpon().appendEncodedPath("/user/validate_mobile_code").build();
    public static final Uri resetPasswordUri           = apiHost.buildUpon().appendEncodedPath("/user/reset_password").build();

    static {
        apiHost.buildUpon().appendEncodedPath("company/get_recent_schedule").build();
    }

    public static final Uri getPushMessageUri          = apiHost.buildUpon().appendEncodedPath("qxhome/get_push_message").build();
    public static final Uri getServiceInfoUri          = apiHost.buildUpon().appendEncodedPath("user/getServiceInfo").build();
    public static final Uri getAllListUri          = apiHost.buildUpon().appendEncodedPath("qxhome/get_all_list").build();
    public static final Uri buyerIndexUri          = apiHost.buildUpon().appendEncodedPath("user/buyerIndex").build();//主页
    public static final Uri sellerIndexUri          = apiHost.buildUpon().appendEncodedPath("user/sellerIndex").build();//主页

    static {
        apiHost.buildUpon().appendEncodedPath("user/get_user_manage").build();
    }

    public static final Uri mainInfoUri          = apiHost.buildUpon().appendEncodedPath("qxhome/get_main_info").build();
    public static final Uri adInfoUri          = apiHost.buildUpon().appendEncodedPath("ad/get_ad_info").build();//广告信息
    public static final Uri pluginJsNeedTimeUri          = apiHost.buildUpon().appendEncodedPath("company/plugin_js_need_time").build();
    public static final Uri checkUpdateUri          = apiHost.buildUpon().appendEncodedPath("system/check_update").build();
    public static final Uri getImagesUri          = apiHost.buildUpon().appendEncodedPath("/company/get_images").build();
    public static final Uri markReadUri          = apiHost.buildUpon().appendEncodedPath("message/mark_read").build();// 标记已读
    public static final Uri removeImagesUri          = apiHost.buildUpon().appendEncodedPath("/company/remove_images").build();// 删除
    public static final Uri saveSignatureUri          = apiHost.buildUpon().appendEncodedPath("/user/save_signature").build();
    public static final Uri ENTERPRISE_INFO_URI          = apiHost.buildUpon().appendEncodedPath("/authentication/get_submitted_enterprise_information").build();//审核信息
    public static final Uri appliedEnquiryUri          = apiHost.buildUpon().appendEncodedPath("enquiry/get_applied_enquiry").build();//申请询盘
    public static final Uri sentEnquiryUri          = apiHost.buildUpon().appendEncodedPath("enquiry/get_sent_enquiry").build();
    public static final Uri sessionListByEnquiryUri          = apiHost.buildUpon().appendEncodedPath("enquiry/get_session_list_by_enquiry").build();
    public static final Uri enquiryByIdUri          = apiHost.buildUpon().appendEncodedPath("enquiry/get_by_id").build();
    public static final Uri addImagesUri          = apiHost.buildUpon().appendEncodedPath("/company/add_images").build();
    public static final Uri publishedServiceUri          = apiHost.buildUpon().appendEncodedPath("micro_service/get_published_service").build();
    public static final Uri sessionListByServiceUri          = apiHost.buildUpon().appendEncodedPath("micro_service/get_session_list_by_service").build();
    public static final Uri sentIntentionUri          = apiHost.buildUpon().appendEncodedPath("micro_service/get_sent_intention").build();
    public static final Uri microServiceDetailUri          = apiHost.buildUpon().appendEncodedPath("micro_service/view_detail").build();
    public static final Uri companySummaryCompletedUri          = apiHost.buildUpon().appendEncodedPath("/user/get_company_summary_completed").build();
    public static final Uri contactInfoUri          = apiHost.buildUpon().appendEncodedPath("contact/get_contact_info").build();
    public static final Uri contactsUri          = apiHost.buildUpon().appendEncodedPath("contact/get_contacts").build();
    public static final Uri allServiceTypesUri          = apiHost.buildUpon().appendEncodedPath("/micro_service/get_all_service_types").build();
    public static final Uri allIndustryUri          = apiHost.buildUpon().appendEncodedPath("/micro_service/get_all_industry").build();
    public static final Uri allProductClassUri          = apiHost.buildUpon().appendEncodedPath("/micro_service/get_all_product_class").build();
    public static final Uri allCitiesUri          = apiHost.buildUpon().appendEncodedPath("/micro_service/get_all_cities").build();
    public static final Uri simpleEnquiryCreateUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/create").build();
    public static final Uri simpleEnquirySendUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/send").build();
    public static final Uri simpleEnquiryPublishUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/publish").build();

    public static final Uri simpleEnquiryPublishedListUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/get_published_list").build();

    public static final Uri simpleEnquirySessionListUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/get_session_list").build();
    public static final Uri simpleEnquiryDetailUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/view_detail").build();

    public static final Uri simpleEnquiryAppliedListUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/get_applied_list").build();

    public static final Uri simpleEnquiryByIdUri          = apiHost.buildUpon().appendEncodedPath("simple_enquiry/get_by_id").build();
    public static final Uri userMicroServicesUri          = apiHost.buildUpon().appendEncodedPath("micro_service/get_user_all_micro_service").build();
    public static final Uri suggestUri          = apiHost.buildUpon().appendEncodedPath("system/suggest").build();//意见反馈
    public static final Uri reportViolationUri          = apiHost.buildUpon().appendEncodedPath("system/report_violation").build();
    public static final Uri checkMobileUri          = apiHost.buildUpon().appendEncodedPath("user/check_mobile").build();
    public static final Uri groupInfoUri    = apiHost.buildUpon().appendEncodedPath("group/get_group_info").build();
    public static final Uri searchGroupUri    = apiHost.buildUpon().appendEncodedPath("/group/search_group_info").build();
    public static final Uri authenticationInfoUri    = apiHost.buildUpon().appendEncodedPath("/authentication/get_information").build();
    public static final Uri searchContactUri    = apiHost.buildUpon().appendEncodedPath("/contact/search_user_info").build();
    public static final Uri PERSONAL_AUTH_URI    = apiHost.buildUpon().appendEncodedPath("/authentication/submit_personal_auth").build();
    public static final Uri WORKER_AUTH_URI    = apiHost.buildUpon().appendEncodedPath("/authentication/submit_worker_auth").build();
    public static final Uri mobileAuthUri    = apiHost.buildUpon().appendEncodedPath("/authentication/submit_mobilephone_auth").build();
    public static final Uri confirmBalanceAuthUri    = apiHost.buildUpon().appendEncodedPath("/authentication/submit_confirm_balance").build();
    public static final Uri forbidSpeakUri    = apiHost.buildUpon().appendEncodedPath("group/forbid_speak").build();
    public static final Uri allowSpeakUri    = apiHost.buildUpon().appendEncodedPath("group/allow_speak").build();
    public static final Uri kickOutUri    = apiHost.buildUpon().appendEncodedPath("group/kick_out").build();
    public static final Uri groupMembersUri    = apiHost.buildUpon().appendEncodedPath("group/get_group_members").build();
    public static final Uri cancelObserveUri    = apiHost.buildUpon().appendEncodedPath("group/cancel_observe").build();
    public static final Uri factoryForEnquiryUri    = apiHost.buildUpon().appendEncodedPath("/factory/get_factory_for_enquiry").build();
    public static final Uri setRemarksUri    = apiHost.buildUpon().appendEncodedPath("/contact/set_remarks").build();
    public static final Uri ENTERPRISE_AUTH_URI    = apiHost.buildUpon().appendEncodedPath("/authentication/submit_enterprise_auth").build();
    public static final Uri profileUri    = apiHost.buildUpon().appendEncodedPath("user/get_profile").build();
    public static final Uri saveProfileUri    = apiHost.buildUpon().appendEncodedPath("user/save_profile").build();
    public static final Uri launchInfoUri    = apiHost.buildUpon().appendEncodedPath("explore/get_launch_info").build();
    public static final Uri mySampleListUri    = apiHost.buildUpon().appendEncodedPath("product/get_my_sample_list").build();
    public static final Uri myOfferListUri    = apiHost.buildUpon().appendEncodedPath("product/get_my_offer_list").build();
    public static final Uri SHARE_TO_CONTACT_URI    = apiHost.buildUpon().appendEncodedPath("share/native_share").build();
    /** Whether the user may use speed dating (GetFastEnquiryAllowWorker); no path in the tree names it. */
    public static final Uri fastEnquiryAllowUri    = apiHost.buildUpon().appendEncodedPath("fast_enquiry/get_allow").build();
    // The older explore feed (com.mivovio.sixin.ui.ExploreFragment): its path is not in the tree.
    public static final Uri exploreItemsUri    = apiHost.buildUpon().appendEncodedPath("explore/get_items").build();

    static {
        new NoOpResultCallback();
    }

    /**
     * Rebuilds the string from the scheme, authority and encoded path of serviceBaseUri only, so
     * any query or fragment is left out.
     */
    public static String serviceBaseUrl(){
        return new Uri.Builder()
                .scheme(serviceBaseUri.getScheme())
                .authority(serviceBaseUri.getAuthority())
                .encodedPath(serviceBaseUri.getEncodedPath())
                .build().toString();
    }

    /**
     * Requests one page of the member's sent enquiries. A null context falls back to the
     * application instance. onStart is called before the request is queued, so the handler's
     * start comes before either of its callbacks.
     */
    public static void fetchSentEnquiries(@Nullable ContextWrapper contextOfCList,
                                          final ListRequestHandler requestHandler,
                                          final int userId,
                                          final String signKey,
                                          final Long sinceTime,
                                          final int queryType) {

        final ContextWrapper context;
        if (contextOfCList == null) {
            context = SixinApplication.instance;
        } else {
            context = contextOfCList;
        }
        // The page size is fixed at 20 here, while the other paged fetches in this class ask for
        // 10.
        Integer limit = 20;
        if (limit == null || limit <= 0) {limit = 10;}

        // A null sinceTime sends an empty before_release_time, which asks for the newest page.
        // Otherwise the value is sent as given, without the millisecond-to-second conversion that
        // requestMyServices applies.
        String url = sentEnquiryUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("type", Integer.toString(queryType))
                .appendQueryParameter("before_release_time",  sinceTime == null ? "" : Long.toString(sinceTime))
                .appendQueryParameter("limit", Integer.toString(limit))
                .build().toString();
        // Uri.Builder percent-encodes query values the same way Uri.encode does, so replacing that
        // encoded form hides the sign key in the log line.
        Logger.log("enquiryTest", url.replace("sign_key=" + Uri.encode(signKey), "sign_key=***"));
        // The token class carries the generic List<Enquiry> type that Gson needs, because a plain
        // class literal cannot express the element type.
        Type resultType = new EnquiryListTypeToken().type;
        // The error listener also gets sinceTime, so a failed first page and a failed later page
        // can be told apart.
        GsonRequest<List<Enquiry>> enquiryListRequest = new GsonRequest<>(url, resultType, new EnquiryListSuccessListener(requestHandler, sinceTime, context, userId, queryType),
                new SessionErrorListenerWithId(requestHandler, sinceTime));
        requestHandler.onStart();
        VolleyManager.getInstance().requestQueue.add(enquiryListRequest);

    }

    /**
     * Asks for every session of one enquiry in a single request. It sends no paging parameters and
     * follows the same onStart-then-queue order as fetchSentEnquiries.
     */
    public static void fetchEnquirySessions(@Nullable ContextWrapper contextOfCList,
                                            final ListRequestHandler requestHandler,
                                            final int userId,
                                            final String signKey,
                                            final int enquiryId) {
        final ContextWrapper context = contextOfCList == null ? SixinApplication.instance : contextOfCList;
        String url = sessionListByEnquiryUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).appendQueryParameter("enquiry_id", Integer.toString(enquiryId)).build().toString();
        Type resultType = new SessionListTypeToken().type;
        GsonRequest sessionListRequest = new GsonRequest<>(url, resultType, new EnquirySessionSuccessListener(requestHandler, context),
                new SessionErrorListener(requestHandler));
        requestHandler.onStart();
        VolleyManager.getInstance().requestQueue.add(sessionListRequest);
    }

    /**
     * Builds the JSON command object with cmd "user/login" and a body map. Because both maps are
     * HashMaps, the key order in the output is not fixed. device_info joins the device name, a
     * comma, then ANDROID followed directly by the release string, so a device "generic" on
     * release 13 gives "generic,ANDROID13".
     */
    public static String loginBodyJson(final int userId, @NonNull final String signKey) {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("user_id", Integer.toString(userId));
        bodyMap.put("sign_key", signKey);
        bodyMap.put("app_version", "2.0.4");
        bodyMap.put("device_info", MessageFormat.format("{0},{1}{2}", Build.DEVICE, "ANDROID", Build.VERSION.RELEASE));
        Map<String, Object>  requestMap = new HashMap<>();
        requestMap.put("cmd", "user/login");
        requestMap.put("body", bodyMap);
        return GsonSingleton.getGson().toJson(requestMap);
    }

    /**
     * The path is appended to apiHost on every call rather than held in a constant. contact_id
     * follows the credentials in the query.
     */
    public static String blacklistAddUrl(final int userId, final int contactId, @NonNull final String signKey) {
        Uri.Builder builder = apiHost.buildUpon().appendEncodedPath("contact/add_to_blacklist");
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        return builder.appendQueryParameter("contact_id", Integer.toString(contactId)).build().toString();
    }

    /**
     * Reads the signed-in user's id and sign key from the application singleton when called, so it
     * gives a usable URL only once those are set. enquiry_id comes first in the query.
     */
    public static String enquiryDetailUrl(final int id) {
        Uri.Builder builder = ApiUrls.enquiryDetailUri.buildUpon()
                .appendQueryParameter("enquiry_id", Integer.toString(id));
        builder = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()));
        builder.appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        return builder.build().toString();
    }

    /**
     * Same pattern as enquiryDetailUrl: the credentials come from the application singleton at
     * call time.
     */
    public static String companySummaryCompletedUrl() {
        Uri.Builder builder = companySummaryCompletedUri.buildUpon();
        builder = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()));
        builder.appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        return builder.build().toString();
    }

    /**
     * Unlike the singleton-based builders, the caller supplies the user id and sign key here.
     */
    public static String contactInfoUrl(int userId, final int contactId, @NonNull final String signKey) {
        Uri.Builder builder = contactInfoUri.buildUpon();
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        return builder.appendQueryParameter("contact_id", Integer.toString(contactId)).build().toString();
    }

    /**
     * The enquiry is named by the query parameter id, not enquiry_id as in enquiryDetailUrl.
     */
    public static String enquiryByIdUrl(int userId, final int id, @NonNull final String signKey) {
        Uri.Builder builder = enquiryByIdUri.buildUpon();
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        return builder.appendQueryParameter("id", Integer.toString(id)).build().toString();
    }

    /** The path and parameters that EnquiryDetailsActivity asks for the apply permission with. */
    public static String buildGetApplyEnquiryPermissionUrl(int userId, String signKey, int enquiryId) {
        return apiHost.buildUpon().appendEncodedPath("enquiry/get_apply_permission")
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("enquiry_id", Integer.toString(enquiryId)).build().toString();
    }

    /**
     * Credentials are read from the application singleton at call time, with no other parameters.
     */
    public static String authenticationInfoUrl() {
        Uri.Builder builder = authenticationInfoUri.buildUpon();
        builder = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()));
        builder.appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        return builder.build().toString();
    }

    /**
     * start is an offset. sort is always 0 and limit always 10, so the caller pages by raising
     * start by 10. The four filter strings are passed through as given.
     */
    public static String getPublishedEnquiriesUrl(final int userId,
                                               @NonNull final String signKey,
                                               final int start,
                                               final String region, final String industryType, final String productClass, final String processClass) {
        Uri.Builder builder = ApiUrls.apiHost.buildUpon().appendEncodedPath("enquiry/get_published_enquiries");
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        builder = builder.appendQueryParameter("sort", Integer.toString(0)).appendQueryParameter("region", region);
        builder = builder.appendQueryParameter("industry_type", industryType)
                         .appendQueryParameter("process_class", processClass)
                         .appendQueryParameter("product_class", productClass);
        return builder
                .appendQueryParameter("start", integerToString(start))
                .appendQueryParameter("limit", integerToString(10))
                .build().toString();
    }

    /**
     * A null Integer becomes an empty string, so the parameter is still sent but with no value. An
     * int argument is auto-boxed and never null.
     */
    public static String integerToString(Integer integer) {
        return (integer == null) ? "" : Integer.toString(integer);
    }

    /**
     * Like integerToString, but for any object: null becomes "", and anything else is turned into
     * text with toString().
     */
    public static String objectToString(Object object) {
        return (object == null) ? "" : object.toString();
    }

    // Joins the items with commas
    public static String listParam(List<?> list) {
        if (list == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // first stays true only until the first item, so a comma goes between items and never
        // before the first one.
        boolean first = true;
        for (Object item : list) {
            if (!first) {
                builder.append(",");
            }
            first = false;
            builder.append(objectToString(item));
        }
        return builder.toString();
    }

    /**
     * skip is an offset and limit the page size, both chosen by the caller. The credentials come
     * from the application singleton.
     */
    public static String groupMembersUrl(final int groupId, final int skip, final int limit) {
        Uri.Builder builder = groupMembersUri.buildUpon()
                .appendQueryParameter("group_id", Integer.toString(groupId))
                .appendQueryParameter("skip", Integer.toString(skip))
                .appendQueryParameter("limit", Integer.toString(limit));
        builder = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()));
        builder.appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        return builder.build().toString();
    }

    /**
     * Sends only service_id, with no user_id or sign_key.
     */
    public static String microServiceDetailUrl(final int serviceId) {
        return microServiceDetailUri.buildUpon().appendQueryParameter("service_id", Integer.toString(serviceId)).build().toString();
    }

    /**
     * The credentials come from the application singleton after group_id.
     */
    public static String observeGroupUrl(final int groupId) {
        Uri.Builder builder = observeGroupUri.buildUpon()
                .appendQueryParameter("group_id", Integer.toString(groupId));
        builder = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()));
        builder.appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());
        return builder.build().toString();
    }

    // The older quick-enquiry and explore lists build their requests with these.

    /**
     * One page of the user's published quick enquiries; a null lastId asks for the first page.
     */
    public static String buildGetPublishedListUrl(final int userId, @NonNull final String signKey,
                                                  final Long lastId, final int limit) {
        return simpleEnquiryPublishedListUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("id", objectToString(lastId))
                .appendQueryParameter("limit", Integer.toString(limit))
                .build().toString();
    }

    /**
     * One page of the quick enquiries the user applied to; a null lastId asks for the first page.
     */
    public static String buildGetAppliedQuickEnquiriesUrl(final int userId, @NonNull final String signKey,
                                                          final Integer lastId, final int limit) {
        return simpleEnquiryAppliedListUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("id", integerToString(lastId))
                .appendQueryParameter("limit", Integer.toString(limit))
                .build().toString();
    }

    /**
     * Sends the quick enquiry's id together with the caller's credentials, in that order.
     */
    public static String buildGetZalmeTiaByIdUrl(final int userId, @NonNull final String signKey, final int id) {
        return simpleEnquiryByIdUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("id", Integer.toString(id)).build().toString();
    }

    /**
     * Requests the explore items older than token (all from the newest when token is empty) of
     * the given type (-1: every type), stores them in the explore_item table and reports the
     * BaseCallbackFragment.createArgs flags to callback. The callback is told of the start before
     * the request is queued.
     */
    public static void fetchExploreItems(Context context, final ResultCallback callback, final int userId,
                                         @NonNull final String signKey, final String token, final int limit,
                                         final int type) {
        // The application context is kept rather than an activity context, because the save task
        // can outlive the screen. A null context falls back to the application instance.
        final Context appContext = context != null ? context.getApplicationContext() : SixinApplication.instance;
        String url = exploreItemsUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("id", objectToString(token))
                .appendQueryParameter("limit", Integer.toString(limit))
                .appendQueryParameter("type", Integer.toString(type))
                .build().toString();
        // The anonymous TypeToken subclass keeps the List<ExploreItem> generic type so Gson can
        // build the list.
        Type listType = new com.google.gson.reflect.TypeToken<List<ExploreItem>>() {}.getType();
        GsonRequest<List<ExploreItem>> request = new GsonRequest<>(url, listType,
                new com.android.volley.Response.Listener<List<ExploreItem>>() {
                    @Override
                    public void onResponse(List<ExploreItem> items) {
                        // The page is written off the main thread by SaveExploreItemsTask, which
                        // calls callback.onSuccess from its onPostExecute. The error path skips
                        // the database and calls onError directly.
                        new SaveExploreItemsTask(appContext, callback, token, items).execute();
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        callback.onError(error);
                    }
                });
        callback.onStart();
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Inserts one page of explore items (rows with a known item_id are kept). A first page is new
     * when its newest item is newer than the newest stored before; any later page with items is
     * new.
     */
    public static final class SaveExploreItemsTask extends AsyncTask<Void, Void, Boolean> {
        public final Context context;
        public final ResultCallback callback;
        public final String token;
        public final List<ExploreItem> items;

        public SaveExploreItemsTask(Context context, ResultCallback callback, String token, List<ExploreItem> items) {
            this.context = context;
            this.callback = callback;
            this.token = token;
            this.items = items;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A null or empty page writes nothing and returns false. onPostExecute then reports no
            // new items and no items.
            if (items == null || items.isEmpty()) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            Long oldNewest = null;
            // Only a first page (empty token) reads the stored maximum, and it does so before
            // inserting, because afterwards the maximum would already include this page.
            if (TextUtils.isEmpty(token)) {
                Cursor cursor = resolver.query(ExploreTable.CONTENT_URI, new String[]{"max(created_at)"},
                        null, null, null);
                if (cursor != null) {
                    // On an empty table max() still returns one row holding NULL, so oldNewest
                    // stays null and the page counts as new.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        oldNewest = cursor.getLong(0);
                    }
                    cursor.close();
                }
            }
            // Starts from Long.MIN_VALUE so any item's created_at replaces it. The same pass fills
            // the insert values.
            long newest = Long.MIN_VALUE;
            ContentValues[] values = new ContentValues[items.size()];
            for (int i = 0; i < items.size(); i++) {
                values[i] = items.get(i).toContentValues();
                newest = Math.max(newest, items.get(i).getCreatedAt());
            }
            resolver.bulkInsert(ExploreTable.CONTENT_URI, values);
            // Example: with an empty token and stored maximum 100, a page whose newest is 120
            // gives true, while a newest of 100 gives false because equal is not newer. Any
            // non-empty token gives true.
            return !TextUtils.isEmpty(token) || oldNewest == null || newest > oldNewest;
        }

        @Override
        protected void onPostExecute(Boolean hasNew) {
            // The second flag is whether the page had any items, separate from whether they were
            // new.
            callback.onSuccess(BaseCallbackFragment.createArgs(hasNew, items != null && !items.isEmpty()));
        }
    }

    /**
     * Ignores all three callbacks, for callers that want a request or save without handling its
     * result.
     */
    public static class NoOpResultCallback implements ResultCallback {
        @Override public void onStart() { }
        @Override public void onSuccess(final Bundle payload) {}
        @Override public void onError(final Throwable e) {}
    }

    /**
     * Saves one session-list response for the current user in one transaction: users, chat
     * sessions and messages. It then resets the summary row's unread total for the session type.
     * For MICRO_SERVICE it also saves the response's intentions. Changes are announced to content
     * observers afterwards.
     */
    public static final class SaveSessionsTask extends AsyncTask<Void, Void, Boolean> {

        public Context context;
        public ResultCallback callback;
        public GetSessionListResponse response;
        public SessionType sessionType;

        /**
         * ids are the ref_id_type values whose unread counts are summed. name is the session_id of
         * the summary row that receives the total.
         */
        public enum SessionType {
            ENQUIRY(new int[] {6, 21}, "enquiry"),
            MICRO_SERVICE(new int[]{20}, "micro_service");

            public final int[] ids;
            public final String name;
            SessionType(int[] ids, String name) { this.ids = ids; this.name = name; }
        }

        public SaveSessionsTask(@NonNull final Context context,
                         @NonNull final ResultCallback callback,
                         @NonNull final GetSessionListResponse response, SessionType sessionType) {

            this.context = context;
            this.callback = callback;
            this.response = response;
            this.sessionType = sessionType;

        }

        @Override
        protected Boolean doInBackground(final Void... voids) {

            SessionType sessionType = this.sessionType;

            // With no database for the current user nothing is written and false is returned.
            // onPostExecute still calls onSuccess with that false.
            SQLiteOpenHelper databaseHelper = UserDatabaseHelper.forCurrentUser();
            if (databaseHelper == null) return false;
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // Until setTransactionSuccessful runs, the writes made through db roll back at
            // endTransaction if any step throws.
            db.beginTransaction();

            try {
                final User[] users = response.getUsers();
                for (final User                  user    : users   ) UserTable    .getInstance().saveUser    (user   );

                final ChatSession[]         sessions     = response.getChatSessions();
                for (          ChatSession  session : sessions) {
                    // Sessions that CommonUtils.isBadSessionId flags are not inserted. The unread
                    // loop below still runs for them but changes only rows already stored.
                    if (CommonUtils.isBadSessionId(session.getSessionId())) {
                        continue;
                    }
                    // CONFLICT_IGNORE keeps an existing row unchanged. That is why the loop below
                    // writes each session's unread_message_count separately: stored sessions must
                    // take the server's count too.
                    db.insertWithOnConflict("chat_session", null, session.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
                }

                final Message[]             messages = response.getMessages();
                MessageTable                messageTable = MessageTable.getInstance();
                for (          Message      message  : messages  ) messageTable.insertMessage(DbAccessBase.getWritableDb(), message  );

                //Update session unread message count
                for(ChatSession session : sessions){
                    String sessionId = session.getSessionId();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("unread_message_count", session.getUnreadMessageCount());
                    db.update("chat_session", contentValues, "session_id = ?", new String[]{sessionId});
                }

                // Builds the IN list from the enum's ints, for example "6,21" for ENQUIRY and "20"
                // for MICRO_SERVICE. execSQL binds single values, not lists, so the list goes into
                // the SQL text.
                StringBuilder refIdTypes = new StringBuilder();
                boolean first = true;
                for (int refIdType : sessionType.ids) {
                    if (!first) {
                        refIdTypes.append(",");
                    }
                    refIdTypes.append(refIdType);
                    first = false;
                }

                // The row whose session_id is the type name holds the unread total of that type
                final String countQuery = "UPDATE chat_session" +
                        " SET unread_message_count = " +
                        "(SELECT IFNULL(SUM(unread_message_count), 0)" +
                        " FROM chat_session" +
                        " WHERE ref_id_type IN " +
                        "(" + refIdTypes + ")" +
                        ")" +
                        " WHERE session_id = ?";

                // Binds the type name, for example "enquiry", as the summary row's session_id.
                // IFNULL turns an empty match into 0. If no such row exists, the statement updates
                // nothing.
                db.execSQL(countQuery, new String[]{sessionType.name});


                if (sessionType == SessionType.MICRO_SERVICE) {

                    // For MICRO_SERVICE the caller must pass a GetSessionListByServiceResponse, or
                    // this cast throws.
                    final ArrayList<Intention> intentions = ((GetSessionListByServiceResponse) response).getIntentions();
                    final IntentionDao intentionDao = IntentionDao.getInstance();
                    for (final Intention intention : intentions) {
                        intentionDao.saveIntention(intention);
                    }
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Observers are notified only after the transaction has ended, so a re-query sees the
            // committed rows. The intention URI is notified only for micro-service sessions.
            final ContentResolver contentResolver = context.getContentResolver();
            SixinProvider.notifyUriAndRelated(MessageTable.contentUri, contentResolver, true);
            SixinProvider.notifyUriAndRelated(ChatSessionDao.contentUri, contentResolver, true);
            if (sessionType == SessionType.MICRO_SERVICE) {
                SixinProvider.notifyUriAndRelated(IntentionDao.intentionUri, contentResolver, true);
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            // The second flag is whether the response carried at least one chat session, whether
            // or not any were inserted.
            callback.onSuccess(BaseCallbackFragment.createArgs(success, response != null && response.getChatSessions() != null && response.getChatSessions().length > 0));
        }
    }

    /**
     * The prefix ends with a slash and passes through server() on each call. hash is appended as
     * given, without encoding.
     */
    public static String photoUrl(String hash) {
        final String COMPANY_PHOTO_URL_PREFIX = server(Uri.parse("https://static.orderhub.example/file/file_photo/show/original_bak/")).toString();
        return COMPANY_PHOTO_URL_PREFIX + hash;
    }

    /**
     * Same shape as blacklistAddUrl, with its own path built from apiHost on each call.
     */
    public static String removeBlacklistUrl(final int userId,
                                            final int contactId,
                                            @NonNull final String signKey) {

        Uri.Builder builder = apiHost.buildUpon().appendEncodedPath("contact/remove_blacklist");
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        return builder.appendQueryParameter("contact_id", Integer.toString(contactId)).build().toString();

    }

    //Delete contact
    public static String removeContactUrl(final int userId, final int contactId, @NonNull final String signKey) {

        // Follows the blacklist builders: the path is built from apiHost on each call, then the
        // credentials, then contact_id.
        Uri.Builder builder = apiHost.buildUpon().appendEncodedPath("contact/remove_contact");
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        return builder.appendQueryParameter("contact_id", Integer.toString(contactId)).build().toString();

    }
    public static String searchGroupUrl(final int startIndex,
                                        final int limit,
                                        final String keyword,
                                        final int follow,
                                        final int memberId,
                                        @NonNull final String signKey) {
        Uri.Builder builder = searchGroupUri.buildUpon()
                .appendQueryParameter("start", Integer.toString(startIndex));
        builder = builder.appendQueryParameter("limit", Integer.toString(limit)).appendQueryParameter("keyword", keyword);
        // A follow of -1 sends an empty follow value instead of a number. The credentials come
        // last, from the arguments.
        builder = builder.appendQueryParameter("follow", (follow== -1) ? "" :  Integer.toString(follow))
                .appendQueryParameter("user_id",Integer.toString(memberId))
                .appendQueryParameter("sign_key",signKey);

        return builder.build().toString();
    }

    /**
     * The two booleans are sent as "1" or "0" and the times as the longs given. start is an
     * offset, and the page size is fixed at 10.
     */
    public static String searchProcessingEnquiriesUrl(final int userId,
                                                      final String signKey,
                                                      final long startTime,
                                                      final long endTime,
                                                      final boolean isReleaseIncluded,
                                                      final boolean isCurrentCity,
                                                      final int start) {
        Uri.Builder builder = apiHost.buildUpon().appendEncodedPath("enquiry/search_processing_enquiries");
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);
        builder = builder.appendQueryParameter("schedule_start_time", Long.toString(startTime))
                .appendQueryParameter("schedule_end_time",Long.toString(endTime))
                .appendQueryParameter("also_publish_schedule",isReleaseIncluded?"1":"0")
                .appendQueryParameter("search_in_my_city",isCurrentCity ? "1":"0")
                .appendQueryParameter("start",Integer.toString(start));
        return builder.appendQueryParameter("limit", Integer.toString(10)).build().toString();
    }

    /**
     * contact_id is sent as the caller's string. The credentials come from the application
     * singleton.
     */
    public static String sendCardUrl(final int companyId, final String contactId){
        Uri.Builder builder = sendCardUri.buildUpon()
                .appendQueryParameter("contact_id",contactId)
                .appendQueryParameter("company_id",Integer.toString(companyId));

        builder = builder.appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()));
        builder.appendQueryParameter("sign_key", SixinApplication.instance.getSignKey());

        return builder.build().toString();
    }

    public static String messageSendUrl(final int userId, @NonNull final String signKey,
                                        int to, int format, String content , String sessionId, String attachments) {
        Uri.Builder builder = ApiUrls.messageSendUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey);

        // Uri.Builder methods change the builder they are called on and return it, so this chain
        // takes effect even though its result is not reassigned.
        builder.appendQueryParameter("to", Integer.toString(to))
                .appendQueryParameter("format", Integer.toString(format));
        // content is always sent, with null becoming an empty value. session_id and attachments
        // are left out entirely when null or empty.
        if (content != null) {
            builder.appendQueryParameter("content", content);
        } else {
            builder.appendQueryParameter("content", "");
        }
        if (!TextUtils.isEmpty(sessionId)) {
            builder.appendQueryParameter("session_id", sessionId);
        }
        if (!TextUtils.isEmpty(attachments)) {
            builder.appendQueryParameter("attachments", attachments);
        }
        return builder.build().toString();
    }

    /**
     * Sends no user_id or sign_key. mobile, ticket, randstr and type are passed as given.
     */
    public static String buildSmsCodeUrl(String mobile,int type, String ticket, String randStr){
        Uri.Builder builder = sendMobileCodeUri.buildUpon()
                .appendQueryParameter("mobile",mobile)
                .appendQueryParameter("ticket",ticket)
                .appendQueryParameter("randstr",randStr);
        return builder.appendQueryParameter("type", Integer.toString(type)).build().toString();
    }

    public static String companyRegisterUrl(){

        // The base path already ends with a slash, so appendEncodedPath joins company_register
        // without adding a second one.
        Uri.Builder builder = server(Uri.parse("https://www.orderhub.example/app_h5/"))
                .buildUpon().appendEncodedPath("company_register");

        return builder.build().toString();
    }

    /**
     * userType names the page, so a userType of 2 gives customization/2.html. The from parameter
     * is always the fixed value weixin.
     */
    public static String customizationUrl(final int userId, final int userType, @NonNull final String signKey){
        return ApiUrls.webHost.buildUpon()
                .appendEncodedPath("customization")
                .appendEncodedPath(userType + ".html")
                .appendQueryParameter("from", "weixin")
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey).build().toString();


    }

    /**
     * Like companyRegisterUrl: server() is applied on each call and the page name is joined to a
     * path that ends with a slash.
     */
    public static String fullInfoUrl(){
        Uri.Builder builder = server(Uri.parse("https://www.orderhub.example/app_h5/"))
                .buildUpon().appendEncodedPath("full_in_info");
        return builder.build().toString();
    }

    /**
     * The chain updates builder in place, so its return value is not needed.
     */
    public static String profileUrl(int userId, @NonNull final String signKey) {
        Uri.Builder builder = profileUri.buildUpon();
        builder.appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey);
        return builder.build().toString();
    }

    /**
     * Adds no parameters, so the result is the same as pluginJsNeedTimeUri's string.
     */
    public static String pluginJsNeedTimeUrl(){
        Uri.Builder builder = pluginJsNeedTimeUri.buildUpon();
        return builder.build().toString();
    }

    // The older SixinApi builders that the older screens still call (HintViewFragment,
    // RegisterActivityThree, MyScheduleActivity, GetAccountStatesWorker): the signed-in user's id
    // and sign key, then the call's own parameters.
    public static String hintInfoUrl() {
        return getPushMessageUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                .build().toString();
    }

    /**
     * The credentials come from the application singleton. The four summary fields are sent as
     * given.
     */
    public static String saveCompanySummaryUrl(String industry, String companyType, String county, String companyName) {
        return apiHost.buildUpon().appendEncodedPath("user/save_company_summary")
                .appendQueryParameter("user_id", Integer.toString(SixinApplication.instance.getUserId()))
                .appendQueryParameter("sign_key", SixinApplication.instance.getSignKey())
                .appendQueryParameter("industry", industry)
                .appendQueryParameter("company_type", companyType)
                .appendQueryParameter("county", county)
                .appendQueryParameter("company_name", companyName)
                .build().toString();
    }

    /**
     * Unlike hintInfoUrl, this one takes the credentials from its arguments.
     */
    public static String recentScheduleUrl(int userId, String signKey) {
        return apiHost.buildUpon().appendEncodedPath("company/get_recent_schedule")
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .build().toString();
    }

    /**
     * The schedule text is sent as recent_schedule after the caller's credentials.
     */
    public static String updateRecentScheduleUrl(int userId, String signKey, String schedule) {
        return apiHost.buildUpon().appendEncodedPath("company/update_recent_schedule")
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("recent_schedule", schedule)
                .build().toString();
    }

    /**
     * Sends only the caller's user id and sign key to the account-states path.
     */
    public static String accountStatesUrl(int userId, String signKey) {
        return apiHost.buildUpon().appendEncodedPath("user/get_account_states")
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .build().toString();
    }

    /**
     * contactId names the user whose services are listed, while myUserId and signKey identify the
     * caller.
     */
    public static String userMicroServicesUrl(int start, int limit, int contactId, int myUserId, String signKey){
        Uri.Builder builder = userMicroServicesUri.buildUpon()
                .appendQueryParameter("start", Integer.toString(start))
                .appendQueryParameter("limit", Integer.toString(limit))
                .appendQueryParameter("contact_id", Integer.toString(contactId))
                .appendQueryParameter("user_id", Integer.toString(myUserId))
                .appendQueryParameter("sign_key", signKey);

        return builder.build().toString();
    }

    public static String buildGetFastEnquiryAllowUrl(int userId, String signKey) {
        return fastEnquiryAllowUri.buildUpon()
                .appendQueryParameter("user_id", Integer.toString(userId))
                .appendQueryParameter("sign_key", signKey)
                .build().toString();
    }
    /**
     * Each Save*Task here calls only onSuccess, from onPostExecute on the main thread. onStart and
     * onError are called by fetchExploreItems.
     */
    public interface ResultCallback {
        void onSuccess(Bundle result);
        void onStart();
        void onError(Throwable e);
    }

    public static void requestMyServices(int userId, ContextWrapper context, final ListRequestHandler requestHandler,
                                              Long before, String signKey) {
        // A null context is replaced with the application instance before it is handed to the
        // success listener.
        if (context == null) {
            context = SixinApplication.instance;
        }
        Integer limit = 10;
        Long beforeSeconds = before;
        // Example: 1700000000000 is at least 10^12 and becomes 1700000000. A value of 1700000000
        // is sent unchanged. A zero or negative result sends an empty before_release_time. The
        // listener still gets the unconverted before.
        if (before != null) {
            // Values from 10^12 on are milliseconds
            beforeSeconds = before >= 1000000000000L ?
                    TimeUnit.MILLISECONDS.toSeconds(before) :
                    before;
        }
        String url = publishedServiceUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("limit" , (limit == null || limit <= 0) ? "" : Integer.toString(limit))
                .appendQueryParameter("before_release_time", (beforeSeconds == null || beforeSeconds <= 0) ? "" : Long.toString(beforeSeconds))
                .build().toString();

        Type type = new MicroServiceListTypeToken().type;
        GsonRequest<List<MicroService>> request = new GsonRequest<>(url, type,
                new SessionListSuccessListener(requestHandler, context, userId, before),
                new SessionLoadErrorListener(requestHandler)
        );
        requestHandler.onStart();
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * before is an apply id sent as id, not a time. An empty value asks for the newest page. The
     * page size is fixed at 10.
     */
    public static void fetchAppliedEnquiries(final ListRequestHandler requestHandler, final int userId,
                                             @NonNull final String signKey, final Integer before, final int type) {

        Integer limit = 10;
        if (limit == null || limit <= 0) {limit = 10;}

        String url = appliedEnquiryUri.buildUpon().appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("type", Integer.toString(type))
                .appendQueryParameter("id",  before == null ? "" : Integer.toString(before))
                .appendQueryParameter("limit", Integer.toString(limit))
                .build().toString();
        // Masks the sign key in the logged URL the same way fetchSentEnquiries does.
        Logger.log("applieTest", url.replace("sign_key=" + Uri.encode(signKey), "sign_key=***"));
        // The response type is not generic, so a class literal is enough and no type token is
        // needed.
        GsonRequest<GetAppliedEnquiryResponse> appliedEnquiryRequest = new GsonRequest<>(url, GetAppliedEnquiryResponse.class,
                new AppliedEnquirySuccessListener(requestHandler, before, type),
                new AppliedEnquiryErrorListener(requestHandler, before)
        );
        requestHandler.onStart();
        VolleyManager.getInstance().requestQueue.add(appliedEnquiryRequest);
    }

    /**
     * Saves one page of applied enquiries for the current user and one applied_type. A first page
     * (null sinceId) replaces what is stored for that member and type. A later page is added on
     * top.
     */
    public static final class SaveAppliedEnquiriesTask extends AsyncTask<Void, Void, Boolean> {

        public Integer sinceId;
        public GetAppliedEnquiryResponse response;
        public ResultCallback callback;

        public int appliedType;

        public SaveAppliedEnquiriesTask(final Integer sinceId, @NonNull final GetAppliedEnquiryResponse response,
                                 @NonNull final ResultCallback callback, int appliedType) {
            this.sinceId = sinceId;
            this.response = response;
            this.callback = callback;
            this.appliedType = appliedType;
        }

        @Override
        protected Boolean doInBackground(final Void... voids) {
            boolean hasNewEnquiry = false;
            // A null response or one with no enquiries writes nothing and returns false.
            if (response == null || response.isEnquiriesEmpty()) {
                return false;
            }
            ContentResolver contentResolver = SixinApplication.instance.getContentResolver();
            if (sinceId == null) {
                final long anchorId;
                final String selection = "enquiry_apply.member_id = ? and applied_type = ?";
                final String[] selectionArgs = new String[] {Integer.toString(SixinApplication.instance.getUserId()), Integer.toString(appliedType)};
                final String sortOrder = "id DESC";
                // Get the newest enquiry apply id
                {
                    Cursor cursor = contentResolver.query(EnquiryApplyDao.contentUri, null, selection, selectionArgs, sortOrder);
                    if (cursor != null) {
                        try {
                            // Rows are sorted id DESC, so the first row holds the largest stored
                            // apply id. An empty result gives -1. The cursor is closed even if
                            // reading fails.
                            anchorId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("id")) : -1;
                        } finally {
                            cursor.close();
                        }
                    } else {
                        anchorId = -1;
                    }
                }

                hasNewEnquiry = response.getLatestApplyTime() > anchorId;

                // Enquiries must be deleted first. Their subquery finds them through
                // enquiry_apply, which would return nothing once the applies below are gone.
                contentResolver.delete(EnquiryDao.contentUri,
                        "enquiry_id IN (SELECT enquiry_id FROM enquiry_apply WHERE member_id = ? and applied_type = ? )",
                        selectionArgs);

                contentResolver.delete(EnquiryApplyDao.contentUri, selection, selectionArgs);
            }
            final User[           ]   users = response.getUsers            ();
            if (users != null) {
                for (final User        user    : users   ) {
                    UserTable.getInstance().saveUser(user);
                }
            }

            final ContentValues[] enquiryValues = response.getEnquiryValues();
            contentResolver.bulkInsert(EnquiryDao.contentUri, enquiryValues);
            final ContentValues[] enquiryApplyValues = response.getEnquiryApplyValues();
            // The count of apply rows inserted is kept because a later page reports new data only
            // when it is above zero.
            final int applyCount = contentResolver.bulkInsert(EnquiryApplyDao.contentUri, enquiryApplyValues);
            final ContentValues[] chatSessionValues = response.getChatSessionValues();
            contentResolver.bulkInsert(ChatSessionDao.contentUri, chatSessionValues);

            // A first page returns the result of the comparison made before the old rows were
            // deleted. A later page returns whether any apply rows were inserted.
            if (sinceId == null) {
                return hasNewEnquiry;
            }
            return applyCount > 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            callback.onSuccess(
                    BaseCallbackFragment.createArgs(success, response != null && !response.isEnquiriesEmpty())
            );
        }
    }

    /**
     * Saves one page of the member's sent enquiries. queryType picks the filter: 0 means all of
     * the member's rows, 1 and 2 mean release_status 1 or 2, and 3 means release_manner 2. Any
     * other value passes an empty selection with no arguments. The same filter is used to read,
     * delete and recount.
     */
    public static final class SaveEnquiriesTask extends AsyncTask<Void, Void, Boolean> {

        public List<Enquiry> enquiries;
        public Long sinceTime;
        public ResultCallback callback;
        public Context context;
        public int memberId;
        public int queryType;

        public SaveEnquiriesTask(List<Enquiry> enquiries, Long sinceTime, ResultCallback callback, Context context, int memberId, int queryType) {
            this.enquiries = enquiries;
            this.sinceTime = sinceTime;
            this.callback = callback;
            this.context = context;
            this.memberId = memberId;
            this.queryType = queryType;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean hasNewEnquiry = false;
            ContentResolver contentResolver = context.getContentResolver();
            String selection = "member_id = ? and release_status = ?";
            String[] selectionArgs;
            switch (queryType) {
                case 0:
                    selection = "member_id = ? ";
                    selectionArgs = new String[]{Integer.toString(memberId)};
                    break;
                case 1:
                    selectionArgs = new String[]{Integer.toString(memberId), Integer.toString(1)};
                    break;
                case 2:
                    selectionArgs = new String[]{Integer.toString(memberId), Integer.toString(2)};
                    break;
                case 3:
                    selection = "member_id = ? and release_manner = ?";
                    selectionArgs = new String[]{Integer.toString(memberId), Integer.toString(2)};
                    break;
                default:
                    selectionArgs = null;
                    selection = "";
                    break;
            }
            int currentSessionCount = 0;
            // Read before the insert, newest release_time first, so it reflects only what was
            // stored earlier.
            Cursor refCursor = contentResolver.query(EnquiryDao.contentUri, null, selection, selectionArgs, "release_time DESC");
            try {
                if (sinceTime == null) {
                    final long anchorId;
                    {
                        // For a first page, the anchor is the newest stored release_time in the
                        // filtered set, or -1 when there is none.
                        anchorId = refCursor != null && refCursor.moveToFirst() ? refCursor.getLong(refCursor.getColumnIndex("release_time")) : -1;
                    }
                    long newestReleaseTime = -1;
                    for (Enquiry enquiry : enquiries) {
                        newestReleaseTime = enquiry.getReleaseTime() > newestReleaseTime ? enquiry.getReleaseTime() : newestReleaseTime;
                    }
                    // Example: with a stored newest of 500, a page whose newest is 600 gives true,
                    // while 500 gives false. An empty page leaves -1, which is never greater, so
                    // it gives false.
                    hasNewEnquiry = newestReleaseTime > anchorId;

                    // A first page clears the filtered rows so that the list holds only the fresh
                    // page after the insert.
                    contentResolver.delete(EnquiryDao.contentUri,
                            selection,
                            selectionArgs);
                } else if (refCursor != null) {
                    // A later page keeps the filtered row count from before the insert, so growth
                    // can be measured after it.
                    currentSessionCount = refCursor.getCount();
                }
            } finally {
                if (refCursor != null) {
                    refCursor.close();
                }
            }

            final ContentValues[] enquiryValues = new ContentValues[enquiries.size()];
            for (int i = 0; i < enquiries.size(); i++) {
                enquiryValues[i] = enquiries.get(i).toContentValues();
            }
            final int enquiryCount = contentResolver.bulkInsert(EnquiryDao.contentUri, enquiryValues);

            if (sinceTime != null) {
                hasNewEnquiry = enquiryCount > 0;
                Cursor cursor = contentResolver.query(EnquiryDao.contentUri, null, selection, selectionArgs, "release_time DESC");
                try {
                    if (cursor != null) {
                        // A later page is new only if bulkInsert reported rows and the filtered
                        // count grew. For example, 20 rows before and 30 after, with 10 inserted,
                        // gives true; if the count stays at 20, it gives false.
                        hasNewEnquiry = cursor.getCount() > currentSessionCount && hasNewEnquiry;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            return hasNewEnquiry;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            callback.onSuccess(BaseCallbackFragment.createArgs(success, enquiries != null && enquiries.size() > 0));
        }
    }

    /**
     * Saves one page of a user's published micro-services. A first page (null sinceTime) replaces
     * that user's stored rows. A later page is added on top.
     */
    public static final class SaveMicroServicesTask extends AsyncTask<Void, Void, Boolean> {
        public final Context context;
        public final ResultCallback callback;
        public final int userId;
        public final Long sinceTime;
        public final List<MicroService> microServices;

        public SaveMicroServicesTask(Context context, final ResultCallback callback, final int userId, final Long sinceTime, final List<MicroService> microServices) {
            this.context = context;
            this.callback = callback;
            this.userId = userId;
            this.sinceTime = sinceTime;
            this.microServices = microServices;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (microServices == null || microServices.isEmpty()) {
                return false;
            }
            // Each service is stamped with userId, so it matches the user_id filter used by the
            // read and delete below.
            for (MicroService microService : microServices) {
                microService.setUserId(userId);
            }

            boolean hasNewService = false;
            ContentResolver contentResolver = context.getContentResolver();
            if (sinceTime == null) {
                long localNewestMicroServiceTime = -1;
                String[] projection = {"release_time"};
                String selection = "user_id = ?";
                String[] selectionArgs = new String[]{Integer.toString(userId)};
                String order = "release_time DESC";
                Cursor cursor = context.getContentResolver().query(MicroServiceTable.contentUri, projection,
                        selection, selectionArgs, order);
                try {
                    localNewestMicroServiceTime = cursor != null && cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("release_time")) : -1;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // Starts from 0 and takes the largest release_time on the page. The list is
                // non-empty here because an empty one returned earlier.
                long newestMicroServiceTime = microServices != null && microServices.size() != 0 ? 0 : -1;
                if (newestMicroServiceTime != -1) {
                    for (MicroService microService : microServices) {
                        newestMicroServiceTime = microService.getReleaseTime() > newestMicroServiceTime ? microService.getReleaseTime() : newestMicroServiceTime;
                    }
                }
                // New when nothing was stored for this user, or when the page's newest is strictly
                // later than the stored newest. With a stored newest of 300, a page newest of 300
                // gives false and 301 gives true.
                hasNewService = (localNewestMicroServiceTime == -1 && newestMicroServiceTime != -1) ||
                        (localNewestMicroServiceTime != -1 && newestMicroServiceTime != -1 && newestMicroServiceTime > localNewestMicroServiceTime);

                // Runs after the stored newest has been read, so the comparison uses the old rows
                // before they are replaced.
                contentResolver.delete(MicroServiceTable.contentUri,
                        "user_id = ?",
                        new String[]{Integer.toString(userId)});
            } else {
                // A later page counts as new whenever it holds services, without comparing times.
                if (!microServices.isEmpty()) {
                    hasNewService = true;
                }
            }

            ContentValues[] microServiceValues = null;
            if (microServices != null) {
                microServiceValues = new ContentValues[microServices.size()];
                for (int i = 0; i < microServices.size(); i++) {
                    microServiceValues[i] = microServices.get(i).toContentValues();
                }
            }
            contentResolver.bulkInsert(MicroServiceTable.contentUri, microServiceValues);
            return hasNewService;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            callback.onSuccess(BaseCallbackFragment.createArgs(success, microServices != null && microServices.size() > 0));
        }
    }

}
