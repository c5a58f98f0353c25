/*
 * On a tap, builds an input dialog with a preset invitation title and prefilled text and has the
 * second detail activity show it under the invite tag.
 */
package app.enquiry;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailTwoActivity;
import enquiry.ui.InputDialogFragment;

public final class EnquiryTwoInviteClickListener implements View.OnClickListener {

    public final MyEnquiryDetailTwoActivity activity;


    public EnquiryTwoInviteClickListener(MyEnquiryDetailTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = "您好！我想进一步了解贵厂的情况，请尽快联系我。";
        InputDialogFragment dialog = InputDialogFragment.newInstance("回复申请，邀请工厂进一步洽谈", content);
        activity.showDialogFragment(dialog, "TAG_DIALOG_GET_INVITE_MESSAGE", true);
    }
}
