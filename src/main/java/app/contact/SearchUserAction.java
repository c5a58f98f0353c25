/*
 * Once the session store reports completion, asks the search activity's acceptWorker to add the
 * found user as a contact, passing the row index given at construction.
 */
package app.contact;

import com.mivovio.sixin.ui.user.SearchUserActivity;
import com.mivovio.sixin.webclient.model.UserWithExtras;

import app.db2.SessionStore;

public final class SearchUserAction implements SessionStore.Callback {
    public final SearchUserActivity activity;
    public final UserWithExtras user;
    public final int index;

    public SearchUserAction(SearchUserActivity activity,
            UserWithExtras user, int index) {
        this.activity = activity;
        this.user = user;
        this.index = index;
    }

    /**
     * userId and signKey are read from the activity when onDone runs, not when this object is
     * built.
     */
    @Override
    public final void onDone() {
        // The accept worker reports the row index back as its result.
        activity.acceptWorker.addContact(activity.userId,
                activity.signKey, user.getId(), index);
    }
}
