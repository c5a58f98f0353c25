package app.contact;

import app.db2.SessionStore;

import com.mivovio.sixin.ui.user.MoreGroupActivity;
import com.mivovio.sixin.webclient.model.UserWithExtras;

/**
 * Sends the friend request once the session store finishes, using values captured at construction.
 */
public final class MoreGroupRemarkListener implements SessionStore.Callback {
  public final UserWithExtras extras;
  public final String remark;
  public final MoreGroupActivity activity;

  public MoreGroupRemarkListener(MoreGroupActivity activity, UserWithExtras extras, String remark) {
    this.activity = activity;
    this.extras = extras;
    this.remark = remark;
  }

  @Override
  public void onDone() {
    // The sign key comes before the user id here, the reverse of the accept task call.
    activity.applyTask.sendFriendRequest(activity.signKey, activity.userId, extras.getId(), remark);
  }
}
