/*
 * Serves as the confirm listener of two picker screens by keeping the host as an Object and
 * branching on its type at click time. Each branch checks that its own screen has a selection
 * before sending.
 */
package zalmetia;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.publish.SelectFriendActivity;
import com.mivovio.sixin.ui.enquiry.publish.ShareToContactActivity;

/**
 * Confirm button of the contact pickers: sends to the checked contacts. Nothing happens while
 * none is checked.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    /**
     * Set only by the two constructors, so it always holds one of the two activity types, and the
     * else branch can cast it without a check.
     */
    public final Object host;

    public ConfirmClickListener(SelectFriendActivity activity) {
        this.host = activity;
    }

    public ConfirmClickListener(ShareToContactActivity activity) {
        this.host = activity;
    }

    @Override
    public final void onClick(View v) {
        if (host instanceof ShareToContactActivity) {
            ShareToContactActivity activity = (ShareToContactActivity) host;
            // The share screen keeps its own count of checked contacts, while the friend picker is
            // checked through its adapter's selected list.
            if (activity.selectedCount > 0) {
                activity.showPublishDialog(activity.adapter.selectedUsers);
            }
        } else {
            SelectFriendActivity activity = (SelectFriendActivity) host;
            // friendAdapter is a static field of SelectFriendActivity and is not read through this
            // activity instance.
            if (!SelectFriendActivity.friendAdapter.selectedUsers.isEmpty()) {
                activity.submitZalmeTia();
            }
        }
    }
}
