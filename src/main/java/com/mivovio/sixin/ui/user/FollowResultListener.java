/*
 * Handles the response to a follow request made from a ContactAdapter row. The response is cast to
 * ErrorMessage. On success the row's followed label replaces its follow button, then
 * GroupContentActivity.loadUserInfo runs with the row's group id and the activity reloads its
 * recommendations. On failure the progress is hidden and a failure toast is shown.
 */
package com.mivovio.sixin.ui.user;

import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;

import com.android.volley.Response;

public final class FollowResultListener implements Response.Listener {

    public final GroupContentActivity activity;
    public final ContactAdapter.ContactViewHolder item;

    public FollowResultListener(final GroupContentActivity activity,
                                final ContactAdapter.ContactViewHolder item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onResponse(final Object response) {
        final ErrorMessage result = (ErrorMessage) response;
        if (result.isSuccess()) {
            activity.hideProgress();
            activity.showToast("成功添加关注");
            item.followedLabel.setVisibility(View.VISIBLE);
            item.followButton.setVisibility(View.GONE);
            GroupContentActivity.loadUserInfo(this.activity, item.groupId);
            activity.loadRecommendations();
        } else {
            activity.hideProgress();
            activity.showToast(activity.getString(R.string.fail_to_follow_group));
        }
    }

}
