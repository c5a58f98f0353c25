/*
 * Shows pending friend applications (rows with status 1, newest update first), each with a
 * checkbox, and sends a friend request for every checked account before moving to the main screen.
 * Two loaders run side by side. Loader 1 fills the adapter, and loader 2 reads the system
 * recommendation setting from the misc table. When that setting is not "1" and the list turns out
 * empty, the screen skips straight to main, and listLoaded and skipPending let that check wait for
 * whichever loader answers last. The adapter's checkedStates map, keyed by user id, holds the
 * selection that the apply button and the select menu item both read and write.
 */
package com.mivovio.sixin.ui.login;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.contact2.FriendRequestSender;
import app.db.MiscTable;
import app.fragment.BaseActivity;
import app.policy.Logger;
import com.mivovio.sixin.R;
import com.mivovio.sixin.provider.SixinContract;
import com.mivovio.sixin.ui.MainActivity;
import com.mivovio.sixin.ui.user.UserProfileActivity;


import java.util.HashMap;
import java.util.HashSet;

import com.android.volley.Request;

import app.task.AsyncTask2;

public class AddRecommendedFriendsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener, AsyncTask2.TaskListener {

    /**
     * Sends the requests. It is looked up by tag in onCreate, so a fragment restored by the
     * fragment manager is reused instead of a second one being added.
     */
    public FriendRequestSender applyFragment;

    public AccountListAdapter adapter;

    public Button button;

    public ListView listView;

    public ProgressBar progressBar;

    /**
     * Value the next select action writes into every entry. It flips after each change, so the
     * menu alternates between select all and select none.
     */
    public boolean allSelected = true;

    /**
     * Set by navigateToMain so the empty-list skip cannot launch main a second time.
     */
    public boolean mainLaunched;

    /**
     * Whether loader 1 has delivered the list cursor at least once.
     */
    private boolean listLoaded;

