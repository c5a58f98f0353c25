/*
 * Handles the server reply to a remove-friend request. On success it starts a RemoveUsersTask for
 * that one contact, which later reports through the controller's onComplete. On failure it clears
 * bidRadio and reports an ApiException to the controller's listener.
 */
package app.contact2;

import app.sixin.util.ApiException;
import com.mivovio.sixin.model.ErrorMessage;

import com.android.volley.Response;

public final class RemoveUsersCallback implements Response.Listener {

    public final RemoveUsersController controller;
    public final int userId;
    public final int contactId;

    public RemoveUsersCallback(RemoveUsersController controller, int userId, int contactId) {
        this.controller = controller;
        this.userId = userId;
        this.contactId = contactId;
    }

    @Override
    public final void onResponse(Object response) {
        final ErrorMessage errorMessage = (ErrorMessage) response;
        if (errorMessage.isSuccess()){
            // 删除好友成功,更新本地数据
            new RemoveUsersTask(userId, contactId, controller).execute();
        }else{
            // This matches the reset done in RemoveUsersController.onComplete, so bidRadio is
            // false however the removal ends.
            controller.bidRadio = false;
            controller.getListener().onTaskFailed(controller, new ApiException(errorMessage));
        }
    }
}
