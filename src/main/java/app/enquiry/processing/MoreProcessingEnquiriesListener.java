/*
 * Click handler for the footer's more item. It opens the processing enquiries list activity with
 * false and the fragment's schedule start, end and publish-schedule flag, all read at click time.
 */
package app.enquiry.processing;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.searchenquiries.ProcessingEnquiriesListActivity;

public final class MoreProcessingEnquiriesListener implements View.OnClickListener {
    public final ProcessingEnquiriesFragment fragment;

    public MoreProcessingEnquiriesListener(ProcessingEnquiriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        ProcessingEnquiriesListActivity.start(fragment.getActivity(), false, fragment.scheduleStart, fragment.scheduleEnd, fragment.alsoPublishSchedule);
    }
}
