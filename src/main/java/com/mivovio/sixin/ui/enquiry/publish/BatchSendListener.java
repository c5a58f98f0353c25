/*
 * Tracks one batch of sends to several users, so a single instance is shared by every
 * ZalmeTiaSender.send call in the batch. Each start, success or failure replaces the activity's
 * progress text with a message naming that user. Each result also increments doneCount. When
 * doneCount reaches the size of list, the progress is hidden and the publish-or-not dialog is
 * shown.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import app.fragment.ConfirmDialogFragment;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.service.MessagePollingService2;

import java.util.ArrayList;
import java.util.List;

public class BatchSendListener implements ZalmeTiaSender.SendCallback {

    public int successCount;

    /**
     * Counts results of both kinds. For example, 3 users with 2 successes and 1 failure end the
     * batch when this reaches 3.
     */
    public int doneCount;

    public final SelectFriendActivity activity;

    /**
     * Only its size is read; the end-of-batch check compares doneCount against it, so it must have
     * one entry per send.
     */
    public final List list;

    public BatchSendListener(SelectFriendActivity activity, ArrayList list) {
        successCount = 0;
        doneCount = 0;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onSendStart(User user) {
        activity.showProgress(activity.getString(R.string.batch_sending_to, user.getName()), true);
    }

    @Override
    public void onSendSuccess(ZalmeTia zalmeTia, User user) {
        activity.showProgress(activity.getString(R.string.batch_sent_succeed, user.getName()), true);

        ++successCount;
        ++doneCount;

        // The test is equality rather than >=, so the dialog opens once, on the result that
        // completes the batch.
        if (doneCount == list.size()) {
            activity.hideProgress();

            MessagePollingService2.startSync(activity, false);

            final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                    null, activity.getString(R.string.publish_or_not_after_batch_sent),
                    null, null, true, true, null);
            activity.showDialogFragment(dialog, "TAG_DIALOG_PUBLISH_OR_NOT_AFTER_SENT", true);
        }
    }

    @Override
    public void onSendFailure(ZalmeTia zalmeTia, User user, Throwable throwable) {
        activity.showProgress(activity.getString(R.string.batch_sent_failed, user.getName()), true);
        Logger.error("SelectFriendActivity", "bad", throwable);

        ++doneCount;
        if (doneCount == list.size()) {
            activity.hideProgress();

            final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                    null, activity.getString(R.string.publish_or_not_after_batch_sent),
                    null, null, true, true, null);
            activity.showDialogFragment(dialog, "TAG_DIALOG_PUBLISH_OR_NOT_AFTER_SENT", true);
        }
    }
}
