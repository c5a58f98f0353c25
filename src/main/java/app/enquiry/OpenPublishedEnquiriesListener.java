/*
 * When the bound view is tapped, starts the published enquiries screen from the fragment's host
 * activity.
 */
package app.enquiry;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mivovio.sixin.ui.enquiry.searchenquiries.PublishedEnquiriesActivity;

public final class OpenPublishedEnquiriesListener implements View.OnClickListener {

    public final MyAppliedEnquiriesFragment fragment;


    public OpenPublishedEnquiriesListener(MyAppliedEnquiriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity() returns null while the fragment is detached, so the click must arrive
        // while it is attached.
        Context context = fragment.getActivity();
        Intent intent = new Intent(context, PublishedEnquiriesActivity.class);
        context.startActivity(intent);
    }
}
