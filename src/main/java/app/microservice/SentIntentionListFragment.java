/*
 * Lists the current user's sent intentions from the local intention provider, joined with their
 * micro service and a summed unread count. A SentIntentionSyncFragment worker fetches and stores
 * pages, the CursorLoader re-reads them, and SentIntentionsAdapter draws each row. tokenFrom
 * supplies the paging token. The header points the user to the filter screen, and each finished
 * load sends the total unread count to the tab activity.
 */
package app.microservice;

import com.mivovio.sixin.R;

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

import app.db.IntentionDao;
import app.fragment.BaseCallbackFragment;
import app.fragment.BaseLoaderListFragment;
import app.fragment.BaseTabActivity;
import app.support.SellerSession;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.microservice.MicroServiceDetailActivity;
import com.mivovio.sixin.view.ChatTextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

public class SentIntentionListFragment extends BaseLoaderListFragment {

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Horizontal padding and a white divider of fixed height separate the cards; both sizes
        // come from dimension resources.
        int padding = getResources().getDimensionPixelSize(2131165312);

        listView.setPadding(padding, 0, padding, 0);
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        listView.setDividerHeight(getResources().getDimensionPixelSize(2131165286));
    }

    @Override
    public final String errorToastMessage() {
        return getString(R.string.toast_fetch_intentions_failed);
    }

    @Override
    public final String emptyFetchMessage() {
        return getString(R.string.toast_no_more_sent_intentions);
    }

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        return new SentIntentionSyncFragment();
    }

    @Override
    public final CursorAdapter createAdapter() {
        // The adapter constructor takes a ContextWrapper, so the fragment's context is cast to
        // one.
        return new SentIntentionsAdapter(((ContextWrapper) getContext()));
    }

    @Override
    public final View createHeaderView(ScrollView root) {
        View headerView = LayoutInflater.from(getActivity())
                .inflate(2131493051, root, false);
        TextView screenTitle = (TextView) headerView.findViewById(2131297152);
        screenTitle.setText(getString(R.string.message_have_not_sent_intentions));

        ChatTextView chatView = (ChatTextView) headerView.findViewById(2131297195);
        chatView.setText(getString(R.string.message_need_micro_service));

        TextView seeIntentions = (TextView) headerView.findViewById(2131297179);
        seeIntentions.setText(getString(R.string.message_see_micro_services));
        // Taps open the filter screen through FilterClickListener, which uses this fragment to
        // reach its activity.
        seeIntentions.setOnClickListener(new FilterClickListener(SentIntentionListFragment.this));
        return headerView;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // provider_count sums unread_message_count. The adapter reads it for each row badge and
        // onLoadFinished for the tab total.
        String[] projection = new String[]{
                "intention.*",
                "micro_service.*",
                "sum(unread_message_count) as provider_count"
        };

        String selection = "sender_id = ?";

        // Only intentions whose sender_id matches userId are loaded, newest create_time first.
        String[] selectionArgs = new String[]{Integer.toString(userId)};

        String sortOrder = "create_time DESC";
        return new CursorLoader(getContext(), IntentionDao.intentionUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public final String tokenFrom(Cursor cursor) {
        // Rows are sorted newest first, so the last row holds the oldest loaded intention, and its
        // intention_id is returned as the token. The result is null when the cursor is null or
        // empty.
        if (cursor != null && cursor.moveToLast()) {
            return cursor.getString(cursor.getColumnIndex("intention_id"));
        }
        return null;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views count in the list position, so their number is subtracted to get the
        // adapter row.
        Cursor cursor = (Cursor) adapter.getItem(position - listView.getHeaderViewsCount());
        int serviceIdColumn = cursor.getColumnIndex("service_id");
        int serviceId = cursor.getInt(serviceIdColumn);
        int userIdColumn = cursor.getColumnIndex("user_id");
        int userId = cursor.getInt(userIdColumn);
        int sessionIdColumn = cursor.getColumnIndex("intention_id");
        String intentionId = cursor.getString(sessionIdColumn);
        // The session is built with type 20 from the intention id, the signed-in user and the
        // row's user_id. Its payload is the session id passed to the detail screen along with the
        // service id.
        SellerSession session = SellerSession.createFromId(intentionId, 20, SixinApplication.instance.getUserId(), userId);
        String sessionId = (String) session.payload;
        Intent intent = new Intent(getContext(), MicroServiceDetailActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        intent.putExtra("EXTRA_MICRO_SERVICE_URL", serviceId);
        startActivity(intent);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // Only loader id 1 feeds the tab badge.
        if (loader.getId() == 1) {
            // sum the provider counts of all rows for the tab badge
            int totalUnreadCount = 0;
            // The adapter shares this cursor, so its position is saved and restored around the
            // sum. For example, rows with provider_count 2, 0 and 3 give 5.
            int original = data.getPosition();
            int columnIndex = data.getColumnIndex("provider_count");
            if (data.moveToFirst()) {
                do {
                    totalUnreadCount += data.getInt(columnIndex);
                } while (data.moveToNext());
                data.moveToPosition(original);
            }

            // Only a BaseTabActivity host receives the total.
            if (getActivity() instanceof BaseTabActivity) {
                BaseTabActivity activity = (BaseTabActivity) getActivity();
                activity.updateUnreadCount(totalUnreadCount, this);
            }
        }
    }
}
