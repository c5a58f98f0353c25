/*
 * Handles the server's reply to an enquiry action for a user. A success result starts a
 * BlacklistTask for the enquiry id and the user's id, and EnquiryCallback later writes that task's
 * outcome to enquiryResult. A failure result is wrapped in an ApiException and posted at once.
 */
package app.viewmodel;

import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;

import app.contact2.BlacklistTask;
import app.data.Resource;
import app.sixin.util.ApiException;

import com.android.volley.Response;

public final class EnquiryActionHandler implements Response.Listener {

    public final int enquiryId;
    public final User user;
    public final UserViewModel viewModel;

    public EnquiryActionHandler(UserViewModel viewModel, int enquiryId, User user) {
        this.viewModel = viewModel;
        this.enquiryId = enquiryId;
        this.user = user;
    }

    @Override
    public final void onResponse(Object response) {
        ErrorMessage res = (ErrorMessage) response;
        if (res.isSuccess()) {
            new BlacklistTask(enquiryId, user.getId(), new EnquiryCallback(this)).execute();
        } else {
            viewModel.enquiryResult.setValue(Resource.error(new ApiException(res)));
        }
    }
}
