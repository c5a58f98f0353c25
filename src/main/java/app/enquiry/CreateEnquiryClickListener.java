/*
 * Starts CreateEnquiryActivity from the owning fragment's activity when the view it is attached to
 * is clicked.
 */
package app.enquiry;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;

public final class CreateEnquiryClickListener implements View.OnClickListener {

    public final PublishingEnquiryListFragment fragment;

    public CreateEnquiryClickListener(final PublishingEnquiryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The activity is looked up at click time, not when the listener is built.
        Context context = fragment.getActivity();
        context.startActivity(new Intent(context, CreateEnquiryActivity.class));
    }

}
