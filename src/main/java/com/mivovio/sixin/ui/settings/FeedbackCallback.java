/*
 * Holds the FeedbackActivity so the feedback request callbacks can reach its progress, toast and
 * finish methods.
 */
package com.mivovio.sixin.ui.settings;

public final class FeedbackCallback implements FeedbackActivity.FeedbackListener {
    public final FeedbackActivity activity;

    public FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

}
