/*
 * Handles the server's reply to a feedback submission, reaching FeedbackActivity through the
 * FeedbackCallback it was built with.
 */
package com.mivovio.sixin.ui.settings;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;

import app.sixin.util.ApiException;
import com.android.volley.Response;

public final class ErrorResponseCallback implements Response.Listener {

    public final FeedbackActivity.FeedbackListener callback;

    public ErrorResponseCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object result) {
        ErrorMessage error = (ErrorMessage) result;
        if (error.isSuccess()) {
            // The stored listener is cast back to FeedbackCallback, the only type the constructor
            // accepts, to reach the activity.
            FeedbackCallback activity = (FeedbackCallback) callback;
            activity.activity.hideProgress();
            activity.activity.showToast(activity.activity.getString(R.string.send_success));
            // Only a successful reply closes the feedback screen; a failed one leaves it open
            // after the error toast.
            activity.activity.finish();
        } else {
            new ApiException(error);
            FeedbackCallback activity = (FeedbackCallback) callback;
            activity.activity.hideProgress();
            activity.activity.showToast(activity.activity.getString(R.string.server_error));
        }
    }

}
