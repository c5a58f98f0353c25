package app.contact;

import com.mivovio.sixin.ui.user.UserMicroServiceActivity;

/**
 * Shows the end-of-list toast, then ends the refresh of the activity's service list.
 */
public final class NoMoreServicesRunnable implements Runnable {
  public final UserMicroServiceActivity activity;

  public NoMoreServicesRunnable(UserMicroServiceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.showToast("没有更多微服务了~");
    activity.serviceListView.onRefreshComplete();
  }
}
