/*
 * When the reject view is tapped, creates an input dialog with a preset title and prefilled
 * message and has the detail activity show it under a fixed reject tag.
 */
package app.enquiry;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailActivity;
import enquiry.ui.InputDialogFragment;

public final class EnquiryRejectClickListener implements View.OnClickListener {

    public final MyEnquiryDetailActivity activity;


    public EnquiryRejectClickListener(MyEnquiryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = "感谢您提供的信息，希望下次有机会合作！";
        InputDialogFragment dialog = InputDialogFragment.newInstance("谢绝后将收回您的订单资料", content);
        activity.showDialogFragment(dialog, "TAG_DIALOG_GET_REJECT_MESSAGE", true);
    }
}
