/*
 * Lists the chat sessions tied to one enquiry, read from the ChatSessionDao provider, and
 * refreshes them through EnquiryMessageSearchTask. The enquiry id arrives in the arguments and is
 * then reused by the loader query, the worker's arguments and the empty-state link. onCreate must
 * therefore run before the others.
 */
package app.enquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.enquiry.MyEnquiryDetailTwoActivity;
import com.mivovio.sixin.ui.webview.SimpleWebViewActivityTwo;
import com.mivovio.sixin.view.ChatTextView;

import app.chat.ChatSessionAdapter;
import app.db.ChatSessionDao;
import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ChatSessionListFragment;

public class EnquiryChatListFragment extends ChatSessionListFragment {

    /**
     * Set from EXTRA_ENQUIRY_ID in onCreate; getInt yields 0 if the key is absent.
     */
    public int enquiryId;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enquiryId = getArguments().getInt("EXTRA_ENQUIRY_ID");
    }

    @Override
    public final androidx.loader.content.CursorLoader onCreateLoader(final int id, Bundle args) {
        // Keeps rows of reference type 6 whose ref_id matches this enquiry, with the newest last
        // message first.
        String selection = "ref_id_type = 6 AND ref_id = ?";

        String[] selectionArgs = new String[]{Integer.toString(enquiryId)};
        String sortOrder = "last_message_time DESC";
        return new androidx.loader.content.CursorLoader(getContext(), ChatSessionDao.contentUri, null, selection, selectionArgs, sortOrder);
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // The row view's tag must be a ChatSessionAdapter.ViewHolder that holds the session.
        ChatSessionAdapter.ViewHolder viewHolder = (ChatSessionAdapter.ViewHolder) view.getTag();
        // only sessions that refer to an enquiry open its detail page
        if (viewHolder.session.getRefIdType() == 6) {
            Context context = getContext();
            Intent intent = new Intent(context, MyEnquiryDetailTwoActivity.class);
            intent.putExtra("EXTRA_SESSION_ID", viewHolder.session.getSessionId());
            intent.putExtra("EXTRA_ENQUIRY_DESCRIPTION", "");
            context.startActivity(intent);
        }
    }

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        EnquiryMessageSearchTask task = new EnquiryMessageSearchTask();
        Bundle args = new Bundle();
        // Stored under the same key that EnquiryMessageSearchTask reads back in showMessage.
        args.putInt("EXTRA_ENQUIRY_ID", enquiryId);
        task.setArguments(args);
        return task;
    }

    @Override
    public final void showEmptyState() {
        // Returns quietly when detached, because inflating needs the activity.
        if (getActivity() == null) {
            return;
        }
        // The empty view takes its layout parameters from container and is added explicitly. The
        // refresh list is then hidden so that only the empty view shows.
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.empty_chat_session_list_header, container, false);
        ChatTextView tempChatTextView=v.findViewById(R.id.title_enquiry);
        tempChatTextView.setText(getString(R.string.enqurity_empty_yellow_text));
        final View tv = v.findViewById(R.id.show_enquiry_directly);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the enquiry detail web page for this enquiry, passing false as the last
                // argument.
                SimpleWebViewActivityTwo.start(getActivity(), ApiUrls.enquiryDetailUrl(enquiryId), false);
            }
        });
        container.addView(v);
        swipeRefresh.setVisibility(View.GONE);
    }

}
