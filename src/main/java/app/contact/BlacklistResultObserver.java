/*
 * Turns each status change of the blacklist request into a toast on the friend list fragment.
 * FriendListFragment registers it on the view model's enquiryResult. Loading and success toasts
 * name the user cast from field a. Failure shows the localized message of field b.
 */
package app.contact;

import androidx.lifecycle.Observer;

import app.data.Resource;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

public final class BlacklistResultObserver implements Observer {
  public final FriendListFragment fragment;

  public BlacklistResultObserver(FriendListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Object o) {
    Resource userResource = (Resource) o;
    // A null value shows nothing. The switch has no default, so any other status is ignored too.
    if (userResource == null) return;
    switch (userResource.c) {
      case LOADING:
        fragment.showToast(fragment.getString(R.string.enquiry_sending, ((User) userResource.a).getRemarksOrName()));
        break;

      case SUCCEED:
        fragment.showToast(fragment.getString(R.string.enquiry_succeed, ((User) userResource.a).getRemarksOrName()));
        break;

      case FAILED:
        fragment.showToast("拉黑失败: " + userResource.b.getLocalizedMessage());
        break;
    }
  }
}
