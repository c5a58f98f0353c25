/*
 * Turns any failed user-information request into a fixed toast on the UserInformation screen,
 * without inspecting the Volley error.
 */
package app.contact;

import com.mivovio.sixin.ui.user.UserInformation;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class UserInfoErrorCallback implements
		Response.ErrorListener {

	public final UserInformation activity;

	public UserInfoErrorCallback(UserInformation activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		activity.showToast("获取信息失败");
	}
}
