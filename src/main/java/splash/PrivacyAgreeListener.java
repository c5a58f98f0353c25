/*
 * Click listener that moves the splash screen on and stores KEY_PRIVACY_AGREED as true in the
 * default preferences. It then initialises the UMConfigure SDK and registers the application with
 * the cloud push service.
 */
package splash;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import app.sixin.util.AccountHelper;
import com.mivovio.sixin.ui.splash.SplashActivity;
import com.umeng.commonsdk.UMConfigure;

public final class PrivacyAgreeListener implements View.OnClickListener {
  private static final String KEY_PRIVACY_AGREED = "KEY_PRIVACY_AGREED";

  public final SplashActivity activity;

  public PrivacyAgreeListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Navigation is requested first; the stored flag and SDK setup follow in the same click.
    activity.navigateNext();

    PreferenceManager.getDefaultSharedPreferences(activity)
        .edit()
        .putBoolean(KEY_PRIVACY_AGREED, true)
        .apply();

    UMConfigure.init(activity.getApplication(), "YOUR_UMENG_APP_KEY", "HUAWEI", UMConfigure.DEVICE_TYPE_PHONE, "");

    Application appContext = activity.getApplication();
    PushServiceFactory.getCloudPushService().register(appContext, new AccountHelper());
  }
}
