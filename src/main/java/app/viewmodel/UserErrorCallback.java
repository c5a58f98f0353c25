/*
 * Posts the network error of a failed user request to the view model's userResult as an error
 * resource.
 */
package app.viewmodel;

import app.data.Resource;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class UserErrorCallback implements Response.ErrorListener {

    public final UserViewModel viewModel;

    public UserErrorCallback(UserViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        viewModel.userResult.setValue(Resource.error(volleyError));
    }
}
