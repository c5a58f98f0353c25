/*
 * Lists open enquiries with release manner 2 for the application's user id from the EnquiryDao
 * provider, newest release first, and pages them through ThirdEnquirySearchTask. It uses the same
 * adapter, paging token and row click as PublishingEnquiryListFragment and
 * StoppedEnquiryListFragment. tokenFrom returns the oldest loaded release time, and a tap opens
 * EnquiryChatListTwoActivity for that enquiry. Its empty-state header hides the line3 block.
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
import com.mivovio.sixin.ui.enquiry.EnquiryChatListTwoActivity;

import app.db.EnquiryDao;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.policy.Logger;

public class SecretEnquiryListFragment extends BaseLoaderListFragment {

    public static final String TAG3 = SecretEnquiryListFragment.class.getSimpleName();

    @Override
    public final androidx.loader.content.CursorLoader onCreateLoader(final int id, Bundle args) {
        // Only loader id 1 is built; other ids get null.
        if (id == 1) {
            // Filters on release_manner rather than release_status, unlike the publishing and
            // stopped lists.
            String selection = "member_id =? and  is_closed =? and release_manner =?";
            String[] selectionArgs = new String[]{Integer.toString(SixinApplication.instance.getUserId()), "0",
                    "2"};
            // total_unread_count is the summed unread count, or 0 when the sum is null.
            String[] projection = new String[]{"enquiry.*", "ifnull(sum(unread_message_count), 0) as total_unread_count"};
            String sortOrder = "release_time DESC ";

            return new androidx.loader.content.CursorLoader(getContext(), EnquiryDao.contentUri, projection, selection, selectionArgs, sortOrder);
        }

        return null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Side padding and a white divider of default_divider_height space the rows.
        final int padding = getResources().getDimensionPixelSize(R.dimen.default_left_padding);
        listView.setPadding(padding, 0, padding, 0);
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.default_divider_height));
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // Only the base class handles the result, and no badge is set.
        super.onLoadFinished(loader, data);
    }

    @Override
    public final View createHeaderView(ScrollView rootView) {
        final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_no_sentence,
                rootView, false);
        TextView textView = headerView.findViewById(R.id.text);
        textView.setText("您还没有密送订单哦");

        FrameLayout frameLayou = headerView.findViewById(R.id.line3);
        // INVISIBLE keeps the space of line3 in the header while hiding it.
        frameLayou.setVisibility(View.INVISIBLE);
        return headerView;
    }

    @Override
    public final String tokenFrom(final Cursor data) {
        // token is the release time of the last row
        if (data == null || !data.moveToLast()) {
            // A null or empty cursor is logged with a new exception for its stack trace and yields
            // no token.
            Logger.error(TAG3, "extract from null cursor", new RuntimeException());
            return null;
        }

        // Rows are sorted newest first, so the last row holds the oldest release time; times 300,
        // 200 and 100 give "100".
        long releaseTime = data.getLong(data.getColumnIndex("release_time"));
        return Long.toString(releaseTime);
    }

    @Override
    public final androidx.cursoradapter.widget.CursorAdapter createAdapter() {
        return new EnquiryListAdapter((ContextWrapper) getContext());
    }

    @Override
    public final String errorToastMessage() {
        return getString(R.string.fetch_enquiry_fail);
    }

    @Override
    public final String emptyFetchMessage() {
        return getString(R.string.no_more_enquiry);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // The row tag must be an EnquiryListAdapter.EnquiryViewHolder.
        EnquiryListAdapter.EnquiryViewHolder viewHolder = (EnquiryListAdapter.EnquiryViewHolder) view.getTag();
        EnquiryChatListTwoActivity.start(getActivity(), viewHolder.enquiry.getEnquiryId(), viewHolder.enquiry.getDescription());
    }

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        // ThirdEnquirySearchTask passes 3 as the final argument to fetchSentEnquiries.
        return new ThirdEnquirySearchTask();
    }

}
