/*
 * Maps URIs coming from a web view to native actions and hands each result to the caller's
 * Callback. Only the single shared instance from getInstance is meant to be used. A "tel" URI
 * becomes a dial intent. For schemes accepted by SimpleWebViewFragmentTwo.isMivovioNativeScheme,
 * the URI's path picks an activity class, a contact-info broadcast-style intent or a toast. The
 * boolean result tells the caller whether the URI was consumed.
 */
package com.mivovio.sixin.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mivovio.sixin.ui.enquiry.searchenquiries.PublishedEnquiriesActivity;
import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingActivity;
import com.mivovio.sixin.utils.Logg;

public class DefaultWebViewToActivityResolver implements WebViewToActivityResolver {

    /**
     * Path values are compared against the lower-cased, slash-joined path segments, so they must
     * stay lower case to match.
     */
    public static final String PATH_MICRO_SERVICE = "micro_service";
    public static final String PATH_QUICK_ENQUIRY = "quick_enquiry";
    public static final String PATH_SHOW_CONTACT_INFO = "enquiry_contact_info";
    public static final String PATH_SPEED_DATING = "speed_dating";

    public static final String ACTION_SHOW_ENQUIRY_CONTACT_INFO = "ACTION_SHOW_ENQUIRY_CONTACT_INFO";
    public static final String KEY_CONTACT_INFO = "contact_info";
    public static final String KEY_FAIL_REASON = "fail_reason";

    private static DefaultWebViewToActivityResolver sDefaultWebViewToActivityResolver;

    /**
     * Lazily creates the shared resolver; synchronized so concurrent first calls cannot create two
     * instances.
     */
    public synchronized static DefaultWebViewToActivityResolver getInstance() {
        if (sDefaultWebViewToActivityResolver == null) {
            sDefaultWebViewToActivityResolver = new DefaultWebViewToActivityResolver();
        }
        return sDefaultWebViewToActivityResolver;
    }

    @Override
    public boolean resolveUri(Uri uri, Callback callback) {
        boolean result = false;
        String scheme = uri.getScheme();
        Logg.d("DefaultWebViewToActivit", scheme);
        // A dial intent only opens the dialer with the number filled in, so no call permission is
        // involved; the URI is passed through unchanged.
        if (scheme.equals("tel")) {
            callback.onResolveCallback(new Intent(Intent.ACTION_DIAL, uri));
            return true;
        }

        if (SimpleWebViewFragmentTwo.isMivovioNativeScheme(scheme)) {
            // Joins every path segment, so the value is the whole path rather than the host. For
            // example, segments ["quick_enquiry"] give "quick_enquiry", but ["a", "quick_enquiry"]
            // give "a/quick_enquiry", which matches no case.
            String host = TextUtils.join("/", uri.getPathSegments());
            Logg.d("DefaultWebViewToActivit", host);
            // Lower-casing lets "Speed_Dating" match PATH_SPEED_DATING; an unmatched path leaves
            // result false.
            switch (host.toLowerCase()) {
                case PATH_MICRO_SERVICE:
                    callback.onResolveCallback(FilterActivity.class);
                    result = true;
                    break;
                case PATH_QUICK_ENQUIRY:
                    callback.onResolveCallback(PublishedEnquiriesActivity.class);
                    result = true;
                    break;
                case PATH_SHOW_CONTACT_INFO:
                    // The URI counts as handled whether it ends in a toast or an intent.
                    result = true;
                    String contactInfo = uri.getQueryParameter(KEY_CONTACT_INFO);
                    String errorMessage = uri.getQueryParameter(KEY_FAIL_REASON);
                    // A non-empty fail_reason wins over contact_info: the reason is toasted and no
                    // intent is sent.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        callback.onResolveCallbackToast(errorMessage);
                    } else {
                        Intent intent = new Intent(ACTION_SHOW_ENQUIRY_CONTACT_INFO);
                        // contact_info may be absent, in which case the extra is null.
                        intent.putExtra(KEY_CONTACT_INFO, contactInfo);
                        callback.onResolveCallback(intent);
                    }
                    break;
                case PATH_SPEED_DATING:
                    callback.onResolveCallback(SpeedDatingActivity.class);
                    result = true;
                    break;
            }
        }

        return result;
    }
}
