package com.mivovio.sixin.ui.enquiry;

import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;

public class MyAppliedEnquiryWorkerFragment extends BaseWorkerFragment {
    @Override
    public void fetchItems(String token) {
        Integer lastId = null;
        if (!TextUtils.isEmpty(token)) {
            lastId = Integer.parseInt(token);
        }
        SixinApi.getAppliedEnquiry(getContext(), makeCallback(token),
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                lastId, 9, 1);
    }
}
