/*
 * Handles the server reply to a blacklist request. A successful ErrorMessage starts a
 * BlacklistTask that rewrites the contact locally and later reports back through the controller. A
 * failed one clears the controller's bidRadio flag and reports an ApiException to the controller's
 * listener.
 */
package app.contact2;

import app.sixin.util.ApiException;
import com.mivovio.sixin.model.ErrorMessage;

import com.android.volley.Response;

public final class BlacklistCallback implements Response.Listener {

    public final BlacklistController controller;
    public final int userId;
    public final int contactId;

    public BlacklistCallback(BlacklistController controller, int userId, int contactId) {
        this.controller = controller;
        this.userId = userId;
        this.contactId = contactId;
    }


    @Override
    public final void onResponse(Object response) {
        final ErrorMessage errorMessage = (ErrorMessage) response;
        if (errorMessage.isSuccess()) {
            // 拉黑成功，更新本地数据
            new BlacklistTask(userId, contactId, controller).execute();
        } else {
            // This resets bidRadio just as BlacklistController.onResult does, so every way the
            // blacklist flow can end leaves the flag false.
            controller.bidRadio = false;
            controller.getListener().onTaskFailed(controller, new ApiException(errorMessage));
        }
    }
}
