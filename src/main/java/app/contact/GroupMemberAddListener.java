package app.contact;

import app.db.UserTable;
import app.policy.Logger;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.GroupContentActivity;

import z1.n_2;

/**
 * Saves each loaded member and counts it on the activity.
 */
public final class GroupMemberAddListener implements n_2.b_2 {
  public final GroupContentActivity activity;

  public GroupMemberAddListener(GroupContentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void b(Object o) {
    User u = (User) o;
    UserTable.getInstance().saveUser(u);
    // The pre-increment makes the log show the count including this member.
    Logger.log("groupContent", "" + ++activity.loadedCount);
  }
}
