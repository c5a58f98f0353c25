/*
 * Lists the stored chat sessions tied to one enquiry, newest message first, and opens a session's
 * detail screen when it is tapped. The enquiry id read in onCreate drives both the local query and
 * the worker fragment that refreshes sessions from the server.
 */
package zalmetia;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.db.ChatSessionDao;
import app.fragment.BaseCallbackFragment;
import app.fragment.ChatSessionListFragment;
import androidx.loader.content.CursorLoader;

import com.mivovio.sixin.ui.enquiry.publish.ZalmeTiaDetailActivity;

public class ZalmeTiaListFragment extends ChatSessionListFragment {

    public int enquiryId;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = adapter.getCursor();
        // List positions count header views, so with one header a tap at position 3 reads cursor
        // row 2.
        c.moveToPosition(position - listView.getHeaderViewsCount());
        String sessionId = c.getString(c.getColumnIndex("session_id"));

        Intent intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle args) {
        super.onCreate(args);
        // Both onCreateLoader and createWorkerFragment read this value.
        enquiryId = getArguments().getInt("EXTRA_QUICK_ENQUIRY_ID");
    }

    /**
     * Left empty so that an empty list shows no empty state.
     */
    @Override
    public final void showEmptyState() {
        // DO NOTHING
    }

    @Override
    public final CursorLoader onCreateLoader(int id, Bundle args) {
        String[] selectionArgs = new String[]{Integer.toString(enquiryId)};
        // The enquiry id goes in as a selection argument rather than into the string, and only
        // rows with ref_id_type 21 are selected.
        return new CursorLoader(getContext(), ChatSessionDao.contentUri, null,
                "ref_id_type = 21 AND ref_id = ?", selectionArgs,
                "last_message_time DESC");
    }

    @Override
    public final BaseCallbackFragment createWorkerFragment() {
        int enquiryId = this.enquiryId;
        ZalmeTiaDetailFragment fragment = new ZalmeTiaDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_QUICK_ENQUIRY_ID", enquiryId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
