/*
 * Worker fragment that turns a paging token into a request for enquiries sent by the current user.
 * showMessage parses the token as a timestamp, converts it to seconds if needed, and calls
 * ApiUrls.fetchSentEnquiries with the user's id and sign key. Replies go to a ListRequestHandler
 * that keeps the original, unconverted token.
 */
package app.enquiry;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.sixin.util.DateFormats;

import com.mivovio.sixin.SixinApplication;

import java.util.concurrent.TimeUnit;

public class EnquiryDataLoader extends BaseCallbackFragment {

    @Override
    public final void showMessage(final String token) {
        Long untilIn;
        Context ctx;
        int memberId;
        String signKey;
        // An empty, null or non-numeric token gives a null bound, which is passed on as null.
        if (!TextUtils.isEmpty(token)) {
            try {
                untilIn = Long.parseLong(token);
            } catch (final NumberFormatException e) {
                untilIn = null;
            }
        } else {
            untilIn = null;
        }
        // Millisecond timestamps are sent as seconds
        if (untilIn != null) {
            final boolean inSeconds = DateFormats.isInSeconds(untilIn);
            if (!inSeconds) {
                // The conversion truncates: a millisecond value of 12345678 becomes 12345.
                untilIn = TimeUnit.SECONDS.convert(untilIn, TimeUnit.MILLISECONDS);
            }
        }
        ctx = this.getContext();
        ListRequestHandler handler = new ListRequestHandler(this, token);
        memberId = SixinApplication.instance.getUserId();
        signKey = SixinApplication.instance.getSignKey();
        ApiUrls.fetchSentEnquiries((ContextWrapper)ctx, handler, memberId, signKey, untilIn, 0);
    }
}
