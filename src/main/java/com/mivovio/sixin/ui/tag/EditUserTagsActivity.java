/*
 * Lets the user edit one contact's tags. Two cursor loaders read the contact's current tags and
 * every known tag, and once both lists exist, setupTags builds a flow of all tags and a flow of
 * selected tags. Checking a box in the all-tags flow, or typing text that contains a separator,
 * adds a tag through addTag; in the selected flow a first tap marks a tag and a second tap removes
 * it. selectedTags, selectedItems and allTagItems are changed together so the two flows stay
 * mirrored. Saving flushes the input and sends the whole list through the retained saveWorker
 * fragment, and the lists and the dirty flag survive recreation through the saved instance state.
 */
package com.mivovio.sixin.ui.tag;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.view.MaxHeightScrollView;

import app.db2.ApiUrls;
import app.fragment.BaseActivity;
import app.fragment.ConfirmDialogFragment;
import app.db.TagTable;
import app.db.UserTagTable;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import com.android.volley.Request;
import app.task.AsyncTask2;
import util.ViewListRunnable;
import app.tag.AddTagsErrorListener;
import app.tag.AddTagsSuccessListener;
import app.tag.AddUserTagsController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Edits the tags of a contact.
 *
 * Tags are added by checking them in the list of all tags or by typing them into the input,
 * and removed by unchecking them. Typed text is split into tags at separator characters.
 */
