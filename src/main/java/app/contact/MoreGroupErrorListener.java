/*
 * Shows MoreGroupActivity's network-busy toast for any Volley error, ignoring its details.
 */
package app.contact;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.user.MoreGroupActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class MoreGroupErrorListener implements Response.ErrorListener {
  public final MoreGroupActivity activity;

  public MoreGroupErrorListener(MoreGroupActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onErrorResponse(VolleyError volleyError) {
    activity.showToast(activity.getString(R.string.network_busy));
  }
}
