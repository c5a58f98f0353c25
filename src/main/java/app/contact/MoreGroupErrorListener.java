package app.contact;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.MoreGroupActivity;

import z1.n_2;
import z1.r_2;

/**
 * Every error gives the same network-busy toast, whatever its cause.
 */
public final class MoreGroupErrorListener implements n_2.a_2 {
  public final MoreGroupActivity activity;

  public MoreGroupErrorListener(MoreGroupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void f(r_2 volleyError) {
    activity.showToast(activity.getString(R.string.network_busy));
  }
}
