/*
 * Opens the service base URL in the in-app web view, started from the express enquiry activity,
 * whenever the bound view is tapped.
 */
package app.enquiry;

import android.view.View;

import app.db2.ApiUrls;
import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;

public final class ExpressWebLinkClickListener implements View.OnClickListener {

    public final EnquiryExpressActivity activity;

    public ExpressWebLinkClickListener(EnquiryExpressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SimpleWebViewActivityTwo.start(activity, ApiUrls.serviceBaseUrl(), false);
    }
}
