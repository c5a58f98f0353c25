/*
 * Handles a tap on the ad page: navigates on to main or login, finishes the activity, then stops
 * its countdown timer.
 */
package app.advertisement;

import android.view.View;

import com.mivovio.sixin.ui.splash.advertisementPage.AdPageActivity;

import java.util.Timer;

public final class AdPageClickListener implements View.OnClickListener {

  public final AdPageActivity activity;

  public AdPageClickListener(AdPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    int defaultValue = AdPageActivity.defaultValue;
    activity.goToMainOrLogin();
    activity.finish();

    final Timer countdownTimer = activity.countdownTimer;
    // The timer may be null, so it is cancelled only when one exists.
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
  }
}
