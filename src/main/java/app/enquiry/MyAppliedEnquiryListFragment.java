/*
 * Shows open applied enquiries for the application's user id from the EnquiryApplyDao provider,
 * with paging done by AppliedEnquirySearchTask. Each load also sums the unread message counts of
 * the loaded rows and pushes the total to badge 1 of a hosting BaseTabActivity. The oldest loaded
 * id becomes the token the worker parses. A tap opens MyAppliedEnquiryDetailActivity with the
 * session id of that row.
 */
package app.enquiry;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;

import app.db.EnquiryApplyDao;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.fragment.BaseTabActivity;
import app.policy.Logger;

/**
 * 收到的密送订单列表
 */
public class MyAppliedEnquiryListFragment extends BaseLoaderListFragment {

    public static final String TAG5 = MyAppliedEnquiryListFragment.class.getSimpleName();

    @Override
    public final androidx.loader.content.CursorLoader onCreateLoader(final int id, Bundle args) {
        // Only loader id 1 is served; any other id gets null.
        if (id == 1) {
            String selection = "enquiry_apply.member_id =? and  is_closed =? and applied_type =?";
            String[] selectionArgs = new String[]{Integer.toString(SixinApplication.instance.getUserId()), "0", "2"};
            // The bare id column is also the one that sortOrder and tokenFrom use.
            String[] projection = new String[]{"enquiry.*", "chat_session.*", "id"};
            String sortOrder = "id DESC";

            return new androidx.loader.content.CursorLoader(getContext(), EnquiryApplyDao.contentUri, projection, selection, selectionArgs, sortOrder);
        }

        return null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Side padding from default_left_padding and a white divider of default_divider_height
        // separate the rows.
        final int padding = getResources().getDimensionPixelSize(R.dimen.default_left_padding);
        listView.setPadding(padding, 0, padding, 0);
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.default_divider_height));
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        Logger.debug("applieTest",""+data.getCount());
        if (loader.getId() == 1) {
            int totalUnreadCount = 0;

            // An empty cursor leaves the total at 0, which is still sent to the badge. Rows with
            // 2, 0 and 3 unread give 5.
            if (data.moveToFirst()) {
                final int index = data.getColumnIndex("unread_message_count");
                do {
                    totalUnreadCount += data.getInt(index);
                } while (data.moveToNext());
            }

            // Only a BaseTabActivity host receives the total, on badge 1; any other host is left
            // alone.
            Logger.debug("unReadCountLog",totalUnreadCount+"---"+TAG5);
            // notify container
            if (getActivity() instanceof BaseTabActivity)  {
                ((BaseTabActivity) getActivity()).updateBadge(1, totalUnreadCount);
            }
        }
    }

    @Override
    public final View createHeaderView(ScrollView rootView) {
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_no_sentence,
                rootView, false);
        TextView textView = headerView.findViewById(R.id.text);
        textView.setText("您还没有收到任何客户密送订单哦");

        // line3 is made INVISIBLE rather than GONE, so the header keeps its layout space.
        FrameLayout frameLayou = headerView.findViewById(R.id.line3);
        frameLayou.setVisibility(View.INVISIBLE);
        return headerView;
    }

    @Override
    public final String tokenFrom(final Cursor data) {
        // token is the id of the last row
        if (data == null || !data.moveToLast()) {
            // A null or empty cursor gives no token.
            return null;
        }

        // moveToLast leaves the cursor on the last row, which holds the smallest id under id DESC
        // order. For ids 40, 31 and 25 the token is "25".
        int id = data.getInt(data.getColumnIndex("id"));
        return Integer.toString(id);
    }

    @Override
    public final androidx.cursoradapter.widget.CursorAdapter createAdapter() {
        return new ApplyEnquiryAdapter((ContextWrapper) getContext());
    }

    @Override
    public final String errorToastMessage() {
        return getString(R.string.fetch_enquiry_failed);
    }

    @Override
    public final String emptyFetchMessage() {
        return getString(R.string.no_more_enquiry_chat);
    }

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        return new AppliedEnquirySearchTask();
    }

    /**
     * 点击后进入询单明细页面
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ApplyEnquiryAdapter.ApplyEnquiryViewHolder viewHolder = (ApplyEnquiryAdapter.ApplyEnquiryViewHolder) view.getTag();
        Cursor cursor = adapter.getCursor();
        // List positions count header views, so the header count is subtracted to reach the cursor
        // row. With one header, position 3 reads row 2.
        cursor.moveToPosition(position - listView.getHeaderViewsCount());
        String sessonId = cursor.getString(cursor.getColumnIndex("session_id"));
        Logger.info(TAG5, "click on enquiryId: " + viewHolder.enquiry.getEnquiryId());
        // Passes 2 along with the enquiry id, the description and the session id read from the
        // cursor.
        MyAppliedEnquiryDetailActivity.start(viewHolder.enquiry.getEnquiryId(),
                2, (ContextWrapper) getContext(), viewHolder.enquiry.getDescription(), sessonId);
    }

}
