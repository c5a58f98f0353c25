/*
 * Lists the micro services the current user has published, newest release first, with infinite
 * scrolling supplied by InfiniteScrollingFragment. The fragment provides that base class with its
 * adapter, its worker (MyServiceWorkerFragment), its toasts, and a paging token taken from the
 * oldest loaded row's release_time. Its loader also sums unread message counts, and when loader id
 * 1 finishes the total is pushed to a TabsActivity parent as a badge. A SendMicService listener,
 * if set, decides whether the send button is shown and handles its clicks.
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
import android.widget.Button;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.MicroServiceTable;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragment;
import com.mivovio.sixin.ui.base.TabsActivity;
import com.mivovio.sixin.view.ChatTextView;

public class MyServiceFragment extends InfiniteScrollingFragment {

    public MyServiceFragment() {
    }

    Button btn_sendService;
    private SendMicService sendMicService;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int padding = getResources().getDimensionPixelSize(R.dimen.margin_small);
        mListView.setPadding(padding, 0, padding, 0);
        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.enquiry_list_separator_size));

        // The button's visibility is applied only if a listener was set before the view was
        // created. Otherwise the layout's default visibility stays, and clicks do nothing.
        btn_sendService = (Button) view.findViewById(R.id.send_micservice);
        if (sendMicService != null) {
            if (sendMicService.setVisibility()) {
                btn_sendService.setVisibility(View.VISIBLE);
            } else {
                btn_sendService.setVisibility(View.GONE);
            }
        }
        btn_sendService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendMicService != null) {
                    sendMicService.sendService();
                }
            }
        });
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.empty_view_micro_service, parent, false);
        TextView noItemText = (TextView) emptyView.findViewById(R.id.text_view_no_items);
        noItemText.setText(getString(R.string.message_have_not_sent_any_micro_services));

        ChatTextView actionText = (ChatTextView) emptyView.findViewById(R.id.text_view_visit_mivovio);
        actionText.setText(getString(R.string.message_visit_mivovio_to_send_micro_services));
        return emptyView;
    }

    @Override
    protected CursorAdapter makeAdapter() {
        return new MyServiceAdapter(getContext(), null, 0);
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return new MyServiceWorkerFragment();
    }

    @Override
    protected String makeNoNewItemsToast() {
        return getString(R.string.toast_no_more_my_services);
    }

    @Override
    protected String makeFetchFailedToast() {
        return getString(R.string.toast_fetch_service_failed);
    }

    @Override
    protected String extractToken(Cursor c) {
        // Rows are sorted by release_time descending, so the last row is the oldest. For release
        // times 500, 400 and 300, the token is "300", and MyServiceWorkerFragment parses it back
        // to a Long for the next page.
        if (c != null && c.moveToLast()) {
            long lastItemReleaseTime = c.getLong(
                    c.getColumnIndex("release_time"));
            return Long.toString(lastItemReleaseTime);
        }

        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The service id is aliased to _id, which CursorAdapter requires. The summed unread count
        // is named provider_count because MyServiceAdapter and onLoadFinished read it under that
        // name.
        String[] projection = {
                MicroServiceTable.COLUMN_SERVICE_ID_FULL + " as _id",
                "micro_service.*",
                "sum(unread_message_count) as provider_count"
        };

        // Filters to the main user's own services.
        String selection = "user_id = ?";
        String[] selectionArgs = {Integer.toString(getMainUserId())};

        return new CursorLoader(
                getContext(),
                MicroServiceTable.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                "release_time DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        // Only the loader with id 1 updates the badge.
        if (loader.getId() == 1) {
            // get total unread message count, update it to parent activity
            int totalUnreadCount = 0;
            // The cursor position is saved before the summing loop and restored after it, so the
            // adapter's cursor is left where it was. If the cursor is empty, moveToFirst fails and
            // the total stays 0.
            int currentPosition = data.getPosition();
            int unreadMessageCountColumn = data.getColumnIndex("provider_count");
            if (data.moveToFirst()) {
                do {
                    totalUnreadCount += data.getInt(unreadMessageCountColumn);
                } while (data.moveToNext());
                data.moveToPosition(currentPosition);
            }
            // The total reaches the parent only when it is a TabsActivity. Any other host gets no
            // badge update.
            if (getActivity() instanceof TabsActivity) {
                ((TabsActivity) getActivity()).updateBadgeCount(this, totalUnreadCount);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyServiceAdapter.ViewHolder viewHolder = (MyServiceAdapter.ViewHolder) view.getTag();
        Intent intent = new Intent(getContext(), MicroServiceChatListActivity.class);
        // id is the service id aliased as _id in the loader projection, narrowed to int for the
        // extra. The description is read back from the row's name TextView.
        intent.putExtra("EXTRA_SERVICE_ID", (int) id);
        intent.putExtra("EXTRA_SERVICE_DESCRIPTION",
                viewHolder.mServiceNameTextView.getText().toString());

        startActivity(intent);
    }

    /**
     * Implemented by the host. setVisibility returns whether the send button should be shown, and
     * sendService runs when it is tapped.
     */
    interface SendMicService {
        void sendService();

        boolean setVisibility();
    }

    public void setSendMicServiceListener(SendMicService listener) {
        sendMicService = listener;
    }
}
