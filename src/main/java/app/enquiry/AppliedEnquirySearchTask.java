/*
 * Requests applied enquiries from the server for the user id and sign key held by
 * SixinApplication, paging from an apply id carried in the token and passing 2 as the final
 * argument.
 */
package app.enquiry;

import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;

public class AppliedEnquirySearchTask extends BaseCallbackFragment {

    @Override
    public final void showMessage(final String token) {
        // token is the id of the last listed apply
        Integer appliedEnquirytId = null;

        if (!TextUtils.isEmpty(token)) {
            // A null or empty token sends a null id, while a non-numeric token throws
            // NumberFormatException out of this method.
            appliedEnquirytId = Integer.parseInt(token);
        }

        getContext();
        ApiUrls.fetchAppliedEnquiries(new ListRequestHandler(this, token),
                SixinApplication.instance.getUserId(), SixinApplication.instance.getSignKey(),
                appliedEnquirytId, 2);
    }

}
