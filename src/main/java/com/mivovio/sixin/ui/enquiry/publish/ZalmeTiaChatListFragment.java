/*
 * Lists the chat sessions tied to one quick enquiry. The enquiry id arrives in the fragment
 * arguments. It feeds both the worker fragment that fetches the sessions and the loader that reads
 * them back from ChatSessionTable. Tapping a row opens the detail screen for that session.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.mivovio.sixin.database.ChatSessionTable;
import com.mivovio.sixin.ui.base.BaseWorkerFragment;
import com.mivovio.sixin.ui.base.RefreshChatListFragment;

public class ZalmeTiaChatListFragment extends RefreshChatListFragment {
    private int mZalmeTiaId;

    public static Fragment newInstance(int zalmeTiaId) {
        Fragment fragment = new ZalmeTiaChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_QUICK_ENQUIRY_ID", zalmeTiaId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; the worker fragment reads the same key.
        mZalmeTiaId = getArguments().getInt("EXTRA_QUICK_ENQUIRY_ID");
    }

    @Override
    protected BaseWorkerFragment makeWorkerFragment() {
        return ZalmeTiaChatListWorkerFragment.newInstance(mZalmeTiaId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Selects only sessions whose ref_id is this enquiry and whose ref_id_type is 21, with the
        // newest last message first.
        String selection = "ref_id_type = 21 AND ref_id = ?";
        String[] selectionArgs = new String[]{Integer.toString(mZalmeTiaId)};
        return new CursorLoader(getContext(), ChatSessionTable.CONTENT_URI, null, selection, selectionArgs,
                "last_message_time DESC");
    }

    @Override
    protected void showEmptyView() {
        // Do nothing
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        // List positions count header views, so the header count is subtracted to get the cursor
        // row. For example, with one header, position 1 is cursor row 0.
        cursor.moveToPosition(position - mListView.getHeaderViewsCount());
        String sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
        Intent intent = new Intent(getContext(), ZalmeTiaDetailActivity.class);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        startActivity(intent);
    }
}
