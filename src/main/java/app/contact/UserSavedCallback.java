/*
 * Stores a user returned by a Volley request in the UserTable singleton, then notifies observers
 * of UserTable.contentUri.
 */
package app.contact;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.SearchUserActivity;

import app.db.UserTable;

import com.android.volley.Response;

public final class UserSavedCallback implements Response.Listener<User> {
    public final SearchUserActivity activity;

    public UserSavedCallback(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(User user) {
        UserTable userTable = UserTable.getInstance();
        userTable.saveUser(user);
        // Notifying only after the save lets observers that requery see the new row.
        activity.getContentResolver().notifyChange(
                UserTable.contentUri, null);
    }
}
