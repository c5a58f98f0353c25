package app.contact;

import app.contact2.UserLoader;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.UserProfileActivity;

/**
 * Drives the profile screen's progress indicator and user display.
 */
public final class UserProfileLoadListener implements UserLoader.UserLoadListener {
  public final UserProfileActivity activity;

  public UserProfileLoadListener(UserProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
    activity.showProgress(activity.getString(R.string.loading_user_info));
  }

  @Override
  public void onFailure() {
    // Progress is dismissed before the failure toast.
    activity.dismissProgress();
    activity.showToast("获取用户信息失败");

    // Then passes loader id 1 and the activity to p0.a_2.
    p0.a_2.a(activity).d(1, activity);
  }

  @Override
  public void onLoaded(User user) {
    // The user is stored on the activity before showUserInfo runs.
    activity.user = user;
    activity.showUserInfo();
    activity.dismissProgress();
  }
}
