/*
 * On a tap, builds an input dialog with a preset rejection title and prefilled text and asks the
 * second detail activity to show it under the reject tag.
 */
package app.enquiry;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailTwoActivity;
import enquiry.ui.InputDialogFragment;

public final class EnquiryTwoRejectClickListener implements View.OnClickListener {

    public final MyEnquiryDetailTwoActivity activity;


    public EnquiryTwoRejectClickListener(MyEnquiryDetailTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = "感谢您提供的信息，希望下次有机会合作！";
        InputDialogFragment dialog = InputDialogFragment.newInstance("谢绝后将收回您的订单资料", content);
        activity.showDialogFragment(dialog, "TAG_DIALOG_GET_REJECT_MESSAGE", true);
    }
}
