/*
 * Shows toasts for the contact-removal flow that FriendListFragment starts. It shows a fixed
 * progress toast, a success toast naming the user cast from field a, or a failure toast with field
 * b's localized message.
 */
package app.contact;

import androidx.lifecycle.Observer;

import app.data.Resource;

import com.mivovio.sixin.model.User;

public final class DeleteContactObserver implements Observer {
  public final FriendListFragment fragment;

  public DeleteContactObserver(FriendListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Object o) {
    Resource userResource = (Resource) o;
    // A null value is skipped before the switch reads the status in field c.
    if (userResource == null) return;
    switch (userResource.c) {
      case LOADING:
        fragment.showToast("删除中");
        break;

      case SUCCEED:
        fragment.showToast("删除" + ((User) userResource.a).getRemarksOrName() + "成功");
        break;

      case FAILED:
        fragment.showToast("删除失败: " + userResource.b.getLocalizedMessage());
        break;
    }
  }
}
