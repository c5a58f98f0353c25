package com.mivovio.sixin.ui.user;

import android.view.View;

import com.android.volley.Response;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;

/**
 * Handles the follow-group reply for one row of SearchUserActivity (missing from the first commit; written
 * from its caller, as FollowResultListener does for GroupContentActivity): on success the row's
 * follow button gives way to the followed label, on failure a toast says so.
 */
final class EnquiryApplySubmitter implements Response.Listener {

    final SearchUserActivity activity;
    final ContactAdapter.ContactViewHolder item;

    EnquiryApplySubmitter(SearchUserActivity activity, ContactAdapter.ContactViewHolder item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onResponse(Object response) {
        activity.hideProgress();
        if (((ErrorMessage) response).isSuccess()) {
            activity.showToast("成功添加关注");
            item.followedLabel.setVisibility(View.VISIBLE);
            item.followButton.setVisibility(View.GONE);
        } else {
            activity.showToast(activity.getString(R.string.fail_to_follow_group));
        }
    }
}
