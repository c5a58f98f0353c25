/*
 * Lists the enquiries the signed-in user has applied to, plugging its overrides into
 * BaseLoaderListFragment. Loader 1 queries the enquiry-apply content URI, ApplyEnquiryAdapter
 * draws the rows and EnquirySearchFragment serves as the worker. A header explains the list and
 * links to published enquiries. tokenFrom reports the id of the last loaded row. When loading
 * finishes, the unread counts of all rows are summed onto the host tab activity's first badge, and
 * tapping a row opens the applied-enquiry detail screen.
 */
package app.enquiry;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.fragment.BaseTabActivity;
import app.db.EnquiryApplyDao;
import app.policy.Logger;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.enquiry.MyAppliedEnquiryDetailActivity;
import com.mivovio.sixin.view.ChatTextView;

public class MyAppliedEnquiriesFragment extends BaseLoaderListFragment {

    public static final String LOG_TAG = MyAppliedEnquiriesFragment.class.getSimpleName();

    @Override
    public final View createHeaderView(ScrollView scrollView) {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_published_enquiry_header, scrollView, false);
        final String line1 = getString(R.string.published_enquiry_desc_1);
        final String line2 = getString(R.string.published_enquiry_desc_2);
        TextView textView1 = (TextView) header.findViewById(R.id.text1);
        final String line3 = getString(R.string.published_enquiry_desc_3);

        textView1.setText(line1);
        ChatTextView textView2 = (ChatTextView) header.findViewById(R.id.text2);
        textView2.setText(line2);
        TextView textView3 = (TextView) header.findViewById(R.id.text3);
        textView3.setText(line3);
        // Tapping the third header line opens the published enquiries screen.
        textView3.setOnClickListener(new OpenPublishedEnquiriesListener(this));
        return header;
    }

    @Override
    public final androidx.loader.content.CursorLoader onCreateLoader(int id, Bundle args) {
        androidx.loader.content.CursorLoader loader = null;
        // Only loader id 1 is built; any other id returns null.
        if (id == 1) {
            // The three values fill the selection placeholders in order: user id, is_closed 0 and
            // applied_type 1, e.g. user 42 gives 42, 0 and 1.
            final String[] selectionArgs = new String[3];
            selectionArgs[0] = Integer.toString(SixinApplication.instance.getUserId());
            selectionArgs[1] = "0";
            selectionArgs[2] = Integer.toString(1);


            // The enquiry and chat_session columns feed Enquiry.fromCursor and
            // ChatSession.fromCursor in the adapter; id drives sorting and tokenFrom.
            final String [] projection=new String[]{"enquiry.*", "chat_session.*", "id"};
            final String selection = "enquiry_apply.member_id =? and  is_closed =? and applied_type =?";
            // Newest ids come first, so the last row holds the smallest id.
            final String sortOrder = "id DESC";

            loader = new androidx.loader.content.CursorLoader(getContext(), EnquiryApplyDao.contentUri, projection, selection, selectionArgs, sortOrder);
        }
        return loader;
    }

    @Override
    public final String tokenFrom(Cursor cursor) {
        // Under the descending sort the last row has the smallest loaded id; a null or empty
        // cursor gives null. This moves the cursor's position.
        if (cursor != null && cursor.moveToLast()) {
            return Integer.toString(cursor.getInt(cursor.getColumnIndex("id")));
        } else {
            return null;
        }
    }

    @Override
    public final androidx.cursoradapter.widget.CursorAdapter createAdapter() {
        // The cast requires the fragment's context to be a ContextWrapper, which an Activity is.
        ApplyEnquiryAdapter adapter = new ApplyEnquiryAdapter((ContextWrapper)getContext());
        return adapter;
    }

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        return new EnquirySearchFragment();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ApplyEnquiryAdapter.ApplyEnquiryViewHolder holder = (ApplyEnquiryAdapter.ApplyEnquiryViewHolder) v.getTag();

        Cursor cursor = adapter.getCursor();
        // List positions count header views, so the header count is subtracted first, e.g. with
        // one header, position 3 maps to cursor row 2.
        cursor.moveToPosition(position - listView.getHeaderViewsCount());
        int sessionColumn=cursor.getColumnIndex("session_id");
        String sessionId=cursor.getString(sessionColumn);
        Logger.info(LOG_TAG, new StringBuilder("click on enquiryId: ").append(holder.enquiry.getEnquiryId()).toString());
        // The enquiry comes from the holder that bindView filled for this row, and the session id
        // comes from the cursor row just reached.
        MyAppliedEnquiryDetailActivity.start(holder.enquiry.getEnquiryId(), 2, (ContextWrapper)getContext(), holder.enquiry.getDescription(),sessionId);
    }

    @Override
    public final String emptyFetchMessage() {
        return getString(R.string.loading_empty_fetch);
    }

    @Override
    public final String errorToastMessage() {
        return getString(R.string.loading_failed);
    }



    // Sums the unread message counts of the loaded list and shows the total on the host's first tab.
    @Override
    public final void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // Only loader 1 contributes to the badge.
        if (loader.getId() == 1) {
            int unReadCountExceptQuoted = 0;
            // A null or empty cursor leaves the total at 0, and the badge is still updated with 0.
            if (data != null && data.moveToFirst()) {
                // The column index is looked up once, then each row's count is added, e.g. 2, 0
                // and 5 give 7.
                final int firstUnreadColumn=data.getColumnIndex("unread_message_count");
                do {
                    unReadCountExceptQuoted = unReadCountExceptQuoted + data.getInt(firstUnreadColumn);
                } while (data.moveToNext());
            }
            Logger.debug("unReadCountLog", unReadCountExceptQuoted + "---" + LOG_TAG);
            // The badge is set only when the host is a BaseTabActivity; otherwise the total is
            // only logged.
            if(getActivity() instanceof BaseTabActivity){

                ((BaseTabActivity)getActivity()).updateBadge(0, unReadCountExceptQuoted);
            }

        }

    }

    // Applies list padding and white dividers once the view exists.
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Padding and divider height come from dimension resources as pixel sizes, so they follow
        // screen density.
        final int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.content_horizontal_margin);
        listView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        final int dividerHeight = getResources().getDimensionPixelSize(R.dimen.item_divider_height);
        listView.setDividerHeight(dividerHeight);
    }



}
