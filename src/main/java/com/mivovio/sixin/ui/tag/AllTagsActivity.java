/*
 * Shows every stored tag in a list fed by a CursorLoader over the tag content URI, and lets the
 * user create, edit, delete or regenerate tags. The loader runs again when the provider reports a
 * change to the tag tables, so edits made elsewhere and the fetch started in onCreate reach the
 * list through onLoadFinished. Deleting takes three steps. A long press opens a context menu that
 * carries the row's Tag, choosing delete opens a confirm dialog that holds that Tag in its args,
 * and the positive button passes the tag's title to a TagRemover worker fragment. The AsyncTask2
 * listener methods show a progress dialog while that worker runs and hide it when a task ends.
 */
package com.mivovio.sixin.ui.tag;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.fragment.BaseActivity;
import app.fragment.ConfirmDialogFragment;
import app.fragment.ContextMenuDialogFragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.service.tag.GetAllTagsService;
import com.mivovio.sixin.view.OnlyOneVisibleViewGroup;

import app.db.TagTable;
import app.db.UserTable;
import app.db.UserTagTable;

import app.tag.TagRemover;

import app.db2.UserDatabaseHelper;

import app.policy.Logger;

import app.task.AsyncTask2;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllTagsActivity extends BaseActivity implements AsyncTask2.TaskListener, LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ContextMenuDialogFragment.OnMenuItemSelectedListener, ConfirmDialogFragment.ButtonClickListener {

    /**
     * onCreate looks this up by its fragment tag, so a recreated activity reuses the worker
     * already attached instead of adding a second one.
     */
    public TagRemover workerFragment;

    public ListView listView;

    public TagCursorAdapter adapter;

    public OnlyOneVisibleViewGroup emptyViewGroup;

    /**
     * This is the only loader id the activity handles. onCreateLoader returns null for any other
     * id, and onLoadFinished ignores other loaders.
     */
    public static final int LOADER_ID = 0;

    /**
     * This fragment tag marks the delete confirmation, so onButtonClicked can tell it apart from
     * any other confirm dialog.
     */
    private static final String DIALOG_TAG_DELETE_TAG = "TAG_DIALOG_DELETE_TAG";
    /**
     * This is the Bundle key under which the Tag to delete is passed from onMenuItemSelected to
     * onButtonClicked.
     */
    private static final String DIALOG_EXTRA_TAG = "DIALOG_EXTRA_TAG";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_tags);

        FragmentManager fragmentManager = getSupportFragmentManager();
        workerFragment = (TagRemover) fragmentManager.findFragmentByTag("TAG_WORKER_FRAGMENT_REMOVE_TAG");

        if (workerFragment == null) {
            workerFragment = new TagRemover();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Container id 0 adds the worker without placing any view, since it only runs the
            // removal.
            fragmentTransaction.add(0, workerFragment, "TAG_WORKER_FRAGMENT_REMOVE_TAG");
            fragmentTransaction.commit();
        }

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new TagCursorAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        emptyViewGroup = (OnlyOneVisibleViewGroup) findViewById(R.id.layout_empty);
        // While the adapter has no rows the list hides itself and shows this group instead. Its
        // button opens EditTagActivity with no EXTRA_TAG.
        listView.setEmptyView(emptyViewGroup);

        Button createTag = (Button) emptyViewGroup.findViewById(R.id.btn_create_tag);
        createTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                startActivity(new Intent(AllTagsActivity.this, EditTagActivity.class));
            }
        });

        // initLoader creates the tag loader, or reattaches an existing one after recreation.
        // Cursors then arrive in onLoadFinished.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);

        // Also asks GetAllTagsService to fetch tags for the current user. Any new data reaches the
        // list through the loader, not through a callback here.
        GetAllTagsService.startIfDue(SixinApplication.instance.getUserId(), this, SixinApplication.instance.getSignKey(), true);
    }

    @Override
    public final void onTaskFailed(AsyncTask2 task, Exception exception) {
        // When any task fails, the progress dialog is dismissed and the exception is reported.
        hideProgress();
        showError(exception);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_all_tag, menu);
        return true;
    }

    @Override
    public final void onTaskSucceeded(AsyncTask2 task, Object result) {
        // Progress is hidden for every task that succeeds, and the result object is not used.
        hideProgress();
    }

    @Override
    public final void onTaskStarted(AsyncTask2 task, Request result) {
        // The progress dialog is shown only for the remove-tag worker. onTaskSucceeded and
        // onTaskFailed dismiss it.
        if (task == workerFragment) {
            showProgress(getString(R.string.hint_quit_tag));
        }
    }

    @Override
    public final void onButtonClicked(ConfirmDialogFragment dialog, int which) {
        if (DIALOG_TAG_DELETE_TAG.equals(dialog.getTag())) {
            // -1 is DialogInterface.BUTTON_POSITIVE. Cancel, or any other button, leaves the tag
            // in place.
            if (which == -1) {
                Bundle args = dialog.getOptionalArgs();
                // This is the Tag stored under DIALOG_EXTRA_TAG when the delete item was chosen in
                // onMenuItemSelected.
                Tag tag = (Tag) args.getParcelable(DIALOG_EXTRA_TAG);
                // The worker receives the tag's title, not its row id.
                workerFragment.removeTag(userId, signKey, tag.getTitle());
            }
        }
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID) {
            // Besides the tag columns, the projection asks for a count of linked user ids, exposed
            // to the adapter as the column "count".
            String[] projection = new String[]{TagTable.idColumn, TagTable.tagColumn, TagTable.createTimeColumn,
                    "count(userTagTable.user_id) as count "};
            // Tags are listed oldest first by creation time.
            String sortOrder = "create_time ASC";
            return new CursorLoader(this, TagTable.contentUri,
                    projection, null, null, sortOrder);
        } else {
            return null;
        }
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (loader.getId() == LOADER_ID) {
            // The adapter now reads rows from the new cursor, and an empty cursor brings back the
            // empty view.
            adapter.changeCursor(cursor);
            // The empty group switches to one fixed child once data has loaded.
            emptyViewGroup.setVisibleViewId(2131296606);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        // Per the loader contract, the adapter must drop its cursor here, because the loader is
        // about to release that data.
        adapter.changeCursor(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_create) {
            startActivity(new Intent(this, EditTagActivity.class));
            return true;
        } else if (id == R.id.action_refresh) {
            // Refresh runs the same service call as onCreate.
            GetAllTagsService.startIfDue(SixinApplication.instance.getUserId(), this, SixinApplication.instance.getSignKey(), true);
            return true;
        } else if (id == R.id.action_query) {
            SQLiteDatabase database = UserDatabaseHelper.forUser(userId).getReadableDatabase();
            Cursor cursor = database.query("tag", null, null, null, null, null, null);
            cursor.close();
            return true;
        } else if (id == R.id.action_generate) {
            SQLiteDatabase database = UserDatabaseHelper.forUser(userId).getWritableDatabase();

            UserTable userTable = UserTable.getInstance();
            // Builds the user id list that the generated tags below draw on.
            List<User> list = userTable.queryUsersByRelationships(database, 4,
                    new int[]{1, 3});
            List<Integer> allUserId = new ArrayList<>();
            for (User user : list) {
                allUserId.add(user.getId());
            }

            // tag_i holds the first i users
            List<GetAllTagsService.TagEntry> entryList = new ArrayList<>();
            // The bound includes the list size, so N users yield N+1 tags. For example, 3 users
            // give tag_0 with nobody, tag_1 with the first user, and so on up to tag_3 with all
            // three.
            for (int i = 0; i <= allUserId.size(); i++) {
                String name = "tag_" + i;
                ArrayList<Integer> contactIds = new ArrayList<>();
                for (int j = 0; j < i; j++) {
                    contactIds.add(allUserId.get(j));
                }
                entryList.add(new GetAllTagsService.TagEntry(name, contactIds));
            }

            // The delete and all inserts share one transaction. If any step throws, the old tags
            // are kept and the error is only logged.
            database.beginTransaction();
            try {
                // The where clause "1" is true for every row, so all existing tags are removed.
                database.delete("tag", "1", null);

                for (GetAllTagsService.TagEntry entry : entryList) {
                    // Each generated tag is stamped with the current time, which the list's sort
                    // order uses.
                    long tagId = TagTable.getInstance().insertTag(database, new Tag(entry.name, System.currentTimeMillis()));
                    // Links the newly inserted tag id to its user ids.
                    UserTagTable.getInstance().replaceUserTags(database, tagId, entry.contactIds);
                }

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error("AllTagsActivity", "bad", e);
            } finally {
                database.endTransaction();
                // The notification is in finally, so the loader queries again whether the
                // transaction committed or rolled back.
                SixinProvider.notifyTables(this, Arrays.asList("userTagTable", "tag"));
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the Tag for the clicked row from the holder stored as the row view's tag, then
        // opens it for editing.
        TagCursorAdapter.TagViewHolder holder = (TagCursorAdapter.TagViewHolder) view.getTag();
        Intent intent = new Intent(this, EditTagActivity.class);
        intent.putExtra("EXTRA_TAG", holder.tag);
        startActivity(intent);
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TagCursorAdapter.TagViewHolder tagViewHolder = (TagCursorAdapter.TagViewHolder) view.getTag();

        // Action ids pair with labels by index: 0 is delete and 1 is edit. They must match the
        // cases in onMenuItemSelected.
        Integer[] actionsInt = new Integer[]{0, 1};
        List<Integer> actions = Arrays.asList(actionsInt);

        String[] labelArray = new String[]{getString(R.string.title_delete_tag), getString(R.string.title_edit_tag)};
        List<String> labels = Arrays.asList(labelArray);

        ArrayList<ContextMenuDialogFragment.MenuItem2> menuItems = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            menuItems.add(new ContextMenuDialogFragment.MenuItem2(actions.get(i).intValue(), labels.get(i)));
        }

        // onMenuItemSelected casts the returned parcelable to Tag, so a Tag must be passed
        // here.
        ContextMenuDialogFragment dialogFragment =
                ContextMenuDialogFragment.newInstance(menuItems, tagViewHolder.tag);

        // The context menu reports the user's choice back through onMenuItemSelected.
        showDialogFragment(dialogFragment, "TAG_CONTEXT_MENU", true);
        return true;
    }

    @Override
    public final void onMenuItemSelected(ContextMenuDialogFragment.MenuItem2 item, Parcelable parcelable) {
        int menuId = item.itemId;
        switch (menuId) {
            // Delete only asks for confirmation here. The removal runs in onButtonClicked after the
            // positive button.
            case 0: // delete
                // This is the Tag that onItemLongClick passed to
                // ContextMenuDialogFragment.newInstance.
                Tag tag = (Tag) parcelable;
                Bundle args = new Bundle();
                args.putParcelable(DIALOG_EXTRA_TAG, tag);
                ConfirmDialogFragment dialogFragment =
                        ConfirmDialogFragment.newInstance(
                                getString(R.string.hint_delete_tag),
                                null,
                                getString(R.string.dialog_ok),
                                getString(R.string.dialog_cancel), true, true, args);
                // The fixed dialog tag is what lets onButtonClicked recognise this dialog later.
                showDialogFragment(dialogFragment,
                        DIALOG_TAG_DELETE_TAG, true);
                break;
            case 1: // edit
                // This opens the editor the same way a plain click does in onItemClick.
                Tag tag2 = (Tag) parcelable;
                Intent intent = new Intent(AllTagsActivity.this, EditTagActivity.class);
                intent.putExtra("EXTRA_TAG", tag2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
