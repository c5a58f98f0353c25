/*
 * Lists the current user's micro-services from the local content provider, newest release first,
 * and keeps a tab's unread badge in step with them. The loader query exposes the service id as the
 * _id column that CursorAdapter needs and adds a summed unread count as provider_count. When
 * loader 1 finishes, those counts are added up and reported to a hosting tab activity. The last
 * loaded row's release time becomes the paging token, which the worker fragment from
 * createWorkerFragment turns into a server request. Tapping a row opens that service's chat list.
 */
package app.microservice;

import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.db.MicroServiceTable;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.fragment.BaseTabActivity;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.microservice.MicroServiceChatListActivity;
import com.mivovio.sixin.view.ChatTextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class MicroServiceListFragment extends BaseLoaderListFragment {

    @Override
    public Loader<Cursor> onCreateLoader(int radioId, Bundle args) {
        String[] projection = new String[]{
                new StringBuilder().append(MicroServiceTable.serviceIdColumn).append(" as _id").toString(),
                "micro_service.*",
                "sum(unread_message_count) as provider_count"};
        String[] selectionArgs = new String[]{Integer.toString(userId)};
        return new CursorLoader(getContext(),
                MicroServiceTable.contentUri,
                projection,
                "user_id = ?",
                selectionArgs,
                "release_time DESC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                                             Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        // loader 1 holds the local service list; sum its unread counts
        if (loader.getId() == 1) {
            int recipientCount = 0;
            // The position is saved so the adapter's cursor is left where it was after the scan.
            // For an empty cursor moveToFirst fails, nothing moves, and 0 is reported.
            int initialPosition = cursor.getPosition();
            int providerCountColumnIndex = cursor.getColumnIndex("provider_count");
            if (cursor.moveToFirst()) {
                do {
                    // Example: rows with provider_count 2, 0 and 3 give recipientCount 5.
                    recipientCount += cursor.getInt(providerCountColumnIndex);
                } while (cursor.moveToNext());
                cursor.moveToPosition(initialPosition);
            }
            // Only a tab activity receives the count; under any other host the sum is dropped.
            if (getActivity() instanceof BaseTabActivity) {
                ((BaseTabActivity) getActivity())
                        .updateUnreadCount(recipientCount, this);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The side padding and divider height come from dimension resources, and the white divider
        // shows as a gap between items.
        int padding = getResources().getDimensionPixelSize(R.dimen.q9);
        listView.setPadding(padding, 0, padding, 0);
        listView.setDivider(new ColorDrawable(getResources().getColor(
                android.R.color.white)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(
                R.dimen.q6));
    }

    @Override
    public View createHeaderView(ScrollView scrollView) {
        // The header is inflated with the scroll view as its parent but is not attached, so its
        // layout params resolve while the caller decides where to add it.
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_create_service_hint, scrollView, false);
        TextView titleView = (TextView) headerView.findViewById(R.id.hint_title);
        titleView.setText(getString(R.string.create_my_provider_service_hint_title));
        ChatTextView subTitleView = (ChatTextView) headerView
                .findViewById(R.id.hint_description);
        subTitleView.setText(getString(R.string.create_my_provider_service_hint_subtitle));
        return headerView;
    }

    @Override
    public String tokenFrom(Cursor cursor) {
        String token = null;
        // The loader sorts by release_time descending, so the last row holds the oldest release
        // time. For example, rows released at 300, 200 and 100 give the token "100". A null or
        // empty cursor gives a null token. Either way the cursor is left on its last row.
        boolean hasToken = cursor != null && cursor.moveToLast();
        if (hasToken) {
            long releaseTime = cursor.getLong(cursor
                    .getColumnIndex("release_time"));;
            token = Long.toString(releaseTime);
        }
        return token;
    }

    @Override
    public CursorAdapter createAdapter() {
        return new ServiceListAdapter(
                (ContextWrapper) getContext());
    }

    @Override
    public String errorToastMessage() {
        return getString(R.string.load_data_failed);
    }

    @Override
    public String emptyFetchMessage() {
        return getString(R.string.recipient_list_end);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ServiceListAdapter.ViewHolder holder = (ServiceListAdapter.ViewHolder) view
                .getTag();
        Intent intent = new Intent(getContext(), MicroServiceChatListActivity.class);
        // The id is the _id alias of the service id, narrowed back to int. The description is read
        // from the row's title view through its ViewHolder tag.
        intent.putExtra("EXTRA_SERVICE_ID", (int) id);
        intent.putExtra("EXTRA_SERVICE_DESCRIPTION", holder.title
                .getText().toString());

        startActivity(intent);
    }

    @Override
    public BaseCallbackFragment createWorkerFragment() {
        return new MicroServiceChatFragment2();
    }
}
