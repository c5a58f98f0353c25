/*
 * Saves each user returned for a group member into UserTable. It then logs the activity's
 * loadedCount, incremented before logging, so the first save logs 1.
 */
package app.contact;

import app.db.UserTable;
import app.policy.Logger;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.GroupContentActivity;

import com.android.volley.Response;

public final class GroupMemberAddListener implements Response.Listener {
  public final GroupContentActivity activity;

  public GroupMemberAddListener(GroupContentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object o) {
    User u = (User) o;
    UserTable.getInstance().saveUser(u);
    Logger.log("groupContent", "" + ++activity.loadedCount);
  }
}
