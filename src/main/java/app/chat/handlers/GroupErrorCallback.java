/*
 * Handles a failed network request from the group screen by hiding its progress indicator and
 * showing the server-error string as a toast.
 */
package app.chat.handlers;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.groupchat.GroupActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class GroupErrorCallback implements Response.ErrorListener {

    public final GroupActivity activity;

    public GroupErrorCallback(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.hideProgress();
        activity.showToast(activity.getString(R.string.server_error_text));
    }
}
