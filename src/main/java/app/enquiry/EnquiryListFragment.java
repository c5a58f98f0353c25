/*
 * Lists the current user's open enquiries and keeps the host tab's unread count up to date. Loader
 * 1 queries the enquiry provider, newest release first. onLoadFinished adds up each row's unread
 * total and reports it to a BaseTabActivity host. EnquiryListAdapter draws the rows, and a row
 * click opens that enquiry's chat list. tokenFrom yields the oldest release_time as a paging
 * token, and createWorkerFragment supplies an EnquiryDataLoader that turns a token into a server
 * fetch.
 */
package app.enquiry;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import app.db.EnquiryDao;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.fragment.BaseTabActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.enquiry.EnquiryChatListTwoActivity;
import com.mivovio.sixin.view.ChatTextView;

public class EnquiryListFragment extends BaseLoaderListFragment {
    public static final String TAG6 = EnquiryListFragment.class.getSimpleName();

    /**
     * Only id 1 is handled; any other id gets null. The selection is the current user's member_id
     * with is_closed equal to 0, and ifnull makes a sum over no unread counts read as 0 rather
     * than NULL.
     */
    @Override
    public final CursorLoader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1:
                String[] selectionArgs = new String[]{
                    Integer.toString(SixinApplication.instance.getUserId()),
                    Integer.toString(0)
                };
                String[] projection = new String[]{
                    "enquiry.*",
                    "ifnull(sum(unread_message_count), 0) as total_unread_count"
                };
                return new CursorLoader(getContext(), EnquiryDao.contentUri, projection,
                        "member_id =? and  is_closed =?", selectionArgs, "release_time DESC ");
            default:
                return null;
        }
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int unreadCount;
        // The base class receives the cursor first, then the rows are walked to total the unread
        // counts. For example, rows with 2, 0 and 3 report 5, and a null or empty cursor reports
        // 0.
        super.onLoadFinished(loader, cursor);
        int loaderId = loader.getId();
        Logger.debug(TAG6, new StringBuilder("onLoadFinished, loaderId: ").append(loaderId).toString());
        switch (loaderId) {
            case 1:
                unreadCount = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("total_unread_count");
                    do {
                        unreadCount += cursor.getInt(columnIndex);
                    } while (cursor.moveToNext());
                }
                // Hosts that are not a BaseTabActivity get no count.
                if (getActivity() instanceof BaseTabActivity) {
                    ((BaseTabActivity) getActivity()).updateUnreadCount(unreadCount, this);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Resources resources = getResources();
        // The thin divider height doubles as left and right padding, so rows are inset by that
        // amount on both sides.
        int checkResult = resources.getDimensionPixelSize(R.dimen.list_view_thin_divider_height);
        this.listView.setPadding(checkResult, 0, checkResult, 0);
        this.listView.setDivider(new ColorDrawable(this.getResources().getColor(android.R.color.white)));
        this.listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.divider_height));
    }

    /**
     * Inflates the tip view against the given ScrollView parent without attaching it. Its "now"
     * text opens the create-enquiry screen through CreateEnquiryClickListener2.
     */
    @Override
    public final View createHeaderView(ScrollView parent) {
        View headerView = LayoutInflater.from(this.getActivity()).inflate(R.layout.view_enquiry_tip, parent, false);
        ((TextView)headerView.findViewById(R.id.sublabel_text_view)).setText(this.getString(R.string.no_offer_sublabel));
        ((ChatTextView)headerView.findViewById(R.id.tip_text_view)).setText(this.getString(R.string.no_offer_tip));
        TextView nowView = (TextView)headerView.findViewById(R.id.now_text_view);
        nowView.setText(this.getString(R.string.now_text));
        nowView.setOnClickListener(new CreateEnquiryClickListener2(this));
        return headerView;
    }

    @Override
    public final String tokenFrom(Cursor cursor) {
        // Rows are ordered by release_time descending, so the last row holds the oldest release
        // time, which becomes the paging token. A null or empty cursor logs an error with a new
        // exception for its stack trace and returns null.
        if (cursor != null && cursor.moveToLast()) {
            return Long.toString(cursor.getLong(cursor.getColumnIndex("release_time")));
        }
        Logger.error(TAG6, "extract from null cursor", new RuntimeException());
        return null;
    }

    @Override
    public final CursorAdapter createAdapter() {
        // The fragment's context is cast to ContextWrapper, the type the adapter constructor
        // takes.
        return new EnquiryListAdapter((ContextWrapper)this.getContext());
    }

    @Override
    public final String errorToastMessage() {
        return this.getString(R.string.label_latest_enquiry_error);
    }

    @Override
    public final String emptyFetchMessage() {
        return this.getString(R.string.label_latest_enquiry_no_more);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The row's tag is the holder set in newView, and holder.enquiry is the one bindView
        // stored, so the click opens the enquiry shown in that row.
        EnquiryListAdapter.EnquiryViewHolder holder = (EnquiryListAdapter.EnquiryViewHolder)view.getTag();
        EnquiryChatListTwoActivity.start(this.getActivity(), holder.enquiry.getEnquiryId(), holder.enquiry.getDescription());
    }

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        // Each call returns a fresh EnquiryDataLoader.
        return new EnquiryDataLoader();
    }
}
