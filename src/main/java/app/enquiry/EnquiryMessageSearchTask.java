/*
 * Fetches from the server the chat sessions of one enquiry, using the enquiry id that
 * EnquiryChatListFragment puts in the arguments.
 */
package app.enquiry;

import android.content.ContextWrapper;
import android.os.Bundle;

import com.mivovio.sixin.SixinApplication;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;

public class EnquiryMessageSearchTask extends BaseCallbackFragment {

    @Override
    public final void showMessage(final String token) {
        Bundle arguments = getArguments();
        int enquiryId = arguments.getInt("EXTRA_ENQUIRY_ID");
        // The token goes only to the handler; it does not limit the request.
        ApiUrls.fetchEnquirySessions((ContextWrapper) getContext(), new ListRequestHandler(this, token),
                SixinApplication.instance.getUserId(), SixinApplication.instance.getSignKey(), enquiryId);
    }

}
