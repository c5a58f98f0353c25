/*
 * Handles a JSONObject Volley reply. The raw reply is toasted every time, and only an "error_code"
 * of "0" adds a success toast and reloads the user's information. A missing error_code throws
 * JSONException, which is printed.
 */
package app.contact;

import com.mivovio.sixin.ui.user.UserInformation;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class UpdateUserInfoSuccessListener implements Response.Listener
{
    public final UserInformation activity;
    
    public UpdateUserInfoSuccessListener(final UserInformation activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onResponse(final Object o) {
        final JSONObject data = (JSONObject)o;
        try {
            final String string = data.getString("error_code");
            this.activity.showToast(data.toString());
            if (string.equals("0")) {
                this.activity.showToast("修改成功");
                UserInformation.loadUserInfo(this.activity);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