    /**
     * Set when loader 2 found recommendation off before loader 1 delivered the list.
     */
    private boolean skipPending;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("AddRecommendedFriendsActivity", "onCreate");
        setContentView(R.layout.activity_add_friends);
        listView = findViewById(R.id.list_view);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setIndeterminate(true);
        button = findViewById(R.id.btn_one_key_apply);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only ids whose state is true are sent. A null map sends nothing, but the screen
                // still navigates to main.
                HashSet<Integer> ids = new HashSet<>();
                HashMap<Integer, Boolean> states = adapter.checkedStates;
                if (states != null) {
                    for (Integer id : states.keySet()) {
                        if (adapter.checkedStates.get(id)) {
                            ids.add(id);
                        }
                    }
                }
                for (int accountId : ids) {
                    // One request per checked id, each carrying the activity's signKey and userId.
                    applyFragment.sendFriendRequest(signKey, userId, accountId, "");
                }
                navigateToMain();
            }
        });
        adapter = new AccountListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view's tag is its holder, which carries the user id that the profile
                // screen needs.
                AccountListAdapter.AccountViewHolder viewHolder = (AccountListAdapter.AccountViewHolder) view.getTag();
                Intent intent = new Intent(AddRecommendedFriendsActivity.this, UserProfileActivity.class);
                intent.putExtra("EXTRA_USER_ID", viewHolder.userId);
                intent.putExtra("EXTRA_SOURCE", "SOURCE_ADD_RECOMMENDED_FRIENDS");
                startActivity(intent);
            }
        });
        // Both loaders start together and can finish in either order, which onLoadFinished allows
        // for.
        LoaderManager.getInstance(this).initLoader(1, null, this);
        LoaderManager.getInstance(this).initLoader(2, null, this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reusing the tagged fragment avoids adding a duplicate after the activity is recreated.
        applyFragment = (FriendRequestSender) fragmentManager.findFragmentByTag("TAG_APPLY_FRIENDSHIP");
        if (applyFragment == null) {
            applyFragment = new FriendRequestSender();
            fragmentManager.beginTransaction().add(applyFragment, "TAG_APPLY_FRIENDSHIP").commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_friends, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_cancel) {
            navigateToMain();
            return true;

        } else if (itemId == R.id.action_select) {
            // Sets every entry to the current selection target; reports whether anything changed.
            boolean dataSetChanged = false;
            HashMap<Integer, Boolean> states = adapter.checkedStates;
            if (states != null) {
                for (Integer id : states.keySet()) {
                    if (adapter.checkedStates.get(id) != allSelected) {
                        adapter.checkedStates.put(id, allSelected);
                        dataSetChanged = true;
                    }
                }
            }
            // The target flips only when some entry actually changed. For example, with every
            // entry already true and allSelected true, nothing changes, and both the target and
            // the title stay as they are.
            if (dataSetChanged) {
                adapter.notifyDataSetChanged();
                allSelected = !allSelected;
                item.setTitle(getString(allSelected ? R.string.action_select_all : R.string.action_select_none));
                button.setEnabled(true);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checkbox clicks arrive here because the adapter was built with this activity as its
        // click listener. The holder in the tag maps the box to its user id.
        if (id == R.id.check_box) {
            button.setEnabled(true);

            AccountListAdapter.AccountViewHolder holder = (AccountListAdapter.AccountViewHolder) v.getTag();
            adapter.checkedStates.put(holder.userId, holder.checkBox.isChecked());
        }
    }

    public final void navigateToMain() {
        mainLaunched = true;
        Intent intent = new Intent(AddRecommendedFriendsActivity.this, MainActivity.class);
        // SINGLE_TOP reuses a main activity that is already on top, and finish removes this screen
        // from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle bundle) {
        CursorLoader loader = null;
        if (id == 1) {
            Uri uri = SixinContract.FriendApplication2.CONTENT_URI;
            loader = new CursorLoader(this, uri, null, "status = 1", null, "update_time DESC");
        } else if (id == 2) {
            Uri uri = MiscTable.contentUri;
            String[] args = new String[]{"system_recommendation"};
            loader = new CursorLoader(this, uri, null, "key = ?", args, null);
        }
        // Any id other than 1 or 2 yields a null loader.
        return loader;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (loader.getId() == 1) {
            adapter.swapCursor(cursor);
            listLoaded = true;
            // If loader 2 already found recommendation off, its deferred check runs now that the
            // adapter holds the list.
            if (skipPending) {
                skipPending = false;
                skipToMainIfEmpty();
            }
        } else if (loader.getId() == 2) {
            Logger.log("AddRecommendedFriendsActivity", "onLoadFinished");
            // With no row for the setting, the progress bar stays visible and no skip is
            // considered.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.log("AddRecommendedFriendsActivity", "null or empty cursor");
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                // Any value other than "1" counts as recommendation off.
                boolean recommend = cursor.getString(cursor.getColumnIndex("value")).equals("1");
                Logger.log("AddRecommendedFriendsActivity", "system recommendation: " + cursor.getString(cursor.getColumnIndex("value")));
                // Skips only when recommendation is off, nothing has already launched main, and
                // the list is empty. If loader 1 has not delivered yet, the check waits for it.
                skipPending = !recommend && !listLoaded;
                if (!recommend && listLoaded) {
                    skipToMainIfEmpty();
                }
            }
        }
    }

    /**
     * Empty means a count of zero or less. The mainLaunched check keeps the skip from firing after
     * the user has already left.
     */
    private void skipToMainIfEmpty() {
        if (!mainLaunched && adapter.getCount() <= 0) {
            Logger.log("AddRecommendedFriendsActivity", "skipping to main activity");
            navigateToMain();
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Only loader 1's cursor is held by the adapter, so only that cursor needs releasing.
        if (loader.getId() == 1) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object object) {

    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception result) {

    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request request) {

    }
}
