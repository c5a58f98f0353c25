/*
 * Forwards a network-level failure of the blacklist request to the controller's listener. It
 * clears bidRadio first, matching the server-side failure path in BlacklistCallback, so both
 * failure routes leave the same state.
 */
package app.contact2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class BlacklistErrorForwarder implements Response.ErrorListener {

    public final BlacklistController controller;

    public BlacklistErrorForwarder(BlacklistController controller) {
        this.controller = controller;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        controller.bidRadio = false;
        controller.getListener().onTaskFailed(controller, error);
    }
}
