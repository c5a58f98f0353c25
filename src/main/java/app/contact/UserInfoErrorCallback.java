package app.contact;

import com.mivovio.sixin.ui.user.UserInformation;

import network.RequestError;
import network.ResponseCallbacks;

/**
 * Shows one fixed message for any failure to load user info, whatever the error.
 */
public final class UserInfoErrorCallback implements
		ResponseCallbacks.ErrorListener {

	public final UserInformation activity;

	public UserInfoErrorCallback(UserInformation activity) {
		this.activity = activity;
	}

	@Override
	public final void onErrorResponse(RequestError volleyError) {
		activity.showToast("获取信息失败");
	}
}
