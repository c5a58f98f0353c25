/*
 * Lists the chat sessions tied to one enquiry and shows a help view when there are none. The
 * enquiry id travels in the fragment arguments. onCreate reads it, makeWorkerFragment passes it to
 * a worker fragment that fetches sessions from the server, and onCreateLoader uses it to query the
 * local chat session table. Clicking an enquiry session opens its detail screen.
 */
package com.mivovio.sixin.ui.enquiry;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.RefreshChatListFragment;
import com.mivovio.sixin.ui.chat.ChatListAdapter;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.view.ChatTextView;

public class EnquiryChatListFragment extends RefreshChatListFragment {

    private static final String TAG = "EnquiryChatListFragment";

    public static final String EXTRA_ENQUIRY_ID = "EXTRA_ENQUIRY_ID";

    private int mEnquiryId;

    /**
     * Use this factory, because onCreate reads the id from the arguments bundle, which is null on
     * a fragment built any other way.
     */
    public static EnquiryChatListFragment newInstance(int enquiryId) {

        EnquiryChatListFragment fragment = new EnquiryChatListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ENQUIRY_ID, enquiryId);
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is missing.
        mEnquiryId = getArguments().getInt(EXTRA_ENQUIRY_ID);
    }


    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return EnquiryChatListWorkerFragment.newInstance(mEnquiryId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sessions of ref type 6 that refer to this enquiry
        String selection = "ref_id_type = 6 AND ref_id = ?";
        // The id is bound to the placeholder as a string, and rows are ordered with the newest
        // last message first.
        String selectionArgs[] = new String[] { Integer.toString(mEnquiryId) };

        return new CursorLoader(getContext(), ChatSessionTable.CONTENT_URI,
                null, selection, selectionArgs,
                "last_message_time DESC");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatListAdapter.ViewHolder holder = (ChatListAdapter.ViewHolder) view.getTag();
        // Only sessions of ref type 6 open a detail screen, keyed by session id rather than
        // enquiry id; taps on other rows do nothing.
        if (holder.mChat.getRefIdType() == 6) {
            MyEnquiryDetailTwoActivity.start(getContext(), holder.mChat.getSessionId());
        }
    }


    @Override
    protected void showEmptyView() {
        // Without an attached activity there is no context to inflate the empty view with, so
        // nothing is shown.
        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View emptyView = inflater.inflate(R.layout.empty_view_enquiry_no_applies,
                mContainer, false);

        ChatTextView chatTextView = (ChatTextView) emptyView.findViewById(R.id.text_view_visit_mivovio);
        chatTextView.setText(getString(R.string.message_visit_mivovio_to_manage_enquiries));
        emptyView.findViewById(R.id.text_view_see_enquiry_detail)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleWebViewActivityTwo.start(getActivity(),
                                SixinApi.buildEnquiryDetailsUrl(mEnquiryId),
                                false);
                    }
                });


        // The help view is added to the container and the swipe layout is hidden, so only the help
        // view remains visible.
        mContainer.addView(emptyView);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }
}
