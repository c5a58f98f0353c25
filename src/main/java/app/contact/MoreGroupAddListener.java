/*
 * Callback that runs when the SessionStore step finishes. It then asks the activity's acceptTask
 * to add the extras user as a contact.
 */
package app.contact;

import app.db2.SessionStore;

import com.mivovio.sixin.ui.user.MoreGroupActivity;
import com.mivovio.sixin.webclient.model.UserWithExtras;

public final class MoreGroupAddListener implements SessionStore.Callback {
  public final UserWithExtras extras;
  /**
   * Fixed when the listener is created and passed unchanged to addContact.
   */
  public final int remarkIndex;
  public final MoreGroupActivity activity;

  public MoreGroupAddListener(MoreGroupActivity activity, UserWithExtras extras, int remarkIndex) {
    this.activity = activity;
    this.extras = extras;
    this.remarkIndex = remarkIndex;
  }

  @Override
  public void onDone() {
    // Argument order is user id, sign key, target id, remark index.
    activity.acceptTask.addContact(activity.userId, activity.signKey, extras.getId(), remarkIndex);
  }
}
