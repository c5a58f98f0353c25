/*
 * onCreate only starts a sync through MessagePollingService2, shows a toast and finishes the
 * activity. The loader callbacks define a CursorLoader over chat sessions and route each result by
 * loader id into a slot of MultipleAdapterWrapperAdapter. They require mAdapter and mEmptyView to
 * be assigned before any loader delivers data.
 */
package com.mivovio.sixin.ui.settings.test;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.MessagePollingService2;
import com.mivovio.sixin.utils.LogUtils;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

import app.db.ChatSessionDao;
import app.fragment.BaseActivity;
import app.policy.Logger;

public class TestCursorAdapterActivity extends BaseActivity implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = TestCursorAdapterActivity.class.getSimpleName();

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String EXTRA_LOADER_FINIHSED = "EXTRA_LOADER_FINIHSED";



    private ListView mListView;
    private MultipleAdapterWrapperAdapter mAdapter;
    private OnlyOneVisibleViewGroup mEmptyView;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_cursor_adapter);

        
        MessagePollingService2.startSync(TestCursorAdapterActivity.this, false);
        showToast("完成");
        // Finishing straight after the toast closes the screen at once, so its layout is shown
        // only briefly.
        finish();


    }

    private void test(){
        RadioButton rb = new RadioButton(this);
    }

    @Override
    public void onClick(View v) {
        Logger.d(TAG, "onClick: " + v);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selection: sessions that have a last message, whose ref_id_type is one of three values,
        // and that either have no contact or have the given relationship.
        String selection = "";

        selection += "last_message_time > 0";
        selection += " AND ref_id_type in( ?,?,?) ";
        selection += " AND (contact_id <=0 OR relationship=?)";
        // The four arguments fill the placeholders in order: ref_id_type in (1, 10, 9), and
        // relationship = 1.
        String[] selectionArgs = new String[]{Integer.toString(1), Integer.toString(10),
                Integer.toString(9), Integer.toString(1)};

        // session_id is aliased as _id because CursorAdapter requires a column with that name;
        // chat_session.* keeps all the other columns.
        String[] myProjection = new String[]{"chat_session.*", "session_id as _id", "user_id"};
        return new CursorLoader(this,
                ChatSessionDao.contentUri,
                myProjection,
                selection,
                selectionArgs,
                "last_message_time DESC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The empty view switches to its text child on every load, whatever the row count.
        mEmptyView.setVisibleViewId(R.id.empty_text_view);
        // Loader 0 feeds slot 0 and loader 1 feeds slot 2; any other id is only logged.
        switch (loader.getId()) {
            case 0:
                mAdapter.swapCursor(data, 0);
                break;
            case 1:
                mAdapter.swapCursor(data, 2);
                break;
        }

        Logger.d(TAG, "onLoadFinished");
        LogUtils.logCursor(TAG, data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This uses the same id-to-slot mapping as onLoadFinished but passes a null cursor, since
        // a reset cursor must no longer be used.
        switch (loader.getId()) {
            case 0:
                mAdapter.swapCursor(null, 0);
                break;
            case 1:
                mAdapter.swapCursor(null, 2);
        }
    }







}
