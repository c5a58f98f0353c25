package app.viewmodel;

import app.contact2.BlacklistTask;

import result.Result;

/**
 * On error, passes the exception to enquiryResult. Otherwise it passes the handler's user with
 * code 2.
 */
public final class EnquiryCallback implements BlacklistTask.BlacklistListener {

    public final EnquiryActionHandler handler;

    public EnquiryCallback(EnquiryActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(Exception exception) {
        if (exception != null) {
            handler.viewModel.enquiryResult.j(Result.error(exception));
        } else {
            handler.viewModel.enquiryResult.j(new Result<>(handler.user, null, 2));
        }
    }
}
