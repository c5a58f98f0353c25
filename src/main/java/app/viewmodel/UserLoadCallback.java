package app.viewmodel;

import app.contact2.RemoveUsersTask;

import result.Result;

/**
 * The success flag is not read: only a non-null exception counts as failure. Otherwise the
 * handler's user goes to userResult with code 2.
 */
public final class UserLoadCallback implements RemoveUsersTask.RemoveUsersListener {

    public final UserActionHandler handler;

    public UserLoadCallback(UserActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onComplete(boolean success, Exception exception) {
        if (exception != null) {
            handler.viewModel.userResult.j(Result.error(exception));
        } else {
            handler.viewModel.userResult.j(new Result<>(handler.user, null, 2));
        }
    }
}
