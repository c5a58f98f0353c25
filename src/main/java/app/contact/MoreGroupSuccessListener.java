package app.contact;

import app.db.UserTable;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.MoreGroupActivity;

import z1.n_2;

/**
 * Saves the returned user and signals UserTable's URI, so cursors on it reload.
 */
public final class MoreGroupSuccessListener implements n_2.b_2 {
  public final MoreGroupActivity activity;

  public MoreGroupSuccessListener(MoreGroupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void b(Object o) {
    User u = (User) o;
    UserTable.getInstance().saveUser(u);
    activity.getContentResolver().notifyChange(UserTable.contentUri, null);
  }
}
