/*
 * Requests one page of the user's published micro services, turning the paging token back into a
 * release time before calling SixinApi.getPublishedService.
 */
package com.mivovio.sixin.ui.microservice;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;

public class MyServiceWorkerFragment extends BaseWorkerFragment {

    private static final String TAG = LogUtils.makeLogTag(MyServiceWorkerFragment.class);


    @Override
    public void fetchItems(String token) {
        Long lastItemReleaseTime = null;
        // A null token means the first page, so no release time is sent. A token that does not
        // parse, such as "abc", is logged and also leaves the release time null, so the request
        // goes out as if no token had been given.
        if (null != token) {
            try {
                lastItemReleaseTime = Long.parseLong(token);
            } catch (java.lang.NumberFormatException e) {
                Logg.e(TAG, "bad", e);
            }
        }
        SixinApi.getPublishedService(getContext(),
                makeCallback(token),
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                9,
                lastItemReleaseTime);
    }
}
