/*
 * Passes a Volley network error from the agree-friend request straight to the ContactManager
 * listener's onTaskFailed. No other state is touched.
 */
package app.contact2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorForwarder implements Response.ErrorListener {

    public final ContactManager contactManager;

    public ErrorForwarder(ContactManager contactManager) {
        this.contactManager = contactManager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        contactManager.getListener().onTaskFailed(contactManager, error);
    }
}
