/*
 * Lists the users stored with relationship 3, ordered by pinyin name, and opens a profile or an
 * official chat on tap. onCreate attaches the list and its empty view to a ContactListAdapter,
 * starts loader 0 whose cursor reaches the adapter through the loader callbacks, and asks
 * UserCheckService to check relationship 3. Taps arrive in onClick, which turns the row holder's
 * position into a cursor row and then a User.
 */
package com.mivovio.sixin.ui.user.blacklist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.service.UserCheckService;
import com.mivovio.sixin.ui.chat.ChatActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;

import app.db.ChatSessionDao;
import app.db.UserTable;
import app.contact.ContactListAdapter;
import app.fragment.BaseActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;

public class AllBlackListActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String[] PROJECTION = UserTable.columns;

    public ListView listView;

    public ContactListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_blacklist);

        listView = (ListView) findViewById(R.id.listView);

        View emptyView = findViewById(R.id.emptyView);

        listView.setEmptyView(emptyView);

        adapter = new ContactListAdapter(this,this,false);

        listView.setAdapter(adapter);

        // Loader id 0 leads to onCreateLoader, and each finished query swaps its cursor into the
        // adapter.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        UserCheckService.start(AllBlackListActivity.this, userId, signKey, new ArrayList<Integer>(Collections.singletonList(3)));

    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The single placeholder is bound to "3", the same relationship value sent to
        // UserCheckService in onCreate.
        String selection = "relationship in (?) ";
        String[]selectArgs = new String[]{Integer.toString(3)};
        return new CursorLoader(this, UserTable.contentUri, PROJECTION, selection, selectArgs, "user_name_pinyin ASC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor keeps the adapter from reading rows after the loader releases them.
        adapter.changeCursor(null);
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag is expected to be a ContactViewHolder whose position indexes the
        // adapter's current cursor.
        ContactListAdapter.ContactViewHolder holder = (ContactListAdapter.ContactViewHolder) view.getTag();
        int position = holder.position;
        Intent intent = new Intent(this, UserProfileActivity.class);
        User user = User.fromCursor((Cursor) adapter.getItem(position));
        if (UserTable.isOfficialId(user.getId())) {
            // official accounts open their chat session instead of the profile
            ChatActivity.start(this, ChatSessionDao.getInstance().getOrCreateSession(user.getId(), 9, user.getId()).getSessionId());
        } else {
            intent.putExtra("EXTRA_USER_ID", user.getId());
            startActivity(intent);
        }
    }
}
