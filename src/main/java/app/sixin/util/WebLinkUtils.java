package app.sixin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mivovio.sixin.R;

/**
 * Links from web pages (missing from the first commit; written from its callers and the older
 * version's com.mivovio.sixin.utils.WebViewHelper, which did the same work).
 */
public final class WebLinkUtils {

    /** The query parameter of an http(s) link, or null (no link, other scheme, bad link). */
    public static String getQueryParam(String url, String key) {
        if (url == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme != null && scheme.toLowerCase().startsWith("http")) {
                return uri.getQueryParameter(key);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Opens the link in the phone's browser; a link without a scheme gets https://. */
    public static void openLink(Activity activity, String link) {
        String url = !link.startsWith("https://") && !link.startsWith("http://") ? "https://" + link : link;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastHelper.getInstance().show(activity, activity.getString(R.string.toast_browser_not_found));
        } else {
            activity.startActivity(intent);
        }
    }
}
