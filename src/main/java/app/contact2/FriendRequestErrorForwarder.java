/*
 * Passes a network error from the friend-request call to the FriendRequestSender listener's
 * onTaskFailed unchanged.
 */
package app.contact2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FriendRequestErrorForwarder implements Response.ErrorListener {

    public final FriendRequestSender sender;

    public FriendRequestErrorForwarder(FriendRequestSender sender) {
        this.sender = sender;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        sender.getListener().onTaskFailed(sender, error);
    }
}
