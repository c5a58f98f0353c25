package app.chat.handlers;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.groupchat.GroupActivity;

import z1.n_2;
import z1.r_2;

/**
 * For request failures, this hides the progress dialog and shows the generic server error text,
 * the same as a failed quit response.
 */
public final class GroupErrorCallback implements n_2.a_2 {

    public final GroupActivity activity;

    public GroupErrorCallback(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void f(r_2 error) {
        activity.hideProgressDialog();
        activity.showToast(activity.getString(R.string.server_error_text));
    }
}
