/*
 * A WebViewClient subtype that overrides nothing, keeping every default callback.
 */
package captcha;

import android.webkit.WebViewClient;

public final class CaptchaWebViewClient extends WebViewClient {
}
