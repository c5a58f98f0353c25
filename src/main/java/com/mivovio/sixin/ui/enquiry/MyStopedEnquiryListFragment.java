/*
 * Shows the current user's enquiries that have release status 2 and are not closed, as an
 * endlessly scrolling list read from the local enquiry content provider. InfiniteScrollingFragment
 * drives the flow. onCreateLoader builds the query and makeAdapter supplies the rows. extractToken
 * turns the oldest loaded row into the token that MyStopedEnquiryListWorkerFragment uses to fetch
 * the next server page. Tapping a row opens the chat list for that enquiry.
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

public class MyStopedEnquiryListFragment extends InfiniteScrollingFragment {
    public static final String COLUMN_TOTAL_UNREAD_COUNT = "total_unread_count";


    private static final String TAG = ReleaseInEnquiryListFragment.class.getSimpleName();
    /**
     * Pads only the left and right sides, leaving top and bottom at zero, and separates rows with
     * white dividers whose height comes from a dimension resource.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.margin_small);
        mListView.setPadding(paddingSize, 0, paddingSize, 0);
        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize
                (R.dimen.enquiry_list_separator_size));
    }

    /**
     * Inflates the shared enquiry empty view without attaching it to parent, then replaces its
     * message text.
     */
    @Override
    protected View createEmptyView(ViewGroup parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_enquiries,
                parent, false);
        TextView noItemsTextView = (TextView)emptyView.findViewById(R.id.text_view_no_items);
        noItemsTextView.setText("您还没有已停止发布的订单哦");
        FrameLayout frameLayout = (FrameLayout)emptyView.findViewById(R.id.frame_empty_enquiry_list);
        // INVISIBLE hides this frame but keeps its layout space, unlike GONE.
        frameLayout.setVisibility(View.INVISIBLE);
        return emptyView;
    }


    @Override
    protected CursorAdapter makeAdapter() {
        return new MyEnquiryListAdapter(getContext());
    }

    /**
     * Only loader id 1 gets a query; any other id returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            // Bound in order to the three placeholders: the current user id, an is_closed value of
            // "0", and this list's release status, 2.
            String[] selectionArgs = {
                    Integer.toString(SixinApplication.getInstance().getmUserId()),
                    "0",
                    Integer.toString(getReleaseStatus())
            };

            // All enquiry columns plus the summed unread_message_count, with ifnull turning a null
            // sum into 0.
            String[] projectionArray = {
                    "enquiry.*",
                    "ifnull(sum(unread_message_count), 0) as " + COLUMN_TOTAL_UNREAD_COUNT
            };

            // Sorted newest first by release_time, so the last row holds the oldest time, which
            // becomes the paging token.
            return new CursorLoader(getContext(),
                    EnquiryTable.CONTENT_URI,
                    projectionArray,
                    "member_id =? and  is_closed =? and release_status =?",
                    selectionArgs,
                    "release_time DESC ");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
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
    protected String extractToken(Cursor itemsCursor) {
        // moveToLast returns false on an empty cursor, so an empty cursor is handled like a null
        // one: it logs a warning and returns null.
        if (itemsCursor != null && itemsCursor.moveToLast()) {
            // The token is the raw release_time as a decimal string; the worker fragment parses it
            // back into a long.
            return Long.toString(itemsCursor.getLong(itemsCursor.getColumnIndex("release_time")));
        } else {
            Logg.w(TAG, "extract from null cursor", new RuntimeException());
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on the clicked row carrying a MyEnquiryListAdapter.ViewHolder as its tag; that
        // holder's enquiry supplies the id and description for the chat list.
        MyEnquiryListAdapter.ViewHolder viewHolder = (MyEnquiryListAdapter.ViewHolder) view.getTag();
        EnquiryChatListTwoActivity.start(
                getActivity(),
                viewHolder.enquiry.getEnquiryId(),
                viewHolder.enquiry.getDescription()
        );
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return new MyStopedEnquiryListWorkerFragment();
    }
    /**
     * Bound to release_status in the query; this list uses 2.
     */
    public int getReleaseStatus(){
        return 2;
    }

}
