/*
 * Handles clicks on two kinds of workbench row, selected by type. Type 0 fetches contact info for
 * an enquiry's member by queuing a StringRequest on the shared Volley queue, and
 * UserResponseCallback receives the reply together with the fragment and enquiry. Any other type
 * routes a hint message's URL through DeepLinkRouter. In the hint branch target is the HintMessage
 * and payload the holder, which is the reverse of the enquiry branch, and callers must pass them
 * in that order.
 */
package workbench;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.db2.ApiUrls;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.ui.mivovio.model.HintMessage;
import app.deeplink.DeepLinkRouter;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;
import app.enquiry.processing.EmptyErrorCallback;
import app.enquiry.processing.PublishedEnquiryListFragment;
import app.enquiry.processing.UserResponseCallback;
import kotlin.jvm.internal.Intrinsics;

public final class HintOrEnquiryClickListener implements View.OnClickListener  {
    public final Object target;
    public final Object payload;
    public final int type;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                EnquiryViewHolder holder = (EnquiryViewHolder) this.target;
                Enquiry enquiry = (Enquiry) this.payload;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullParameter(enquiry, "$item");
                Fragment fragment = holder.fragment;
                int page = PublishedEnquiryListFragment.INITIAL_PAGE_INDEX;
                int memberId = enquiry.getMemberId();
                // The URL combines the signed-in user's id and sign key with the enquiry's member
                // id, so SixinApplication.instance must already be set when a row is tapped.
                String url = ApiUrls.contactInfoUrl(SixinApplication.instance.getUserId(), memberId, SixinApplication.instance.getSignKey());
                Logger.log("user.class:", "user.class:" + memberId);
                StringRequest request = new StringRequest(url, new UserResponseCallback(fragment, enquiry), new EmptyErrorCallback());
                // The request is only queued; onClick returns at once, and failures go to
                // EmptyErrorCallback.
                VolleyManager.getInstance().requestQueue.add(request);
                return;
            }
            default: {
                HintMessage hintMessage = (HintMessage) this.target;
                HintViewHolder holder = (HintViewHolder) this.payload;
                int type = HintViewHolder.TYPE_HINT;
                Intrinsics.checkNotNullParameter(hintMessage, "$hintMessage");
                Intrinsics.checkNotNullParameter(holder, "this$0");
                String url = hintMessage.getUrl();
                // A null or empty URL turns the click into a no-op, so hints without a link do
                // nothing when tapped.
                boolean isEmpty = (url == null || url.length() == 0);

                if (!isEmpty) {
                    DeepLinkRouter.routeUri(holder.fragment.requireContext(), hintMessage.getUrl());
                }
                return;
            }
        }

    }

    public HintOrEnquiryClickListener(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }
}
