/*
 * Lists the signed-in user's applied enquiries with apply_type 2 and is_closed 0 as an infinitely
 * scrolling list. Loader 1 reads the rows from EnquiryApplyTable with the highest id first,
 * MyAppliedEnquiryListAdapter binds them, and BCCMyAppliedEnquiryWorkerFragment fetches more. The
 * last row's id is the paging token. Each load also sums the rows' unread message counts into the
 * badge of tab 1 when the host is a TabsActivity. A tap opens the detail screen with the row's
 * session id.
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
import com.mivovio.sixin.database.EnquiryApplyTable;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.InfiniteScrollingFragment;
import com.mivovio.sixin.ui.base.TabsActivity;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;

public class BccMyAppliedEnquiryListFragment extends InfiniteScrollingFragment {

    private static final String TAG = "BccMyAppliedEnquiryListFragment";

    @Override
    protected View createEmptyView(ViewGroup parent) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_enquiries, parent, false);
        TextView textView = (TextView) emptyView.findViewById(R.id.text_view_no_items);
        textView.setText("您还没有收到任何客户密送订单哦");
        FrameLayout frameLayout = (FrameLayout)emptyView.findViewById(R.id.frame_empty_enquiry_list);
        frameLayout.setVisibility(View.INVISIBLE);
        return emptyView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_small);
        mListView.setPadding(margin, 0, margin, 0);
        mListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.enquiry_list_separator_size));
    }

    @Override
    protected CursorAdapter makeAdapter() {
        return new MyAppliedEnquiryListAdapter(getContext());
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return new BCCMyAppliedEnquiryWorkerFragment();
    }

    /**
     * Supplies the apply_type value used in the loader's selection arguments.
     */
    public int getApplyType() {
        return 2;
    }

    @Override
    protected String makeNoNewItemsToast() {
        return getString(R.string.toast_no_more_enquiries);
    }

    @Override
    protected String makeFetchFailedToast() {
        return getString(R.string.toast_fetch_enquiry_failed);
    }

    @Override
    protected String extractToken(Cursor cursor) {
        // A null or empty cursor gives a null token.
        if (cursor == null || !cursor.moveToLast()) {
            return null;
        }
        // Because the sort is by id descending, the last row carries the lowest id: ids 9, 7 and 4
        // give "4". The worker parses this token with Integer.parseInt.
        return Integer.toString(cursor.getInt(cursor.getColumnIndex("id")));
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            int myId = SixinApplication.getInstance().getmUserId();
            // The selection arguments fill the placeholders in order: user id, is_closed 0, apply
            // type 2.
            String[] args2 = {Integer.toString(myId), "0", Integer.toString(getApplyType())};
            String[] columns = {"enquiry.*", "chat_session.*", "id"};
            return new CursorLoader(getContext(), EnquiryApplyTable.CONTENT_URI,
                    columns,
                    "enquiry_apply.member_id =? and  is_closed =? and apply_type =?", args2,
                    "id DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        Logg.i("applieTest", "" + data.getCount());
        LogUtils.logCursor(TAG, data);
        if (loader.getId() == 1) {
            // sum the unread counts of all rows for the tab badge
            int totalUnreadCount = 0;
            // moveToFirst is false for an empty cursor, so the badge is then set to 0; otherwise
            // unread counts of 2, 0 and 3, for example, give 5.
            if (data != null && data.moveToFirst()) {
                int index = data.getColumnIndex("unread_message_count");
                do {
                    totalUnreadCount += data.getInt(index);
                } while (data.moveToNext());
            }
            Logg.i("unReadCountLog", "" + totalUnreadCount + "---" + TAG);
            // The badge is updated only when the host activity is a TabsActivity.
            if (getActivity() instanceof TabsActivity) {
                ((TabsActivity) getActivity()).updateBadgeCount(1, totalUnreadCount);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyAppliedEnquiryListAdapter.ViewHolder viewHolder = (MyAppliedEnquiryListAdapter.ViewHolder) view.getTag();
        Cursor cursor = mAdapter.getCursor();
        // List positions count header views, so those are subtracted; with one header, a tap at
        // position 3 reads cursor row 2.
        cursor.moveToPosition(position-mListView.getHeaderViewsCount());
        int temp = cursor.getColumnIndex("session_id");
        // session_id is read from the cursor row, not the ViewHolder, and is passed to the detail
        // activity together with the fixed value 2.
        String Session_Id = cursor.getString(temp);
        Logg.d(TAG, "click on enquiryId: " + viewHolder.enquiry.getEnquiryId());
        MyAppliedEnquiryDetailActivity.start(viewHolder.enquiry.getEnquiryId(), viewHolder.enquiry.getDescription(), Session_Id, getContext(), 2);
    }
}
