/*
 * Click handler that starts CreateEnquiryActivity from the activity hosting the given
 * EnquiryListFragment, using startActivity, so no result comes back to the fragment.
 */
package app.enquiry;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;

public final class CreateEnquiryClickListener2 implements View.OnClickListener {
    public final EnquiryListFragment fragment;

    public CreateEnquiryClickListener2(EnquiryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.fragment.getActivity();
        int RESULT_NONE = CreateEnquiryActivity.RESULT_NONE;
        context.startActivity(new Intent(context, CreateEnquiryActivity.class));
    }
}
