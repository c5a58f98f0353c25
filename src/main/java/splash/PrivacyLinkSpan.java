/*
 * Clickable text span that opens its URL in SimpleWebViewActivityTwo from the splash activity and
 * draws as coloured text without an underline.
 */
package splash;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mivovio.sixin.ui.splash.SplashActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

public final class PrivacyLinkSpan extends ClickableSpan {
  public final SplashActivity activity;
  public final String url;

  public PrivacyLinkSpan(SplashActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public final void onClick(View widget) {
    SimpleWebViewActivityTwo.start(activity, url, false);
  }

  @Override
  public final void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    // Keeps the default link styling from super, then removes the underline and applies the given
    // colour resource id through the activity.
    ds.setUnderlineText(false);
    ds.setColor(activity.getColor(2131099692));
  }
}
