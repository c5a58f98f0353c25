/*
 * Click handler for the view all button. It opens the processing enquiries list activity with the
 * same arguments as the footer's more item, read from the fragment when clicked.
 */
package app.enquiry.processing;

import android.view.View;

import com.mivovio.sixin.ui.enquiry.searchenquiries.ProcessingEnquiriesListActivity;

public final class OpenProcessingEnquiriesListener implements View.OnClickListener {
    public final ProcessingEnquiriesFragment fragment;

    public OpenProcessingEnquiriesListener(ProcessingEnquiriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        ProcessingEnquiriesListActivity.start(fragment.getActivity(), false, fragment.scheduleStart, fragment.scheduleEnd, fragment.alsoPublishSchedule);
    }
}
