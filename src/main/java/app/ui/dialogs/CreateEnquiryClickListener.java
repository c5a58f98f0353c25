/*
 * Menu entry that first closes the MainActivity popup with its animation and then opens
 * CreateEnquiryActivity from the same activity, which serves as the Intent's context.
 */
package app.ui.dialogs;

import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;

/** @noinspection ALL*/
public final class CreateEnquiryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CreateEnquiryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity.hidePopupWithAnimation(activity);
        this.activity.startActivity(new Intent(activity, CreateEnquiryActivity.class));
    }
}
