/*
 * Shows the current user's enquiries that have release status 1 and are not closed, as an
 * endlessly scrolling list read from the local enquiry content provider. InfiniteScrollingFragment
 * drives the flow. onCreateLoader builds the query and makeAdapter supplies the rows. extractToken
 * turns the oldest loaded row into the token that MyReleaseInEnquiryListWorkerFragment uses to
 * fetch the next server page. Tapping a row opens that enquiry's chat list. When the list is
 * empty, its empty view offers a prompt that starts creating a new enquiry.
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
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.database.EnquiryTable;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragment;
import com.mivovio.sixin.ui.enquiry.publish.web.CreateEnquiryActivity;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.ChatTextView;

/**
 * 我发出的求购列表
 */
public class ReleaseInEnquiryListFragment extends InfiniteScrollingFragment {
    /**
     * Name given to the summed unread message count in the query's projection.
     */
    public static final String COLUMN_TOTAL_UNREAD_COUNT = "total_unread_count";


    private static final String TAG = ReleaseInEnquiryListFragment.class.getSimpleName();
    /**
     * Pads only the sides and separates rows with white dividers sized from a dimension resource.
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
     * Fills the shared enquiry empty view with a message, a visit prompt and a tappable prompt
     * that opens CreateEnquiryActivity.
     */
    @Override
    protected View createEmptyView(ViewGroup parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_enquiries, parent, false);
        TextView noItemsTextView = (TextView)emptyView.findViewById(R.id.text_view_no_items);
        noItemsTextView.setText("您还没有发布中的订单哦");
        // The visit prompt in this layout must be a ChatTextView, or the cast throws.
        ChatTextView visitTextView = (ChatTextView)emptyView.findViewById(R.id.text_view_visit_mivovio);
        visitTextView.setText(getString(R.string.message_visit_mivovio_to_send_enquiries));
        TextView seeZalmeTiaTextView = (TextView)emptyView.findViewById(R.id.text_view_see_quick_enquiry);
        seeZalmeTiaTextView.setText(getString(R.string.message_send_quick_enquiries));
        // Tapping the prompt starts enquiry creation from the hosting activity.
        seeZalmeTiaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateEnquiryActivity.start(getActivity());
            }
        });
        return emptyView;
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return new MyReleaseInEnquiryListWorkerFragment();
    }

    @Override
    protected CursorAdapter makeAdapter() {
        return new MyEnquiryListAdapter(getContext());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 1 builds a query; other ids return null.
        if (id == 1) {
            // Filled into the placeholders in order: the current user id, an is_closed value of
            // "0", and release status 1 from getReleaseStatus.
            String[] selectionArgs = {
                    Integer.toString(SixinApplication.getInstance().getmUserId()),
                    "0",
                    Integer.toString(getReleaseStatus())
            };

            // All enquiry columns plus the unread counts summed, with ifnull turning a null sum
            // into 0.
            String[] projectionArray = {
                    "enquiry.*",
                    "ifnull(sum(unread_message_count), 0) as " + COLUMN_TOTAL_UNREAD_COUNT
            };

            // Sorted newest first by release_time, so the last row carries the oldest time, which
            // serves as the paging token.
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
        // With the descending sort the last row is the oldest. An empty cursor fails moveToLast
        // and is treated like null: the method logs a warning and returns null.
        if (itemsCursor != null && itemsCursor.moveToLast()) {
            // Returns release_time as a decimal string, which the worker fragment parses back into
            // a long.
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

    /**
     * Bound to release_status in the query; this list uses 1.
     */
    public int getReleaseStatus(){
        return 1;
    }

}
