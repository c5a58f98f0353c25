/*
 * Lets the user pick contacts to share an item with, then hands them to ShareToContactDialog
 * together with the share details given at launch. The list starts as recent chat partners. Typing
 * a keyword swaps it for a loader search over users by name, and clearing the text returns to
 * recent chats. In single-select mode a row tap opens the dialog for that user. The menu item
 * switches to multi-select, where the adapter's check boxes collect users and the same item
 * becomes a confirm action that opens the dialog for all of them. Both list sources keep only
 * friend-type users and replace the adapter's list in place.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.db.ChatSessionDao;
import app.db.UserTable;
import app.fragment.BaseActivity;
import app.policy.Logger;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.User;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import zalmetia.ClearSearchClickListener;
import zalmetia.ConfirmClickListener;

import java.util.ArrayList;

public class ShareToContactActivity extends BaseActivity implements ShareToContactDialog.ShareToContactHost,
        AdapterView.OnItemClickListener, ContactSelectAdapter.SelectionHost, LoaderManager.LoaderCallbacks,
        TextWatcher {
    public ContactSelectAdapter adapter;

    /**
     * Current search text. onCreateLoader reads it to build the name filter, so it must be set
     * before the loader restarts.
     */
    public String keyword;

    // number of users currently checked in multi-select mode
    public int selectedCount;

    public TextView titleView;

    public String url;

    public String type;

    public String itemId;

    public String configJson;
    public String title;
    public EditText searchInput;
    public ImageView clearButton;

    public TextView confirmButton;

    public ListView listView;

    /**
     * Mirrors the menu mode and is copied into adapter.showCheckBoxes whenever the menu is
     * prepared.
     */
    public boolean multiSelect = false;

    public boolean autoLoad = true;

    /**
     * Stores each argument under the key onCreate reads back; showPublishDialog reuses the same
     * keys for the dialog's arguments.
     */
    public static void start(FragmentActivity activity, String url, String title, String type, String itemId, String configJson) {
        final Intent intent = new Intent(activity, ShareToContactActivity.class);
        intent.putExtra("TAG_SHARE_TO_CONTACT_URL", url);
        intent.putExtra("TAG_SHARE_TO_CONTACT_TITLE", title);
        intent.putExtra("TAG_SHARE_TO_CONTACT_TYPE", type);
        intent.putExtra("TAG_SHARE_TO_CONTACT_ITEM_ID", itemId);
        intent.putExtra("TAG_SHARE_TO_CONTACT_CONFIG_JSON", configJson);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_to_contact);

        Intent intent = getIntent();
        url = intent.getStringExtra("TAG_SHARE_TO_CONTACT_URL");
        type = intent.getStringExtra("TAG_SHARE_TO_CONTACT_TYPE");
        itemId = intent.getStringExtra("TAG_SHARE_TO_CONTACT_ITEM_ID");
        configJson = intent.getStringExtra("TAG_SHARE_TO_CONTACT_CONFIG_JSON");
        // title stays null when this extra is absent.
        if (intent.hasExtra("TAG_SHARE_TO_CONTACT_TITLE")) {
            title = intent.getStringExtra("TAG_SHARE_TO_CONTACT_TITLE");
        }

        searchInput = (EditText) findViewById(R.id.search_input);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        titleView = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list_view);
        // Hidden until text is typed; onTextChanged toggles it.
        clearButton.setVisibility(View.GONE);

        searchInput.addTextChangedListener(this);

        listView.setOnItemClickListener(this);

        clearButton.setOnClickListener(new ClearSearchClickListener(this));

        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        // Creates the adapter that the loader callbacks and menu handling use later, so it must
        // run before them.
        loadRecentChats();
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        // Loader 9 is the keyword search restarted from onTextChanged. The keyword is wrapped in %
        // wildcards, so "li" matches any name containing it. Both branches restrict results to the
        // same four relationship values.
        if (id == 9) {
            titleView.setText("精确查找");
            String[] selectionArgs = {Integer.toString(1),
                                      Integer.toString(11),
                                      Integer.toString(13),
                                      Integer.toString(12),
                                      "%" + keyword + "%"};
            return new CursorLoader(this, UserTable.contentUri, null,
                    "relationship in (?,?,?,?) AND user_name like ?", selectionArgs, null);
        } else {
            String[] selectionArgs = {Integer.toString(1),
                                      Integer.toString(11),
                                      Integer.toString(13),
                                      Integer.toString(12)};
            return new CursorLoader(this, UserTable.contentUri, null,
                    "relationship in (?,?,?,?)", selectionArgs, null);
        }
    }

    @Override
    public void onLoadFinished(Loader loader2, Object result) {
        Cursor data = (Cursor) result;
        // The cursor belongs to the loader, which may deliver it again, so it is not closed here.
        if (data != null) {
            ArrayList<User> users = new ArrayList<>();
            if (data.moveToFirst()) {
                do {
                    User user = User.fromCursor(data);
                    // Rows are filtered again by isFriendType after the relationship query.
                    if (UserTable.isFriendType(user.getRelationship())) {
                        users.add(user);
                    }
                } while (data.moveToNext());
            }

            // An empty result clears the list too.
            Logger.sort(users);
            // Clearing and refilling keeps the same list object the adapter already holds.
            adapter.users.clear();
            adapter.users.addAll(users);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoaderReset(Loader loader2) {
        // Empties the list so no rows from the reset cursor remain shown.
        adapter.users.clear();
        adapter.users.addAll(new ArrayList<User>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In multi-select mode users are picked through the adapter's check boxes, so row taps do
        // nothing here.
        if (!multiSelect) {
            User user = adapter.users.get(position);
            ArrayList<User> users = new ArrayList<>();
            users.add(user);
            showPublishDialog(users);
            Logger.debug("ShareToContactActivity", "Id:" + user.getId() + "---Name:" + user.getName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The first tap enters multi-select. In multi-select, a tap confirms the selection if
        // there is one, and otherwise returns to single select.
        if (id == R.id.action_multi_select) {
            if (!multiSelect) {
                multiSelect = !multiSelect;
                item.setTitle("单选");
                adapter.showCheckBoxes = multiSelect;
            } else {
                if (selectedCount > 0) {
                    item.setTitle("确认(" + selectedCount + "/" + 10 + ")");
                    showPublishDialog(adapter.selectedUsers);
                    // Returns early so the mode and menu stay as they are while the dialog is
                    // open.
                    return true;
                } else {
                    multiSelect = !multiSelect;
                    item.setTitle("多选");
                    adapter.showCheckBoxes = multiSelect;
                }
            }

            // onPrepareOptionsMenu then sets the title again from multiSelect and selectedCount;
            // for example, 3 selected shows the confirm label with 3/10.
            invalidateOptionsMenu();

            adapter.notifyDataSetChanged();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem menuItem = menu.findItem(R.id.action_multi_select);
        // Single-select shows the multi-select label. Multi-select with a selection shows confirm
        // with the count out of 10. Multi-select with nothing picked shows the single-select
        // label.
        menuItem.setTitle(!multiSelect ? "多选" : selectedCount > 0 ? "确认(" + selectedCount + "/" +
                10 + ")" : "单选");
        adapter.showCheckBoxes = multiSelect;
        adapter.notifyDataSetChanged();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_to_contact, menu);
        return true;
    }

    /**
     * The dialog gets the chosen users and the launch parameters as arguments, and has this
     * activity set as its listener.
     */
    public void showPublishDialog(ArrayList users) {
        ShareToContactDialog dialog = new ShareToContactDialog();
        Bundle args = new Bundle();
        args.putSerializable("TAG_SHARE_TO_CONTACT_LIST", users);
        args.putString("TAG_SHARE_TO_CONTACT_URL", url);
        args.putString("TAG_SHARE_TO_CONTACT_TITLE", title);
        args.putString("TAG_SHARE_TO_CONTACT_TYPE", type);
        args.putString("TAG_SHARE_TO_CONTACT_ITEM_ID", itemId);
        args.putString("TAG_SHARE_TO_CONTACT_CONFIG_JSON", configJson);
        dialog.setArguments(args);
        dialog.listener = this;
        showDialogFragment(dialog, "TAG_DIALOG_PUBLISH_OR_NOT", true);
    }

    /**
     * An empty keyword returns to recent chats. Any other text restarts loader 9, so
     * onCreateLoader runs again with the new keyword instead of reusing the old query.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyword = s.toString();
        if (keyword.length() == 0) {
            clearButton.setVisibility(View.GONE);
            invalidateOptionsMenu();
            loadRecentChats();
        } else {
            titleView.setText("精确查找");
            clearButton.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
            LoaderManager.getInstance(this).restartLoader(9, null, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Rebuilds the recent-chats list from the chat_session table. Sessions are read newest first,
     * and each one with a positive last message time contributes its contact id. The ids are
     * passed through Logger.sort, and each contact is looked up and kept only if it is a friend
     * type. A null database or an empty table gives an empty list.
     */
    public void loadRecentChats() {
        titleView.setText("最近聊天");
        ChatSessionDao chatSessionDao = ChatSessionDao.getInstance();

        ArrayList<User> users;
        SQLiteDatabase db = chatSessionDao.getWritableDb();
        if (db == null) {
            users = new ArrayList<>();
        } else {
            Cursor cursor = null;
            try {
                cursor = db.query("chat_session", null, null, null, null, null, "last_message_time desc", null);
                if (cursor == null || !cursor.moveToFirst()) {
                    users = new ArrayList<>();
                } else {
                    ArrayList<Integer> contactIds = new ArrayList<>();
                    do {
                        ChatSession session = ChatSession.fromCursor(cursor);
                        long time = session.getLastMessageTime();
                        // Sessions with a last message time of 0 or less are left out.
                        if (time > 0) {
                            contactIds.add(session.getContactId());
                        }
                    } while (cursor.moveToNext());

                    Logger.sort(contactIds);
                    users = new ArrayList<>();
                    for (int i = 0; i < contactIds.size(); i++) {
                        User user = UserTable.getInstance().getUser(contactIds.get(i));
                        if (UserTable.isFriendType(user.getRelationship())) {
                            users.add(user);
                        }
                    }
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // The first call creates the adapter; later calls replace its users so the ListView keeps
        // the same adapter.
        if (adapter == null) {
            adapter = new ContactSelectAdapter(this, users, this);
            listView.setAdapter(adapter);
        } else {
            adapter.users.clear();
            adapter.users.addAll(users);
            adapter.notifyDataSetChanged();
        }
    }
}
