package app.contact;

import android.view.View;

import com.mivovio.sixin.ui.user.UserProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

import z1.n_2;

/**
 * Can only reveal the count badge; it never hides it.
 */
public final class UnreadCountCallback implements n_2.b_2 {
  public final UserProfileActivity profileActivity;

  public UnreadCountCallback(UserProfileActivity activity) {
    profileActivity = activity;
  }

  @Override
  public void b(Object o) {
    JSONObject response = (JSONObject) o;
    try {
      int updateNum = response.getInt("num");
      // A zero or negative "num" leaves the badge as it was.
      if (updateNum > 0) {
        profileActivity.countBadge.setVisibility(View.VISIBLE);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
