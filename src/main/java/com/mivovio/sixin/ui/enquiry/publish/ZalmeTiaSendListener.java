/*
 * Handles the progress and outcome of sending to one user from ZalmeTiaOneToOneActivity, as the
 * callback given to ZalmeTiaSender.send. Start shows a progress message naming the recipient.
 * Success hides it and starts a message sync, while failure hides it, shows a toast and logs the
 * error. Both results then branch on the recipient's id.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.service.MessagePollingService2;

/**
 * Callbacks for a single send from ZalmeTiaOneToOneActivity. Each outcome either offers the
 * publish-or-not dialog or finishes the activity.
 */
public class ZalmeTiaSendListener implements ZalmeTiaSender.SendCallback {

    public final ZalmeTiaOneToOneActivity activity;

    public ZalmeTiaSendListener(ZalmeTiaOneToOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendStart(User user) {
        Logger.debug("ZalmeTiaOneToOneActivity", "onSendStart");
        activity.showProgress(activity.getString(R.string.sending_quick_enquiry_to, user.getName()), true);
    }

    @Override
    public void onSendSuccess(ZalmeTia zalmeTia, User user) {
        Logger.debug("ZalmeTiaOneToOneActivity", "onSendFinish");
        activity.showProgress(activity.getString(R.string.quick_enquiry_sent), true);
        // The success text is set and then hidden right away.
        activity.hideProgress();
        MessagePollingService2.startSync(activity, false);
        // Only ids above 0 get the dialog, so a recipient with id 0 ends the activity. The flag is
        // true here and false in onSendFailure, matching the outcome.
        if (user.getId() > 0) {
            ZalmeTiaOneToOneActivity.showPublishOrNotDialog(activity, true, zalmeTia);
        } else {
            Logger.debug("ZalmeTiaOneToOneActivity", "not normal user, finish activity");
            activity.finish();
        }
    }

    @Override
    public void onSendFailure(ZalmeTia zalmeTia, User user, Throwable error) {
        activity.hideProgress();
        activity.showToast(activity.getString(R.string.send_quick_enquiry_failed));
        Logger.error("ZalmeTiaOneToOneActivity", "bad", error);

        // Uses the same id rule as onSendSuccess, passing false for the failed send.
        if (user.getId() > 0) {
            ZalmeTiaOneToOneActivity.showPublishOrNotDialog(activity, false, zalmeTia);
        } else {
            activity.finish();
        }
    }
}