public class EditUserTagsActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks,
        View.OnClickListener,
        AsyncTask2.TaskListener, ConfirmDialogFragment.ButtonClickListener {

    private static final String TAG = "EditUserTagsActivity";

    /**
     * Intent extra naming the contact whose tags are edited; a missing value reads as -1, which
     * onCreate rejects.
     */
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";

    /**
     * Keys for the state written by onSaveInstanceState; EXTRA_ALL_TAGS also marks that loaded
     * lists were saved, which onCreate and onRestoreInstanceState both test.
     */
    private static final String EXTRA_INITIAL_USER_TAGS = "EXTRA_INITIAL_USER_TAGS";
    private static final String EXTRA_USER_TAGS = "EXTRA_USER_TAGS";
    private static final String EXTRA_LAST_SELECTED_TAG = "EXTRA_LAST_SELECTED_TAG";
    private static final String EXTRA_ALL_TAGS = "EXTRA_ALL_TAGS";
    private static final String EXTRA_ENABLE_SAVE_MENU = "EXTRA_ENABLE_SAVE_MENU";

    // Loaders
    private static final int LOADER_ID_USER_TAGS = 0;
    private static final int LOADER_ID_ALL_TAGS = 1;

    // tasks
    private static final String TAG_SET_USER_TAGS_WORKER = "TAG_SET_USER_TAGS_WORKER";

    /**
     * Fragment tag of the unsaved-changes dialog, checked in onButtonClicked to pick out its
     * result.
     */
    private static final String TAG_DIALOG_SAVE_TAG_OR_NOT = "TAG_DIALOG_SAVE_TAG_OR_NOT";

    // Longer tags are cut to this length
    private static final int MAX_TAG_LENGTH = 18;

    /**
     * Characters that split typed text into tags: ASCII and full-width comma, semicolon and
     * vertical bar, backslash, slash, ideographic comma and newline.
     */
    public static final Pattern TAG_SEPARATOR_PATTERN = Pattern.compile(",|;|\\\\|\\||，|；|、|\\｜|/|\\n");

    /**
     * Id of the contact being edited; saveTags sends it as contact_id, while BaseActivity's own
     * userId goes out as user_id.
     */
    public int userId;

    public EditText tagInput;
    public FlowLayout selectedFlow;
    public FlowLayout allTagsFlow;
    /**
     * Shows how far the input runs past MAX_TAG_LENGTH; hidden otherwise.
     */
    public TextView countLabel;

    public MaxHeightScrollView scrollView;

    /**
     * Set by markDirty on any edit; enables the Done item and is kept across recreation. Loading
     * the contact's own tags leaves it false.
     */
    public boolean dirty;

    /**
     * The contact's tags as first loaded, kept unchanged so onBackPressed can compare the current
     * selection with them; null until its loader delivers.
     */
    public ArrayList initialTags;
    /**
     * Every known tag ordered by create_time, shown in the all-tags flow; null until loaded.
     */
    public ArrayList allTags;

    /**
     * Keeps insertion order for saving and instance state; addTag, removeTag and setupTags update
     * it together with the keys of selectedItems.
     */
    public ArrayList<String> selectedTags; // current selected tag list for this user
    /**
     * Tag text to TagItem for the selected flow; used for duplicate checks and to find the view to
     * check or remove.
     */
    public HashMap selectedItems;
    /**
     * Tag text to TagItem for the all-tags flow, so changes in the selected flow can check or
     * uncheck the matching box.
     */
    public HashMap allTagItems;

    /**
     * Fragment that runs the save; looked up by tag so a recreated activity reuses the same
     * instance.
     */
    public AddUserTagsController saveWorker;

    /**
     * The selected-flow tag whose box is checked, meaning marked for removal; at most one, null
     * when none.
     */
    public String lastSelectedTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_tags);

        userId = getIntent().getIntExtra(EXTRA_USER_ID, -1);

        if (userId == -1) {
            showMessage("bad user id");
            finish();
        }

        selectedFlow = (FlowLayout)findViewById(R.id.selected_tags_flow);

        allTagsFlow = (FlowLayout)findViewById(R.id.all_tags_flow);

        tagInput = (EditText)findViewById(R.id.tag_input);
        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 21 characters show the limit 18 and an overflow of 3; addTag would cut
                // such a tag to its first 18 characters.
                final int currTagLen = s.length();

                if (currTagLen > MAX_TAG_LENGTH) {
                    countLabel.setVisibility(View.VISIBLE);
                    countLabel.setText(getString(R.string.edit_tag_count_input_hint, Integer.toString(MAX_TAG_LENGTH), Integer.toString(currTagLen - MAX_TAG_LENGTH)));
                } else {
                    countLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit counts as a change, even one that completes no tag.
                markDirty();
                Logger.log(TAG, "after text changed: " + s);
                // Only pieces followed by a separator become tags here; text after the last
                // separator stays in the field for further typing.
                addTagsFromInput(s, false);
            }
        });
        List<View> inputViews = Arrays.asList(new View[] { tagInput });
        if (inputViews != null && !inputViews.isEmpty()) {
            ViewListRunnable runnable = new ViewListRunnable(inputViews);
            inputViews.get(0).post(runnable);
        }

        countLabel = (TextView)findViewById(R.id.count_label);
        ListView listView = (ListView)findViewById(R.id.list_add_tag);

        selectedFlow.setOnClickListener(this);

        scrollView = (MaxHeightScrollView)findViewById(R.id.scroll_view);

        // On recreation with saved lists, they come from onRestoreInstanceState instead, so the
        // loaders are not started.
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_ALL_TAGS)) {
            LoaderManager.getInstance(this).initLoader(LOADER_ID_USER_TAGS, null, this);
            LoaderManager.getInstance(this).initLoader(LOADER_ID_ALL_TAGS, null, this);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The FragmentManager keeps the fragment across recreation, so a save already under way
        // keeps its worker.
        saveWorker = (AddUserTagsController) fragmentManager.findFragmentByTag(TAG_SET_USER_TAGS_WORKER);

        if (saveWorker == null) {
            saveWorker = new AddUserTagsController();

            FragmentTransaction tx = fragmentManager.beginTransaction();
            // Container id 0 adds the fragment without attaching it to any view.
            tx.add(0, saveWorker, TAG_SET_USER_TAGS_WORKER);
            tx.commit();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle saved) {
        super.onRestoreInstanceState(saved);

        Logger.log(TAG, "restore");

        // Runs after onCreate, which skipped the loaders in this case. setupTags must come before
        // selectTag, which needs selectedItems, and dirty is read back because setupTags adds tags
        // without marking dirty.
        if (saved != null && saved.containsKey(EXTRA_ALL_TAGS)) {
            initialTags = saved.getStringArrayList(EXTRA_INITIAL_USER_TAGS);
            allTags = saved.getStringArrayList(EXTRA_ALL_TAGS);

            ArrayList<String> tagsList = saved.getStringArrayList(EXTRA_USER_TAGS);
            setupTags(tagsList, allTags);

            String lastSelected = saved.getString(EXTRA_LAST_SELECTED_TAG);
            Logger.log(TAG, "last selected tag: " + lastSelected);

            if (lastSelected != null) {
                selectTag(lastSelected);
            }

            dirty = saved.getBoolean(EXTRA_ENABLE_SAVE_MENU);

        } else {
            Logger.log(TAG, "saved is null");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved until both loaders have delivered, so onCreate then starts the loaders
        // again. If both lists exist, setupTags has run and selectedTags is non-null.
        if (initialTags != null && allTags != null) {
            outState.putString(EXTRA_LAST_SELECTED_TAG, lastSelectedTag);
            Logger.log(TAG, "putting last selected tag: " + lastSelectedTag);

            outState.putBoolean(EXTRA_ENABLE_SAVE_MENU, dirty);
            outState.putStringArrayList(EXTRA_USER_TAGS, selectedTags);
            outState.putStringArrayList(EXTRA_ALL_TAGS, new ArrayList<String>(allTags));
            outState.putStringArrayList(EXTRA_INITIAL_USER_TAGS, new ArrayList<String>(initialTags));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_user_tags, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Done is enabled only after markDirty, whose invalidateOptionsMenu call makes this run
        // again.
        menu.findItem(R.id.action_done).setEnabled(this.dirty);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {
            saveTags();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        boolean needToConfirm = false;

        // Asks before leaving when the input holds non-blank text or the selection differs from
        // initialTags. Example: initial [a, b] and selected {a, c} have equal size, but b is
        // missing, so the dialog shows. Order alone does not count, and the dirty flag is not
        // consulted.
        if (tagInput.getText().toString().trim().length() > 0) {
            needToConfirm = true;
        } else {
            // Before loading finishes both are null, and nothing counts as changed.
            if (initialTags != null && selectedItems != null) {
                if (initialTags.size() != selectedItems.size()) {
                    needToConfirm = true;
                } else {
                    for (Object tag : initialTags) {
                        if (!selectedItems.containsKey(tag)) {
                            needToConfirm = true;
                            break;
                        }
                    }
                }
            }
        }

        if (!needToConfirm) {
            finish();
        } else {
            final ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(getString(R.string.edit_tag_unsaved_info), null, getString(R.string.usual_save), getString(R.string.usual_cancel), true, true, null);
            showDialogFragment(fragment, TAG_DIALOG_SAVE_TAG_OR_NOT, true);
        }
    }

    @Override
    public void onButtonClicked(ConfirmDialogFragment dialog, int which) {
        // The positive button runs saveTags; any other button discards the edits and finishes.
        if (TAG_DIALOG_SAVE_TAG_OR_NOT.equals(dialog.getTag())) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                saveTags();
            } else {
                finish();
            }
        }
    }

    // ------------------------------- Load tags ---------------------------------- //

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Both loaders query TagTable's content URI for id and tag. The first filters on the
        // contact's user id; the second returns every row ordered by create_time.
        switch (id) {
            case LOADER_ID_USER_TAGS:
                return new CursorLoader(
                        this,
                        TagTable.contentUri,
                        new String[] { TagTable.idColumn, TagTable.tagColumn },
                        UserTagTable.userIdColumn + " = ?",
                        new String[] { userId + "" },
                        null);

            case LOADER_ID_ALL_TAGS:
                return new CursorLoader(
                        this,
                        TagTable.contentUri,
                        new String[] { TagTable.idColumn, TagTable.tagColumn },
                        null,
                        null,
                        "create_time ASC");

            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;

        ArrayList list = null;

        // Each list is filled only once. A later delivery for a loader whose list already exists,
        // such as after the data changes, returns early so the flows are not rebuilt over the
        // user's edits.
        switch (loader.getId()) {
            case LOADER_ID_USER_TAGS:
                if (initialTags != null) {
                    return;
                }

                initialTags = new ArrayList<String>();
                list = initialTags;
                break;

            case LOADER_ID_ALL_TAGS:
                if (allTags != null) {
                    return;
                }

                allTags = new ArrayList<String>();
                list = allTags;
                break;

            default:
                break;
        }

        // An empty cursor leaves the list empty but non-null, so it still counts as loaded. The
        // column is looked up by the name tag.
        if (list != null && cursor.moveToFirst()) {
            final int index = cursor.getColumnIndex("tag");

            do {
                list.add(cursor.getString(index));
            } while (cursor.moveToNext());
        }

        // Whichever loader finishes second triggers setupTags.
        if (initialTags != null && allTags != null) {
            setupTags(initialTags, allTags);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    // ------------------------------- Perform save tags ---------------------------------- //

    public void saveTags() {
        // Returns while tags are still loading, since selectedTags is null until setupTags runs.
        if (selectedTags == null) {
            return;
        }

        // removeLast true also turns the text after the last separator into a tag and clears the
        // field, so typed but unseparated text is saved too.
        addTagsFromInput(tagInput.getText(), true);

        AddUserTagsController worker = saveWorker;
        int currentUserId = super.userId;
        String signKey = this.signKey;
        int contactId = userId;
        // The copy fixes the list sent and handed to the success listener, apart from later edits.
        ArrayList<String> tags = new ArrayList<String>(selectedTags);

        if (!worker.bidRadio) {
            // All tags travel in one comma-joined query parameter, alongside the caller's id and
            // sign key and the contact's id.
            GsonRequest<ErrorMessage> request = new GsonRequest<ErrorMessage>(ApiUrls.apiHost.buildUpon()
                    .appendEncodedPath("contact/set_tags")
                    .appendQueryParameter("user_id", Integer.toString(currentUserId))
                    .appendQueryParameter("sign_key", signKey)
                    .appendQueryParameter("contact_id", Integer.toString(contactId))
                    .appendQueryParameter("tags", TextUtils.join(",", tags))
                    .build().toString(),
                    ErrorMessage.class,
                    new AddTagsSuccessListener(worker, currentUserId, contactId, tags),
                    new AddTagsErrorListener(worker));
            // The worker's listener hears that the request started before it is added to Volley's
            // shared queue.
            worker.getListener().onTaskStarted(worker, request);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    @Override
    public void onTaskSucceeded(AsyncTask2 task, Object data) {
        hideProgress();
        finish();
    }

    @Override
    public void onTaskStarted(AsyncTask2 task, Request rejected) {
        showProgress(getString(R.string.user_tags_set_fail));
    }

    @Override
    public void onTaskFailed(AsyncTask2 task, Exception e) {
        hideProgress();
        showError(e);
    }

    // ------------------------------- Handle click events ---------------------------------- //

    @Override
    public void onClick(View v) {
        // A tap on an empty part of the selected flow commits the whole input, including text
        // after the last separator.
        if (v == selectedFlow) {
            addTagsFromInput(tagInput.getText(), true);
            return;
        }

        // The checkbox id tells the two kinds of tag view apart, as set by createTagViewFlow. The
        // tap has already toggled the box, so isChecked gives the new state.
        final boolean isAllTagView = (v.getId() == R.id.tag_box_delete_flow);
        final boolean isSelectedTagView = (v.getId() == R.id.tag_selected_flow);

        if (isAllTagView) {
            CheckBox checkBox = (CheckBox)v;

            if (checkBox.isChecked()) {
                TagItem item = (TagItem)checkBox.getTag();
                addTag(item.text, true);
            } else {
                TagItem item = (TagItem)checkBox.getTag();
                removeTag(item.text);
            }
        } else if (isSelectedTagView) {
            CheckBox checkBox = (CheckBox)v;

            // Selected-flow tags take two taps to remove: the first checks the box and marks it
            // through selectTag, the second unchecks it and removes the tag.
            if (checkBox.isChecked()) {
                TagItem item = (TagItem)checkBox.getTag();
                selectTag(item.text);
            } else {
                TagItem item = (TagItem)checkBox.getTag();
                removeTag(item.text);
            }
        }
    }

    /**
     * Makes text the single marked tag by clearing the previous mark and then checking the
     * matching selected-flow box. Text that is null or not selected leaves no tag marked.
     */
    public void selectTag(String text) {
        Logger.log(TAG, "selecting tag: " + text + ", but first unselecting last tag: " + lastSelectedTag);

        unselectLastTag();

        if (text == null) {
            return;
        }

        if (selectedItems.containsKey(text)) {
            Logger.log(TAG, "contains: " + text);

            TagItem item = (TagItem) selectedItems.get(text);
            Logger.log(TAG, "seems to do again here, tagItem: " + item + ", checkBox: " + item.checkBox.getText() + ", is checked: " + item.checkBox.isChecked());

            item.checkBox.setChecked(true);

            lastSelectedTag = text;
        } else {
            Logger.log(TAG, "does not contain: " + text);
        }
    }

    /**
     * Adds each piece of input that ends in a separator, then deletes those pieces from the field.
     * Example: "a,b,c" adds a and b and leaves "c"; with removeLast true, c is added too and the
     * field is cleared. Does nothing before setupTags has built selectedItems.
     */
    public void addTagsFromInput(Editable editable, boolean removeLast) {
        if (editable == null || selectedItems == null) {
            return;
        }

        Logger.log(TAG, "about to unselect tag because addTagsFromEditable");

        unselectLastTag();

        String editStr = editable.toString();

        Matcher matcher = TAG_SEPARATOR_PATTERN.matcher(editStr);

        int matchStart;
        int matchEnd = 0;

        // matchEnd marks where the next piece starts; empty pieces from adjacent separators, as in
        // "a,,b", are dropped by addTag.
        while (matcher.find()) {
            matchStart = matcher.start();
            addTag(editStr.substring(matchEnd, matchStart), true);
            matchEnd = matcher.end();
        }

        if (removeLast && matchEnd < editStr.length()) {
            addTag(editStr.substring(matchEnd), true);
            editable.clear();
        } else {
            editable.delete(0, matchEnd);
        }
    }

    /**
     * Trims s and cuts it to MAX_TAG_LENGTH, then ignores it if it is empty or already selected;
     * otherwise it adds a selected-flow view and records the tag in selectedTags and
     * selectedItems. A 20-character tag keeps its first 18 characters, so two long tags that share
     * those 18 become one.
     */
    public void addTag(String s, boolean markDirty) {
        if (s == null) {
            return;
        }

        unselectLastTag();

        s = s.trim();

        if (s.length() == 0) {
            return;
        }

        if (s.length() > MAX_TAG_LENGTH) {
            s = s.substring(0, MAX_TAG_LENGTH);
        }

        if (selectedItems.containsKey(s)) {
            return;
        }

        TagItem item = createTagViewFlow(
                getLayoutInflater(),
                selectedFlow,
                true,
                s);

        // Inserting before the flow's last child keeps that child at the end.
        selectedFlow.addView(item.view, selectedFlow.getChildCount() - 1);

        item.checkBox.setOnClickListener(this);

        selectedTags.add(s);
        selectedItems.put(s, item);

        if (allTagItems.containsKey(s)) {
            TagItem existingTag = ((TagItem) allTagItems.get(s));
            // setChecked does not fire the click listener, so this only updates the box and its
            // background, without calling addTag again.
            existingTag.checkBox.setChecked(true);
        }

        // setupTags passes false, so loading the contact's own tags does not enable Done.
        if (markDirty) {
            this.markDirty();
        }

        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Unchecks the marked selected-flow tag, which restores its normal look through
     * TagCheckedListener, and forgets it. Adding, removing and selecting all call this first, so
     * at most one tag stays marked.
     */
    public void unselectLastTag() {
        Logger.log(TAG, "trying to unselect tag: " + lastSelectedTag);

        if (lastSelectedTag != null && selectedItems.containsKey(lastSelectedTag)) {
            TagItem lastSelectedItem = (TagItem) selectedItems.get(lastSelectedTag);
            lastSelectedItem.checkBox.setChecked(false);
        }

        lastSelectedTag = null;
    }

    /**
     * Removes s from the selected flow and from both selection structures if present, and unchecks
     * its all-tags box; it marks dirty even when s was not selected.
     */
    public void removeTag(String s) {
        unselectLastTag();

        TagItem item = null;

        if (selectedItems.containsKey(s)) {
            item = (TagItem) selectedItems.get(s);

            selectedTags.remove(s);
            selectedItems.remove(s);

            selectedFlow.removeView(item.view);
        }

        if (allTagItems.containsKey(s)) {
            TagItem tagItem = (TagItem)allTagItems.get(s);
            tagItem.checkBox.setChecked(false);
        }

        markDirty();
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Starts fresh selection structures, builds one unchecked box per known tag, then adds the
     * contact's tags through addTag without marking dirty, which also checks their boxes in the
     * all-tags flow. A user tag missing from allTags appears only in the selected flow.
     */
    public void setupTags(List<String> userTags, List<String> allTags) {
        selectedTags = new ArrayList<String>();

        selectedItems = new HashMap();

        allTagItems = new HashMap();

        for (String s : allTags) {
            TagItem item = createTagViewFlow(
                    LayoutInflater.from(this),
                    allTagsFlow,
                    false,
                    s);

            allTagsFlow.addView(item.view);
            item.checkBox.setOnClickListener(this);
            allTagItems.put(s, item);
        }

        for (String s : userTags) {
            addTag(s, false);
        }
    }

    /**
     * Inflates a tag view without attaching it; callers add item.view themselves. The selected
     * flag picks the layout, checkbox id, background and checked-change listener, and the checkbox
     * carries its TagItem so onClick can read the text.
     */
    private TagItem createTagViewFlow(LayoutInflater inflater, FlowLayout flow,
                                      final boolean selected,
                                      String tag) {
        final TagItem item = new TagItem();

        item.view = inflater.inflate(
                selected ? R.layout.widget_selected_tag : R.layout.widget_tag_delete,
                flow,
                false);

        item.checkBox = (CheckBox)item.view.findViewById(selected ? R.id.tag_selected_flow : R.id.tag_box_delete_flow);
        item.checkBox.setText(tag);
        item.checkBox.setBackgroundResource(selected ? R.drawable.selected_tag_background : R.drawable.tag_background_unselected);
        if (selected) {
            item.checkBox.setOnCheckedChangeListener(new TagCheckedListener());
        } else {
            item.checkBox.setOnCheckedChangeListener(new TagBackgroundListener());
        }
        item.text = tag;
        item.checkBox.setTag(item);

        return item;
    }

    private void markDirty() {
        this.dirty = true;
        invalidateOptionsMenu();
    }

    /**
     * Links a tag's inflated view, its checkbox and its text; the checkbox's view tag points back
     * to it.
     */
    public static final class TagItem {

        public View view;
        public CheckBox checkBox;
        public String text;
    }

}
