/*
 * Finishes the enquiry flow begun by EnquiryActionHandler. A non-null exception from BlacklistTask
 * is posted to enquiryResult as an error; otherwise the handler's user is posted with status
 * SUCCEED.
 */
package app.viewmodel;

import app.contact2.BlacklistTask;

import app.data.Resource;
import app.data.ResourceStatus;

public final class EnquiryCallback implements BlacklistTask.BlacklistListener {

    public final EnquiryActionHandler handler;

    public EnquiryCallback(EnquiryActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(Exception exception) {
        if (exception != null) {
            handler.viewModel.enquiryResult.setValue(Resource.error(exception));
        } else {
            handler.viewModel.enquiryResult.setValue(new Resource<>(handler.user, null, ResourceStatus.SUCCEED));
        }
    }
}
