/*
 * Fetches one page of the current user's sent enquiries from the server. It passes the user id and
 * sign key, and uses the release time in the paging token as the page position.
 */
package com.mivovio.sixin.ui.enquiry;

import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

public class MyStopedEnquiryListWorkerFragment extends BaseWorkerFragment {
    @Override
    public void fetchItems(String token) {
        Long dateToken = null;
        // An empty, missing or non-numeric token leaves dateToken null, and that null is passed on
        // to the API call.
        if (!TextUtils.isEmpty(token)) {
            try {
                dateToken = Long.parseLong(token);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }

        // Tokens given in milliseconds are sent as seconds
        if (dateToken != null && !TimeUtils.isTimeInSeconds(dateToken)) {
            // For example, 1500000000123 ms converts to 1500000000 s, because TimeUnit drops the
            // remainder.
            dateToken = TimeUnit.SECONDS.convert(dateToken, TimeUnit.MILLISECONDS);
        }

        SixinApi.getSentEnquiry(getContext(), makeCallback(token),
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                dateToken,
                9, 2);
    }
}
