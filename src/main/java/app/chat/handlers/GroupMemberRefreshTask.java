package app.chat.handlers;

import com.mivovio.sixin.ui.groupchat.GroupMemberActivity;

/**
 * Calls onRefreshComplete() on the member list's refresh view, then shows a plain "completed" toast.
 */
public final class GroupMemberRefreshTask implements Runnable {

    public final GroupMemberActivity activity;

    public GroupMemberRefreshTask(GroupMemberActivity activity) {
        this.activity =  activity;
    }

    @Override
    public final void run() {
        activity.refreshListView.onRefreshComplete();
        activity.showToast("completed");
    }
}
