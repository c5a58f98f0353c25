/*
 * When the invite view is tapped, builds an input dialog with a preset title and prefilled message
 * and asks the detail activity to show it under a fixed tag.
 */
package app.enquiry;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import enquiry.ui.InputDialogFragment;

public final class EnquiryInviteClickListener implements View.OnClickListener {

    public final MyEnquiryDetailActivity activity;


    public EnquiryInviteClickListener(MyEnquiryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = "您好！我想进一步了解贵厂的情况，请尽快联系我。";
        InputDialogFragment dialog = InputDialogFragment.newInstance("回复申请，邀请工厂进一步洽谈", content);
        activity.showDialogFragment(dialog, "TAG_DIALOG_GET_INVITE_MESSAGE", true);
    }
}
