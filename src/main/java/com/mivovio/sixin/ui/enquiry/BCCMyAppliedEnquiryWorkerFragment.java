/*
 * Calls SixinApi.getAppliedEnquiry for the signed-in user, passing the paging token as the last
 * apply id, or null when the token is empty.
 */
package com.mivovio.sixin.ui.enquiry;

import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;

public class BCCMyAppliedEnquiryWorkerFragment extends BaseWorkerFragment {


    @Override
    public void fetchItems(String token) {
        Integer lastEnquiryApplyId = null;
        if (!TextUtils.isEmpty(token)) {
            // A non-numeric token throws NumberFormatException, since nothing here catches it.
            lastEnquiryApplyId = Integer.parseInt(token);
        }
        SixinApi.getAppliedEnquiry(getContext(), makeCallback(token), SixinApplication.getInstance().getmUserId(), SixinApplication.getInstance().getSignKey(), lastEnquiryApplyId, 9, 2);
    }
}
