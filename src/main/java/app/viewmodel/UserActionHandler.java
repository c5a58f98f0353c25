/*
 * Handles the server's reply to a user action. On success it runs RemoveUsersTask for userId and
 * the user's id, and UserLoadCallback later posts that task's outcome to userResult. A failure
 * reply is wrapped in an ApiException and posted to userResult at once.
 */
package app.viewmodel;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;

import app.contact2.RemoveUsersTask;
import app.data.Resource;
import app.sixin.util.ApiException;

import com.android.volley.Response;

public final class UserActionHandler implements Response.Listener {

    public final int userId;
    public final User user;
    public final UserViewModel viewModel;

    public UserActionHandler(UserViewModel viewModel, int userId, User user) {
        this.viewModel = viewModel;
        this.userId = userId;
        this.user = user;
    }

    @Override
    public final void onResponse(Object response) {
        ErrorMessage res = (ErrorMessage) response;
        if (res.isSuccess()) {
            new RemoveUsersTask(userId, user.getId(), new UserLoadCallback(this)).execute();
        } else {
            viewModel.userResult.setValue(Resource.error(new ApiException(res)));
        }
    }
}
