/*
 * Click listener that only finishes the SplashActivity, skipping the navigation, stored flag and
 * SDK setup that PrivacyAgreeListener performs.
 */
package splash;

import android.view.View;

import com.mivovio.sixin.ui.splash.SplashActivity;

public final class PrivacyRejectListener implements View.OnClickListener {
  public final SplashActivity activity;

  public PrivacyRejectListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
