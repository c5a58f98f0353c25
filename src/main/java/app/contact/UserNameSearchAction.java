/*
 * Once the session store reports completion, sends a friend request for the found user through the
 * activity's applyWorker, along with the keyword given at construction.
 */
package app.contact;

import com.mivovio.sixin.ui.user.SearchUserActivity;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import app.db2.SessionStore;

public final class UserNameSearchAction implements SessionStore.Callback {

	public final SearchUserActivity activity;
	public final UserWithExtras extras;
	public final String keyword;

	public UserNameSearchAction(SearchUserActivity activity,
			UserWithExtras extras, String keyword) {
		this.activity = activity;
		this.extras = extras;
		this.keyword = keyword;
	}

	/**
	 * signKey and userId are read at callback time, so they reflect the activity's current values.
	 */
	@Override
	public final void onDone() {
		// This worker takes the sign key before the user id.
		activity.applyWorker.sendFriendRequest(activity.signKey,
				activity.userId, extras.getId(), keyword);
	}
}
