/*
 * Stores a user returned to MoreGroupActivity in UserTable, then notifies UserTable's content URI
 * so loaders over it, such as the friend list, reload.
 */
package app.contact;

import app.db.UserTable;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.MoreGroupActivity;

import com.android.volley.Response;

public final class MoreGroupSuccessListener implements Response.Listener {
  public final MoreGroupActivity activity;

  public MoreGroupSuccessListener(MoreGroupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object o) {
    User u = (User) o;
    UserTable.getInstance().saveUser(u);
    activity.getContentResolver().notifyChange(UserTable.contentUri, null);
  }
}
