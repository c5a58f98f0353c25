package app.viewmodel;

import result.Result;

import z1.n_2;
import z1.r_2;

/**
 * Request failures go straight to userResult as an error Result, with no retry.
 */
public final class UserErrorCallback implements n_2.a_2 {

    public final UserViewModel viewModel;

    public UserErrorCallback(UserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void f(r_2 volleyError) {
        viewModel.userResult.j(Result.error(volleyError));
    }
}
