/*
 * Routes web view links to native actions through a WebViewNavigator. Tel links open the dialer,
 * and internal-scheme links are matched on their lowercased path, then mapped to a screen or an
 * intent. handle returns true only when it acted on the link, and false for any other scheme or an
 * unknown path.
 */
package com.mivovio.sixin.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.policy.Logger;
import com.mivovio.sixin.ui.enquiry.searchenquiries.PublishedEnquiriesActivity;
import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;

public final class DefaultWebViewUrlHandler implements WebViewUrlHandler {

    public static DefaultWebViewUrlHandler instance;

 
    @Override
    public boolean handle(final Uri uri, final WebViewNavigator navigator) {


        String scheme = uri.getScheme();
        Logger.log("DefaultWebViewToActivit",scheme);
        if (scheme.equals("tel")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            navigator.launchIntent(intent);
            return true;
        } else if (SimpleWebViewFragment.isInternalScheme(scheme)) {
            // The route key is the path segments joined by "/". Segments ["Quick_Enquiry"] give
            // "quick_enquiry" after lowercasing, while two segments such as ["a","b"] give "a/b"
            // and match no case.
            String host = TextUtils.join("/", uri.getPathSegments());
            Logger.log("DefaultWebViewToActivit",host);
            switch (host.toLowerCase()) {
                case "micro_service":
                    navigator.openActivity(FilterActivity.class);

                    break;
                case "quick_enquiry":

                    navigator.openActivity(PublishedEnquiriesActivity.class);

                    break;

                case "enquiry_contact_info":
                    String contactInfo = uri.getQueryParameter("contact_info");
                    String failReason = uri.getQueryParameter("fail_reason");

                    // A non-empty fail_reason takes priority: it is shown and contact_info is
                    // ignored.
                    if (!TextUtils.isEmpty(failReason)) {
                        navigator.showFailReason(failReason);
                        return true;
                    }
                    Intent intent = new Intent("ACTION_SHOW_ENQUIRY_CONTACT_INFO");
                    intent.putExtra("contact_info", contactInfo);
                    navigator.launchIntent(intent);
                    return true;
                default:
                    return  false;
            }




            return true;
        }
        return false;

    }


}
