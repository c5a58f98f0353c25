/*
 * Turns the server-time response into a signed page load. The time is parsed and combined with the
 * user id into a token, using two MD5 rounds and the fragment's signing key.
 * CommonUtils.setAuthParams adds the auth parameters to url, and the result is loaded into the
 * fragment's web view. A response that is not a number is shown as an error and nothing loads.
 */
package app.fragment;

import com.android.volley.Response;
import com.mivovio.sixin.SixinApplication;

import app.sixin.util.CommonUtils;
import crypto.HashHelper;

/**
 * Gets the server time and loads the fragment's page with the user's auth parameters (uid, time
 * and the token signed from both with the fragment's signing key), as the web pages expect.
 */
public final class UrlFetchSuccessListener implements Response.Listener<String> {
    public final EnquiryWebViewFragment fragment;
    public final String url;

    public UrlFetchSuccessListener(EnquiryWebViewFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final void onResponse(String response) {
        long time;
        try {
            // trim drops surrounding whitespace such as a trailing newline.
            time = Long.parseLong(response.trim());
        } catch (NumberFormatException e) {
            fragment.showError(e);
            return;
        }
        long uid = SixinApplication.instance.getUserId();
        // Combined bitwise, e.g. uid 5 and time 8 give 13.
        String id = Long.toString(uid | time);
        // Inside out: the middle 16 hex characters of id's MD5 (indices 8 to 23) go through
        // takeAlternateChars with true. signingKey is appended, the result is hashed again and
        // passed through takeAlternateChars with false.
        String token = EnquiryWebViewFragment.takeAlternateChars(fragment, false,
                HashHelper.md5(EnquiryWebViewFragment.takeAlternateChars(fragment, true,
                        HashHelper.md5(id).substring(8, 24)) + fragment.signingKey));
        String signedUrl = CommonUtils.setAuthParams(url, uid, time, token);
        // The view may be gone once the response arrives.
        if (fragment.webView == null) {
            return;
        }
        // Schemes are matched case-insensitively; anything else is loaded as inline HTML.
        if (signedUrl != null && (signedUrl.toLowerCase().startsWith("http://")
                || signedUrl.toLowerCase().startsWith("file://")
                || signedUrl.toLowerCase().startsWith("https://"))) {
            fragment.webView.loadUrl(signedUrl);
        } else {
            fragment.webView.loadData(signedUrl, "text/html", "utf-8");
        }
    }
}
