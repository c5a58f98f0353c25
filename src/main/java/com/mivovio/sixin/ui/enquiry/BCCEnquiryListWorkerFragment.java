/*
 * Calls SixinApi.getSentEnquiry for the signed-in user and turns the paging token into a
 * before-time in seconds first.
 */
package com.mivovio.sixin.ui.enquiry;

import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

public class BCCEnquiryListWorkerFragment extends BaseWorkerFragment {
    @Override
    public void fetchItems(String token) {
        Long beforeTimeLong = null;
        // An empty or non-numeric token yields null, which is passed on as the before-time.
        if (!TextUtils.isEmpty(token)) {
            try {
                beforeTimeLong = Long.parseLong(token);
            } catch (NumberFormatException e) {
                beforeTimeLong = null;
            }
        }

        if (beforeTimeLong != null) {
            // Values that TimeUtils does not judge to be seconds are taken as milliseconds and
            // divided down with truncation, so 12345 becomes 12.
            if (!TimeUtils.isTimeInSeconds(beforeTimeLong)) {
                beforeTimeLong = TimeUnit.SECONDS.convert(beforeTimeLong, TimeUnit.MILLISECONDS);
            }
        }

        SixinApi.getSentEnquiry(getContext(), makeCallback(token), SixinApplication.getInstance().getmUserId(), SixinApplication.getInstance().getSignKey(), beforeTimeLong, 9, 3);
    }
}
