/*
 * Any Volley error while loading groups shows the network-busy toast on GroupContentActivity. The
 * error itself is not inspected.
 */
package app.contact;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.GroupContentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class GroupLoadErrorListener implements Response.ErrorListener {
  public final GroupContentActivity activity;

  public GroupLoadErrorListener(GroupContentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.showToast(activity.getString(R.string.network_busy));
  }
}
