/*
 * Server-side fetcher for the chats of one micro service. newInstance stores the service id in the
 * arguments, and fetchItems reads it back on each fetch. The request to SixinApi is signed with
 * the current user's id and sign key, and the callback comes from makeCallback for the given
 * timestamp.
 */
package com.mivovio.sixin.ui.microservice;

import android.os.Bundle;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;

public class MicroServiceChatListWorkerFragment extends BaseWorkerFragment {
    private static final String EXTRA_SERVICE_ID = "EXTRA_SERVICE_ID";

    public static BaseWorkerFragment newInstance(int mServiceId) {
        BaseWorkerFragment fragment = new MicroServiceChatListWorkerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SERVICE_ID, mServiceId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void fetchItems(String timeStamp) {
        int serviceId = getArguments().getInt(EXTRA_SERVICE_ID);
        SixinApi.getSessionListByService(getContext(), makeCallback(timeStamp),
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                serviceId
        );
    }
}
