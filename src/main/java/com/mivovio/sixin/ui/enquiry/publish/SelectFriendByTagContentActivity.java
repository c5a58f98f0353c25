/*
 * Lists the users carrying one tag, using the adapter that SelectFriendActivity left in its static
 * field, so picks made here land in that screen's selection. Confirming with at least one pick
 * returns RESULT_OK without data, and the caller reads the shared adapter. While its loader runs,
 * this screen swaps its cursor into the shared adapter and puts the caller's cursor back on reset.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.mivovio.sixin.R;

import app.db.TagTable;
import app.db.UserTagTable;
import app.fragment.BaseActivity;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

public class SelectFriendByTagContentActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks{

    private static final int SEARCH_USER_BY_TAGS_LOADER_ID = 10;

    private static final int NONE = 0;

    public long tagId = -1;

    public FriendSelectAdapter friendAdapter;

    /**
     * The cursor the caller's list showed before this screen's first load replaced it; restored on
     * reset.
     */
    private Cursor callerCursor;

    /**
     * The cursor this screen last put into the adapter; it tells the caller's cursor apart from a
     * reload's.
     */
    private Cursor ownCursor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_by_tag_select);

        ListView usersListView = (ListView) findViewById(R.id.tag_friend_select_list_view);

        // The same instance, not a copy; the caller's list sees whatever cursor and selection this
        // screen leaves behind.
        friendAdapter = SelectFriendActivity.friendAdapter;

        usersListView.setAdapter(friendAdapter);

        // Defaults to -1 when the extra is absent; the loader then filters on that value.
        tagId = getIntent().getLongExtra("EXTRA_TAG_ID",-1);

        LoaderManager.getInstance(this).initLoader(SEARCH_USER_BY_TAGS_LOADER_ID, null, this);
    }

    /** Opens the friends under the tag; the result returns to the host under request code 109. */
    public static void startTagContent(SelectFriendActivity activity, long tagId) {
        Intent intent = new Intent(activity, SelectFriendByTagContentActivity.class);
        intent.putExtra("EXTRA_TAG_ID", tagId);
        // 109 is the request code SelectFriendActivity checks in onActivityResult.
        activity.startActivityForResult(intent, 109);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.action_select_friend_confirm);
        menuItem.setTitle("下一步");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_select_friend_confirm) {
            // NONE is 0: an empty selection shows a message and keeps the screen open.
            if(friendAdapter.selectedUsers.size() == NONE){
                showMessage("请先选择好友");
                return  true;
            }else{
                // No data is attached; the caller reads the picks from the shared adapter.
                setResult(RESULT_OK);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_friend, menu);
        return true;
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {

        CursorLoader loader = null;

        if(id == SEARCH_USER_BY_TAGS_LOADER_ID){

            String[] projection = new String[]{TagTable.idColumn,TagTable.tagColumn,"user.*"};
            // Rows are limited to the single tag id, bound as a string argument.
            String selectionClause = TagTable.idColumn + " = ?";
            String[] selectionArgs = new String[] {
                    Long.toString(tagId)
            };
            loader = new CursorLoader(this,UserTagTable.contentUri,projection, selectionClause,selectionArgs, null);
        }


        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        Cursor previous = friendAdapter.swapCursor(cursor);
        // On the first load the previous cursor is the caller's and is kept; on a reload the
        // previous cursor equals ownCursor and is not kept, so the caller's cursor survives.
        if (previous != null && previous != ownCursor) {
            callerCursor = previous;
        }
        ownCursor = cursor;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Puts the caller's cursor back only if the adapter still shows this screen's cursor, so a
        // newer one set elsewhere is not overwritten.
        if (friendAdapter.getCursor() == ownCursor) {
            friendAdapter.swapCursor(callerCursor);
        }
        ownCursor = null;
        callerCursor = null;
    }
}
