package app.contact;

import androidx.loader.app.LoaderManager;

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
    activity.hideProgress();
    activity.showToast("获取用户信息失败");

    // Then starts loader id 1, the local user row, with the activity as callbacks.
    LoaderManager.getInstance(activity).initLoader(1, null, activity);
  }

  @Override
  public void onLoaded(User user) {
    // The user is stored on the activity before bindUser runs.
    activity.user = user;
    activity.bindUser();
    activity.hideProgress();
  }
}
