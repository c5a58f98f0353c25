/*
 * Shows the chat list for a single micro service whose id travels in the fragment arguments.
 * newInstance stores the id, and onCreate reads it back into mServiceId. makeWorkerFragment passes
 * the same id to a worker that fetches sessions from the server, while onCreateLoader reads local
 * chats for that id from IntentionTable. Row clicks on micro service chats open
 * MicroServiceDetailActivity. When the list is empty, a placeholder links to the service's detail
 * web page.
 */
package com.mivovio.sixin.ui.microservice;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.IntentionTable;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.RefreshChatListFragment;
import com.mivovio.sixin.ui.chat.ChatListAdapter;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.view.ChatTextView;

public class MicroServiceChatListFragment extends RefreshChatListFragment {
    private static final String TAG = LogUtils.makeLogTag(MicroServiceChatListFragment.class);

    /**
     * Argument key for the service id; the worker fragment defines the same string separately.
     */
    private static final String EXTRA_SERVICE_ID = "EXTRA_SERVICE_ID";

    private int mServiceId;

    public static MicroServiceChatListFragment newInstance(int mServiceId) {
        MicroServiceChatListFragment fragment = new MicroServiceChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_SERVICE_ID, mServiceId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because a fragment without arguments
        // gets null from getArguments. This sets mServiceId so the worker and loader methods can
        // use it.
        mServiceId = getArguments().getInt(EXTRA_SERVICE_ID);
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return MicroServiceChatListWorkerFragment.newInstance(mServiceId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The service id is bound to the "service_id = ?" placeholder, and "last_message_time
        // DESC" puts the most recently active chats first.
        String[] selectionArgs = {Integer.toString(mServiceId)};
        Logg.d(TAG, "serviceId: " + mServiceId);

        return new CursorLoader(getContext(),
                IntentionTable.CONTENT_URI_CHAT_LIST,
                null,
                "service_id = ?",
                selectionArgs,
                "last_message_time DESC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        LogUtils.logCursor(TAG, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatListAdapter.ViewHolder viewHolder = (ChatListAdapter.ViewHolder) view.getTag();
        // List positions include header rows, so the header count is subtracted to reach the
        // adapter's cursor row; with one header, list position 3 maps to row 2.
        Cursor cursor = (Cursor) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        int colServiceId = cursor.getInt(cursor.getColumnIndex("service_id"));

        // Only micro service chats open the detail page.
        if (viewHolder.mChat.getRefIdType() == 20) {
            Intent intent = new Intent(getContext(), MicroServiceDetailActivity.class);
            intent.putExtra("EXTRA_SESSION_ID", viewHolder.mChat.getSessionId());
            // The row's service_id column is sent as an int under the "EXTRA_MICRO_SERVICE_URL"
            // key, the same key MySentIntentionsFragment uses.
            intent.putExtra("EXTRA_MICRO_SERVICE_URL", colServiceId);

            startActivity(intent);
        }

    }

    @Override
    protected void showEmptyView() {
        // A detached fragment has no activity to inflate from, so nothing is shown.
        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.empty_view_micro_service_no_intentions,
                mContainer, false);

        ChatTextView tvVisitMivovio = (ChatTextView) view.findViewById(R.id.text_view_visit_mivovio);
        tvVisitMivovio.setText(getString(R.string.message_visit_mivovio_to_manage_micro_services));

        View tvSeeMicroServiceDetail = view.findViewById(R.id.text_view_see_micro_service_detail);
        tvSeeMicroServiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the details page URL built from this fragment's service id.
                SimpleWebViewActivityTwo.start(getActivity(), SixinApi.buildMicroServiceDetailsUrl(mServiceId),
                        false);
            }
        });

        // The placeholder is added to mContainer and the swipe refresh layout is hidden, so only
        // the empty view is visible.
        mContainer.addView(view);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }
}
