/*
 * Forwards a network error from a user-loading request to the SaveUsersController listener, after
 * clearing bidRadio as SaveUsersTask does on every completion.
 */
package app.contact2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SaveUsersErrorForwarder implements Response.ErrorListener {

    public final SaveUsersController controller;

    public SaveUsersErrorForwarder(SaveUsersController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        controller.bidRadio = false;
        controller.getListener().onTaskFailed(controller, error);
    }


}
