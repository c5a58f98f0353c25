/*
 * Forwards a network error from the remove-friend request to the controller's listener. It clears
 * bidRadio first, as RemoveUsersCallback does when the server rejects the request.
 */
package app.contact2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class RemoveUsersErrorForwarder implements Response.ErrorListener {

    public final RemoveUsersController controller;

    public RemoveUsersErrorForwarder(RemoveUsersController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        controller.bidRadio = false;
        controller.getListener().onTaskFailed(controller, error);
    }
}
