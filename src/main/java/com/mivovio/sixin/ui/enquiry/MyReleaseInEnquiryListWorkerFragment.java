package com.mivovio.sixin.ui.enquiry;

import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.utils.TimeUtils;

import java.util.concurrent.TimeUnit;

public class MyReleaseInEnquiryListWorkerFragment extends BaseWorkerFragment {

    @Override
    public void fetchItems(final String token) {

        Long time = null;

        if (!TextUtils.isEmpty(token)) {
            Long temp = null;
            try {
                temp = Long.parseLong(token);
            } catch (NumberFormatException e) {

            }
            if (temp != null) {
                if (TimeUtils.isTimeInSeconds(temp)) {

                    time = temp;
                } else {
                    //单位为毫秒，转换为秒
                    time = TimeUnit.SECONDS.convert(temp, TimeUnit.MILLISECONDS);
                }
            }
        }

        SixinApi.getSentEnquiry(getContext(), makeCallback(token),
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                time, 9, 1);

    }
}
