/*
 * Handles the group list response for GroupContentActivity. It parses the JSON string, calls
 * GroupContentActivity.loadUserInfo with the _id of each entry in group_list, then notifies
 * UserTable's content URI so observers of it reload.
 */
package app.contact;

import app.db.UserTable;
import app.policy.Logger;

import com.mivovio.sixin.ui.user.GroupContentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class GroupListSuccessListener implements Response.Listener {
  public final GroupContentActivity activity;

  public GroupListSuccessListener(GroupContentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(Object o) {
    String jsonString = (String) o;
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      JSONArray array = jsonObject.getJSONArray("group_list");
      // A missing group_list or a bad _id throws JSONException, which is only printed. Entries
      // before the failing one have already been requested, and no change notification is sent.
      for (int i = 0; i < array.length(); i++) {
        Logger.log("groupContent", "" + array.getJSONObject(i).getInt("_id"));
        GroupContentActivity.loadUserInfo(activity, array.getJSONObject(i).getInt("_id"));
      }
      activity.getContentResolver().notifyChange(UserTable.contentUri, null);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
