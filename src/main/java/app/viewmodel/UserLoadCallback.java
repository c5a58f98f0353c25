package app.viewmodel;

import app.contact2.RemoveUsersTask;

import app.data.Resource;
import app.data.ResourceStatus;

/**
 * The success flag is not read: only a non-null exception counts as failure. Otherwise the
 * handler's user goes to userResult as SUCCEED.
 */
public final class UserLoadCallback implements RemoveUsersTask.RemoveUsersListener {

    public final UserActionHandler handler;

    public UserLoadCallback(UserActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete(boolean success, Exception exception) {
        if (exception != null) {
            handler.viewModel.userResult.setValue(Resource.error(exception));
        } else {
            handler.viewModel.userResult.setValue(new Resource<>(handler.user, null, ResourceStatus.SUCCEED));
        }
    }
}
