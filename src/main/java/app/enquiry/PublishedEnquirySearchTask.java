/*
 * Requests sent enquiries from the server for the application's user id, paging from a release
 * time carried in the token and passing 1 as the final argument.
 */
package app.enquiry;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.mivovio.sixin.SixinApplication;

import java.util.concurrent.TimeUnit;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.sixin.util.DateFormats;

public class PublishedEnquirySearchTask extends BaseCallbackFragment {

    @Override
    public final void showMessage(final String token) {
        // token is the release_time of the last listed enquiry
        Long sinceTime = null;

        if (!TextUtils.isEmpty(token)) {
            try {
                // A token that cannot be parsed is ignored and sent as a null time, the same as an
                // empty token.
                sinceTime = Long.parseLong(token);
            } catch (NumberFormatException e) {
            }
        }

        if (sinceTime != null && !DateFormats.isSeconds(sinceTime)) {
            // Values that DateFormats.isSeconds rejects are taken as milliseconds and truncated to
            // seconds, so 1500000000999 becomes 1500000000.
            sinceTime = TimeUnit.SECONDS.convert(sinceTime, TimeUnit.MILLISECONDS);
        }

        ApiUrls.fetchSentEnquiries((ContextWrapper) getContext(), new ListRequestHandler(this, token),
                SixinApplication.instance.getUserId(), SixinApplication.instance.getSignKey(),
                sinceTime, 1);
    }

}
