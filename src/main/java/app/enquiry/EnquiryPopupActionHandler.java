/*
 * Handles taps on the items of a popup dialog from the enquiry details screen. onItemClick turns
 * the item number into one action: opening a web page, starting authentication, opening the order
 * schedule or company info screen, continuing the application, or dismissing the dialog. After the
 * action, branches that set an event id report it to MobclickAgent analytics.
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

public final class EnquiryPopupActionHandler implements DialogParams.ItemClickListener {

    public final EnquiryDetailsActivity activity;
    /**
     * Handed unchanged to ContinueApply when item 7 is chosen.
     */
    public final int actionCode;


    public EnquiryPopupActionHandler(EnquiryDetailsActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    @Override
    public void onItemClick(int item, String url, DialogInterface dialog) {
        String eventId = null;
        // Items 1 and 3 open the same service page and log the same event.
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
            // The schedule screen gets the enquiry id currently held by the details activity.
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
        // Items 7 and 8 and the fallback branch leave eventId null, so they send no analytics
        // event.
        if (eventId != null) {
            MobclickAgent.onEvent(activity, eventId);
        }
    }

}
