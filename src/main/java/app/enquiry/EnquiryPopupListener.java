/*
 * Reacts to a chosen popup item on the enquiry details screen by item number. Some numbers open
 * web pages, authentication, the order schedule or the company info screen. Item 7 resumes the
 * application with the stored actionCode, and item 8 closes the dialog. Each branch that sets an
 * event name reports it to MobclickAgent once the action has run.
 */
package app.enquiry;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import app.db2.ApiUrls;
import com.mivovio.sixin.ui.enquiry.EnquiryDetailsActivity;
import com.mivovio.sixin.ui.user.MyCompanyInfoActivity;
import com.mivovio.sixin.ui.user.OrderScheduleActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.umeng.analytics.MobclickAgent;
import dialog.DialogParams;

public final class EnquiryPopupListener implements DialogParams.ItemClickListener {

    public final EnquiryDetailsActivity activity;
    /**
     * Forwarded as is to ContinueApply for item 7.
     */
    public final int actionCode;


    public EnquiryPopupListener(EnquiryDetailsActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    @Override
    public void onItemClick(int item, String url, DialogInterface dialog) {
        String eventId = null;
        // 1 and 3 are handled alike: the service base page plus the upgrade event.
        if (item == 1 || item == 3) {
            SimpleWebViewActivityTwo.start(activity, ApiUrls.serviceBaseUrl(), false);
            eventId = "CLICK_UPGRADE_IN_POPWIN";
        } else if (item == 2) {
            activity.gotoAuthentication();
            eventId = "CLICK_REAL_NAME_AUTH_IN_POPWIN";
        } else if (item == 4) {
            SimpleWebViewActivityTwo.start(activity, ApiUrls.companyRegisterUrl(), false);
            eventId = "CLICK_OPEN_COMPANIES_BOOTH_IN_POPWIN";
        } else if (item == 5) {
            Intent intent = new Intent(activity, OrderScheduleActivity.class);
            // Passes the activity's current enquiry id so the schedule screen opens for that
            // enquiry.
            intent.putExtra("EXTRA_ENQUIRY_ID", activity.mEnquiryId);
            activity.startActivity(intent);
            eventId = "CLICK_UPDATE_SCHEDULE_IN_POPWIN";
        } else if (item == 6) {
            Intent intent = new Intent(activity, MyCompanyInfoActivity.class);
            activity.startActivity(intent);
            eventId = "CLICK_MODIFY_ENTERPRISE_INFORMATION_IN_POPWIN";
        } else if (item == 7) {
            activity.ContinueApply(actionCode);
        } else if (item == 8) {
            dialog.dismiss();
        } else if (item == 9) {
            SimpleWebViewActivityTwo.start(activity, ApiUrls.serviceBaseUrl(), false);
            eventId = "CLICK_CYJ_UPGRADE_INPOPWIN";
        } else {
            if (!TextUtils.isEmpty(url)) {
                SimpleWebViewActivityTwo.start(activity, url, false);
            } else {
                activity.showMessage("版本过旧，无法执行该操作，请升级版本~");
                dialog.dismiss();
            }
        }
        // Null here means the branch was 7, 8 or the fallback, none of which is tracked.
        if (eventId != null) {
            MobclickAgent.onEvent(activity, eventId);
        }
    }

}
