/*
 * Handles a network failure of the feedback request by hiding the activity's progress indicator
 * and showing the server-error toast, while the feedback screen stays open.
 */
package com.mivovio.sixin.ui.settings;

import com.mivovio.sixin.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FailureCallback implements Response.ErrorListener {

    public final FeedbackActivity.FeedbackListener callback;

    public FailureCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        FeedbackCallback activity = (FeedbackCallback) callback;
        activity.activity.hideProgress();
        activity.activity.showToast(activity.activity.getString(R.string.server_error));
    }

}
