/*
 * Fetches the current user's micro-services one page at a time and hands each result to a list
 * handler bound to this fragment and to the paging token.
 */
package app.microservice;

import android.content.Context;
import android.content.ContextWrapper;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import app.policy.Logger;

import com.mivovio.sixin.SixinApplication;

public class MicroServiceChatFragment2 extends BaseCallbackFragment {

    @Override
    public void showMessage(String token) {
        Long releaseTime = null;
        // With a null token releaseTime stays null. A token that is not a number is logged and
        // also leaves it null, so the request still goes out, just without a release time.
        if (token != null) {
            try {
                releaseTime = Long.parseLong(token);
            } catch (NumberFormatException ne) {
                Logger.error("MyServiceWorkerFragment", "bad", ne);
            }
        }
        Context context = getContext();
        ListRequestHandler handler = new ListRequestHandler(this, token);
        int userId = SixinApplication.instance.getUserId();
        String signKey = SixinApplication.instance.getSignKey();
        ApiUrls.requestMyServices(userId, (ContextWrapper) context, handler, releaseTime, signKey);
    }
}
