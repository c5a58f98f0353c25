package app.viewmodel;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;

import app.contact2.RemoveUsersTask;
import result.Result;
import app.sixin.util.ApiException;

import z1.n_2;

/**
 * A successful server reply only starts RemoveUsersTask, and userResult gets its value later from
 * UserLoadCallback. A failed reply is wrapped in ApiException right away.
 */
public final class UserActionHandler implements n_2.b_2 {

    public final int userId;
    public final User user;
    public final UserViewModel viewModel;

    public UserActionHandler(UserViewModel viewModel, int userId, User user) {
        this.viewModel = viewModel;
        this.userId = userId;
        this.user = user;
    }

    @Override
    public final void b(Object response) {
        ErrorMessage res = (ErrorMessage) response;
        if (res.isSuccess()) {
            new RemoveUsersTask(userId, user.getId(), new UserLoadCallback(this)).execute();
        } else {
            viewModel.userResult.j(Result.error(new ApiException(res)));
        }
    }
}
