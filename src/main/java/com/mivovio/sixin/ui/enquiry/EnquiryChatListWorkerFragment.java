/*
 * Fetches from the server the chat sessions of the enquiry whose id is stored in its arguments. It
 * signs the request with the current user's id and sign key from the application instance.
 */
package com.mivovio.sixin.ui.enquiry;

import android.os.Bundle;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;

public class EnquiryChatListWorkerFragment extends BaseWorkerFragment {

    private static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";

    public static EnquiryChatListWorkerFragment newInstance(int enquiryId) {

        EnquiryChatListWorkerFragment fragment = new EnquiryChatListWorkerFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetchItems(String refresh) {
        // The id is read on every fetch, so newInstance must have set the arguments. The refresh
        // flag only goes to makeCallback.
        int enquiryId = getArguments().getInt(EXTRA_ENQUIRY_ID);
        SixinApi.getSessionListByEnquiry(getContext(),
                makeCallback(refresh),
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                enquiryId);
    }
}
