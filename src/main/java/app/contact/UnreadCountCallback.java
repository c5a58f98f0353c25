package app.contact;

import android.view.View;

import com.mivovio.sixin.ui.user.UserProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Can only reveal the micro-service row; it never hides it.
 */
public final class UnreadCountCallback implements Response.Listener {
  public final UserProfileActivity profileActivity;

  public UnreadCountCallback(UserProfileActivity activity) {
    profileActivity = activity;
  }

  @Override
  public void onResponse(Object o) {
    JSONObject response = (JSONObject) o;
    try {
      int updateNum = response.getInt("num");
      // A zero or negative "num" leaves the row as it was.
      if (updateNum > 0) {
        profileActivity.microServiceLayout.setVisibility(View.VISIBLE);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
