/*
 * Lists the intentions the current user has sent, newest first, with infinite scrolling and an
 * empty-state view linking to FilterActivity. The loader queries IntentionTable for rows whose
 * sender is the main user and joins micro service columns with a summed provider_count. Rows are
 * rendered by MySentIntentionsAdapter, and server paging runs in MySentIntentionsWorkerFragment
 * using the last row's intention_id as the token. When loader 1 finishes, provider_count is
 * totalled and pushed to the hosting TabsActivity's badge for this tab. Clicking a row builds a
 * session id and opens MicroServiceDetailActivity.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.IntentionTable;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragment;
import com.mivovio.sixin.ui.base.TabsActivity;
import com.mivovio.sixin.ui.microservice.Fiter.FilterActivity;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.view.ChatTextView;

public class MySentIntentionsFragment extends InfiniteScrollingFragment {
    private static final String TAG = LogUtils.makeLogTag(MySentIntentionsFragment.class);

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int margin = getResources().getDimensionPixelSize(R.dimen.margin_small);
        // Small horizontal padding on both sides, no vertical padding.
        mListView.setPadding(margin, 0, margin, 0);

        // Rows are separated by white dividers whose height comes from
        // enquiry_list_separator_size.
        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.enquiry_list_separator_size
        ));
    }

    @Override
    protected View createEmptyView(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.empty_view_intentions, container, false);

        TextView tvHeadingOne = (TextView) view.findViewById(R.id.text_view_no_items);
        tvHeadingOne.setText(getString(R.string.message_have_not_sent_intentions));

        ChatTextView tvVisitMivovio = (ChatTextView) view.findViewById(R.id.text_view_visit_mivovio);
        tvVisitMivovio.setText(getString(R.string.message_need_micro_service));

        TextView tvSeeMicroServiceSenders = (TextView) view.findViewById(R.id.text_view_see_micro_service_senders);
        tvSeeMicroServiceSenders.setText(getString(R.string.message_see_micro_services));
        tvSeeMicroServiceSenders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty view's link sends the user to FilterActivity to browse micro services.
                FilterActivity.start(getActivity());
            }
        });

        return view;
    }

    @Override
    protected CursorAdapter makeAdapter() {
        // The adapter starts without a cursor and with flags 0.
        return new MySentIntentionsAdapter(getContext(), null, 0);
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return new MySentIntentionsWorkerFragment();
    }

    @Override
    protected String makeNoNewItemsToast() {
        return getString(R.string.toast_no_more_sent_intentions);
    }

    @Override
    protected String makeFetchFailedToast() {
        return getString(R.string.toast_fetch_intentions_failed);
    }

    @Override
    protected String extractToken(Cursor cursor) {
        // Under "create_time DESC" the last row is the oldest loaded intention, so its id marks
        // where the next page starts. A null or empty cursor yields null. moveToLast leaves the
        // cursor positioned on the last row.
        if (cursor != null && cursor.moveToLast()) {
            return cursor.getString(cursor.getColumnIndex("intention_id"));
        }

        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {
                "intention.*",
                "micro_service.*",
                "sum(unread_message_count) as provider_count"
        };

        String selection = "sender_id = ?";
        // Only intentions sent by the main user match "sender_id = ?".
        String[] selectionArgs = {
                Integer.toString(getMainUserId())
        };

        String sortOrder = "create_time DESC";

        return new CursorLoader(getContext(),
                IntentionTable.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // Only loader id 1 updates the tab badge; other loaders get only the base handling.
        if (loader.getId() == 1) {
            int totalChatCount = 0;
            // The cursor position is saved and restored around the summing loop so the adapter's
            // position is not disturbed. For example, rows with provider_count 2, 0 and 3 give a
            // total of 5. An empty cursor leaves the total at 0.
            int pos = data.getPosition();
            int colCount = data.getColumnIndex("provider_count");

            if (data.moveToFirst()) {
                do {
                    totalChatCount += data.getInt(colCount);
                } while (data.moveToNext());

                data.moveToPosition(pos);
            }

            // The badge is updated only when the host is a TabsActivity; passing this fragment
            // identifies which tab gets the count.
            if (getActivity() instanceof TabsActivity) {
                ((TabsActivity) getActivity()).updateBadgeCount(this, totalChatCount);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted so the list position maps to the cursor row.
        Cursor cursor = (Cursor) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        int serviceId = cursor.getInt(cursor.getColumnIndex("service_id"));
        int providerId = cursor.getInt(cursor.getColumnIndex("user_id"));
        String intentionId = cursor.getString(cursor.getColumnIndex("intention_id"));

        // The session id is composed from type 20, the intention id, the current user id and the
        // row's user_id as provider.
        SessionIdContract sessionIdContract = SessionIdContract.fromParts(
                20,
                intentionId,
                SixinApplication.getInstance().getmUserId(),
                providerId
        );

        Intent intent = new Intent(getContext(), MicroServiceDetailActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionIdContract.getSessionId());
        // The service id travels as an int under the "EXTRA_MICRO_SERVICE_URL" key, matching
        // MicroServiceChatListFragment.
        intent.putExtra("EXTRA_MICRO_SERVICE_URL", serviceId);

        startActivity(intent);
    }
}
