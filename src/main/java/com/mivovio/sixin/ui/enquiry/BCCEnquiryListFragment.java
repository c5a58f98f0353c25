/*
 * Shows the signed-in user's enquiries with is_closed 0 and release_manner 2 as an infinitely
 * scrolling list. Loader 1 reads the rows from EnquiryTable with the newest release_time first,
 * and MyEnquiryListAdapter binds them. BCCEnquiryListWorkerFragment fetches more rows from the
 * server. The release_time of the last loaded row is the paging token, and a tap opens the chat
 * list for that enquiry.
 */
package com.mivovio.sixin.ui.enquiry;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.EnquiryTable;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragment;
import com.mivovio.sixin.utils.Logg;

public class BCCEnquiryListFragment extends InfiniteScrollingFragment {
    private static final String TAG = "BCCEnquiryListFragment";
    /**
     * Alias for the summed unread_message_count column in the loader query; ifnull turns a sum
     * over no rows into 0.
     */
    public static final String COLUMN_TOTAL_UNREAD_COUNT = "total_unread_count";


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_small);
        // Side padding of margin_small and a white divider of enquiry_list_separator_size height
        // set the rows apart.
        mListView.setPadding(margin, 0, margin, 0);
        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.enquiry_list_separator_size));
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_enquiries, parent, false);
        TextView textView = (TextView) emptyView.findViewById(R.id.text_view_no_items);
        textView.setText("您还没有密送订单哦");
        FrameLayout frameLayout = (FrameLayout)emptyView.findViewById(R.id.frame_empty_enquiry_list);
        // INVISIBLE rather than GONE hides the frame but keeps its space in the layout.
        frameLayout.setVisibility(View.INVISIBLE);
        return emptyView;
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return new BCCEnquiryListWorkerFragment();
    }

    @Override
    protected CursorAdapter makeAdapter() {
        return new MyEnquiryListAdapter(getContext());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // The three selection arguments fill the ? placeholders in order: user id, then
            // is_closed 0, then release_manner 2. Any other loader id gets null.
            int myId = SixinApplication.getInstance().getmUserId();

            String[] args2 = {Integer.toString(myId), "0", "2"};
            String[] columns = {"enquiry.*", "ifnull(sum(unread_message_count), 0) as "+COLUMN_TOTAL_UNREAD_COUNT};
            return new CursorLoader(getContext(), EnquiryTable.CONTENT_URI, columns,
                    "member_id =? and  is_closed =? and release_manner =?", args2,
                    "release_time DESC ");
        }

        return null;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
    }

    @Override
    protected String makeNoNewItemsToast() {
        return getString(R.string.toast_no_more_my_enquiries);
    }

    @Override
    protected String makeFetchFailedToast() {
        return getString(R.string.toast_fetch_my_enquiry_failed);
    }


    @Override
    protected String extractToken(Cursor cursor) {
        // moveToLast fails on an empty cursor, so a null token is returned and a warning with a
        // stack trace is logged.
        if (cursor == null || !cursor.moveToLast()) {
            Logg.w(TAG, "extract from null cursor", new RuntimeException());
            return null;
        }
        // Because of the descending sort, the last row holds the oldest release_time: rows
        // released at 300, 200 and 100 give the token "100". BCCEnquiryListWorkerFragment parses
        // such a token as a long.
        return Long.toString(cursor.getLong(cursor.getColumnIndex("release_time")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row view's tag is the adapter's ViewHolder, whose enquiry supplies the id and
        // description passed to EnquiryChatListTwoActivity.
        MyEnquiryListAdapter.ViewHolder viewHolder = (MyEnquiryListAdapter.ViewHolder) view.getTag();
        EnquiryChatListTwoActivity.start(getActivity(), viewHolder.enquiry.getEnquiryId(), viewHolder.enquiry.getDescription());
    }
}
