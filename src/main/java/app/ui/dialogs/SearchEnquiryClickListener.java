/*
 * Menu entry that opens SearchProcessingEnquiriesActivity, records the
 * ENTER_SEARCH_PROCESSING_ENQUIRY event with the Umeng MobclickAgent, and then hides the
 * MainActivity popup with its animation. Unlike the create-enquiry entry, it launches the activity
 * before hiding the popup.
 */
package app.ui.dialogs;

import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.enquiry.searchenquiries.SearchProcessingEnquiriesActivity;
import com.umeng.analytics.MobclickAgent;

/** @noinspection ALL*/
public final class SearchEnquiryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SearchEnquiryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, SearchProcessingEnquiriesActivity.class));
        MobclickAgent.onEvent(this.activity, "ENTER_SEARCH_PROCESSING_ENQUIRY");
        MainActivity.hidePopupWithAnimation(this.activity);
    }
}
