package com.mivovio.sixin.ui.user;

import android.view.View;

import com.mivovio.sixin.R;
import com.mivovio.sixin.webclient.model.SearchUserResponse;

/**
 * Shows the answer to one search of SearchUserActivity (missing from the first commit; written
 * from its caller): users and groups go to their lists with their headers and "more" links, and a
 * search that finds nothing says so in the empty view. Answers to an older search are dropped.
 */
final class SearchResultHandler implements UserSearchClient.SearchCallback {

    final SearchUserActivity activity;
    final String keyword;

    SearchResultHandler(SearchUserActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(long id, SearchUserResponse response) {
        if (id != activity.searchRequestId) {
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.userAdapter.addAll(response.getContactList());
        activity.groupAdapter.setData(response.getGroupList());

        boolean hasUsers = activity.userAdapter.getCount() > 0;
        boolean hasGroups = activity.groupAdapter.getCount() > 0;
        activity.userHeader.setVisibility(hasUsers ? View.VISIBLE : View.GONE);
        activity.moreUsersLink.setVisibility(hasUsers ? View.VISIBLE : View.GONE);
        activity.groupHeader.setVisibility(hasGroups ? View.VISIBLE : View.GONE);
        activity.moreGroupsLink.setVisibility(hasGroups ? View.VISIBLE : View.GONE);
        activity.moreHeader.setVisibility(hasUsers || hasGroups ? View.VISIBLE : View.GONE);
        // An empty keyword sends no search, so there is nothing to report for it.
        if (!hasUsers && !hasGroups && keyword != null && keyword.length() > 0) {
            activity.emptyView.setText(activity.getString(R.string.empty_search_user_hint, keyword));
        }
    }

    @Override
    public void onError(long id, String errorMessage, Throwable t) {
        if (id != activity.searchRequestId) {
            return;
        }
        activity.progressBar.setVisibility(View.GONE);
        activity.emptyView.setText(errorMessage);
    }
}
