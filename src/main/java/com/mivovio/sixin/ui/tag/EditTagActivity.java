/*
 * Screen for creating a tag, or for editing the one passed in the "EXTRA_TAG" extra: a name input
 * sits in the grid header and the tag's members fill the grid. In edit mode a CursorLoader reads
 * the current members, and onLoadFinished turns on the adapter's canEdit flag, which the save menu
 * item and saveTag both require. A text watcher trims the name, cuts it at the first separator and
 * updates a count hint. Saving compares the adapter's original users with its edited visibleUsers
 * and sends one set_tag_users request through the save worker fragment. The worker fragments
 * report back through onTaskStarted, onTaskSucceeded and onTaskFailed.
 */
package com.mivovio.sixin.ui.tag;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.fragment.BaseActivity;
import app.fragment.ConfirmDialogFragment;
import app.db2.ApiUrls;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.db.TagTable;
import app.db.UserTagTable;
import app.tag.EditTagErrorListener;
import app.tag.EditTagSuccessListener;
import app.tag.TagEditController;
import app.tag.TagRemover;
import app.task.AsyncTask2;

import com.android.volley.Request;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.ui.user.UserProfileActivity;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 创建或编辑标签
 * 1. 标签名称不能在现有的标签名称字符串中.
 * 2. 标签名称长度小于or等于18字符
 */
public class EditTagActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, TagMemberAdapter.MemberAdapterListener,
	AsyncTask2.TaskListener, OnItemClickListener, ConfirmDialogFragment.ButtonClickListener {

	// 不允许出现在标签名称中的分隔字符
	public static final Pattern SEPARATOR_PATTERN = Pattern.compile(",|;|\\\\|\\||，|；|、|\\｜|/|\\n");

	/**
	 * Worker fragment kept under the tag "TAG_WORKER_FRAGMENT_SAVE_TAG"; its bidRadio flag stops a
	 * second save request from being sent while it is true.
	 */
	public TagEditController saveWorker;
	public TagRemover removeWorker;

	public TextView countText;

	public GridViewWithHeaderAndFooter gridView;

	/**
	 * Holds two lists: users is the member list as loaded, and visibleUsers is the list as the
	 * user edits it; saving and back navigation compare the two.
	 */
	public TagMemberAdapter tagAdapter;

	/**
	 * This Tag, which will be null when we want to create a new tag.
	 */
	public Tag tag;
	public EditText tagInput;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_tag_activity);

		// Without the extra, tag stays null and the screen creates a new tag.
		if (getIntent().hasExtra("EXTRA_TAG")) {
			tag = getIntent().getParcelableExtra("EXTRA_TAG");
		}

		final FragmentManager fm = getSupportFragmentManager();

		// Looking up the tag first reuses a worker the FragmentManager already holds, for example
		// after the activity is recreated, instead of adding a second one.
		saveWorker = (TagEditController) fm.findFragmentByTag("TAG_WORKER_FRAGMENT_SAVE_TAG");
		if (saveWorker == null) {
			saveWorker = new TagEditController();
			final FragmentTransaction ft = fm.beginTransaction();
			// Container id 0 adds the worker without any view.
			ft.add(0, saveWorker, "TAG_WORKER_FRAGMENT_SAVE_TAG");
			ft.commit();
		}

		removeWorker = (TagRemover) fm.findFragmentByTag("TAG_WORKER_FRAGMENT_REMOVE_TAG");
		if (removeWorker == null) {
			removeWorker = new TagRemover();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.add(0, removeWorker, "TAG_WORKER_FRAGMENT_REMOVE_TAG");
			ft.commit();
		}

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.edit_tag_member_grid);
		gridView.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
		final View header = getLayoutInflater().inflate(R.layout.edit_tag_header, gridView, false);

		// Add the input as a grid view header; headers must be attached before setAdapter is
		// called further down in this method.
		gridView.addHeaderView(header);

		tagInput = (EditText) header.findViewById(R.id.edit_tag_input);
		tagInput.requestFocus();
		countText = (TextView) header.findViewById(R.id.input_count_hint);

		tagInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Whether the save menu item should be enabled depends on the input.
				EditTagActivity.this.invalidateOptionsMenu();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 先把头空格裁切掉
				String input = editable.toString();
				// Finds the first non-whitespace character: "  ab" gives index 2 and deletes two
				// characters, leaving "ab"; all whitespace gives -1 and clears the field.
				int index = -1;
				for (int i = 0; i < input.length(); i++) {
					if (!Character.isWhitespace(input.charAt(i))) {
						index = i;
						break;
					}
				}
				if (index == -1) {
					// 都是空格哦
					editable.clear();
				} else if (index > 0) {
					// 裁切掉前面的空格
					editable.delete(0, index);
				}

				// 再裁切掉可能有的非法字符.
				Matcher m = SEPARATOR_PATTERN.matcher(editable);
				// The first separator cuts off everything from it onward: "ab,cd" matches at 2 and
				// leaves "ab". The length argument of -1 does not matter because the bad-input
				// branch comes first.
				if (m.find()) {
					Logger.log("EditTagActivity", "bad input found: [" + editable + "], bad part: [" + m.group() + "]");
					// 不能分割的字符了, 把之前的字符都留下, 后面的都删除.
					editable.delete(m.start(), editable.length());
					// 但是, 我们必须给用户以提示:
					updateCountHint(EditTagActivity.this, true, -1);
				} else {
					// 没有不能分割的符号
					Logger.log("EditTagActivity", "no bad input: " + editable + ", length: " + editable.length());
					// The length is measured after trimming, so the hint counts only the text that
					// is kept.
					updateCountHint(EditTagActivity.this, false, editable.length());
				}

			}
		});

		// Setting the title runs the watcher above, so the hint and the menu state start out
		// correct.
		if (tag != null) {
			// Editing mode
			tagInput.setText(tag.getTitle());

			// Add grid view footer
			final View headerForTagRemoving = getLayoutInflater().inflate(R.layout.edit_tag_remove_tag_header,
				gridView, false);
			gridView.addFooterView(headerForTagRemoving);

			// Clicking on the footer button asks whether the current tag should be removed.
			final Button button = (Button) headerForTagRemoving.findViewById(R.id.edit_tag_btn_remove);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog tag "TAG_DIALOG_REMOVE_TAG" is how onButtonClicked recognises the
					// answer and starts the removal.
					if (tag != null) {
						showDialogFragment(ConfirmDialogFragment.newInstance(
							getString(R.string.dialog_tag_remove_title), null, getString(R.string.dialog_tag_remove_body),
							getString(R.string.dialog_tag_remove_confirm), true, true, null), "TAG_DIALOG_REMOVE_TAG",
							true);
					}
				}
			});
		}

		// Starts with an empty list; the third argument is true only when creating. Headers and
		// footers must already be attached at this point.
		tagAdapter = new TagMemberAdapter(this, new ArrayList(), tag == null, this);

		gridView.setAdapter(tagAdapter);
		gridView.setOnItemClickListener(this);

		// Loader id 0 is used only for members of an existing tag; its rows arrive in
		// onLoadFinished.
		if (tag != null) {
			// Editing mode
			// Load the existing members of the tag from database.
			LoaderManager.getInstance(this).initLoader(0, null, this);
		}

	}

	/**
	 * Normal click on a UserAvatar will go to user profile page, unless the adapter is in deleting mode.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The view tag carries the holder. Only type 0 cells outside delete mode open a profile;
		// other cells, and views without a holder, do nothing here.
		final TagMemberAdapter.MemberViewHolder holder = (TagMemberAdapter.MemberViewHolder) view.getTag();
		if (holder != null && holder.type == 0 && !tagAdapter.deleteMode) {
			// holder.position indexes visibleUsers, the edited list, not the loaded one.
			final int userId = ((User) tagAdapter.visibleUsers.get(holder.position)).getId();
			Intent intent = new Intent(this, UserProfileActivity.class);
			intent.putExtra("EXTRA_USER_ID", userId);
			startActivity(intent);
		}
	}


	/**
	 * 如果输入了非法字符, 立即提示.
	 * 如果标签超过18个字符, 需要给出超出的数量.
	 * 提示的显示状态改变后, 刷新网格.
	 */
	public static void updateCountHint(EditTagActivity activity, boolean hasBadInput, int length) {
		// The grid is refreshed only when the hint appears or disappears, because that changes the
		// header's height.
		int oldVisibility = activity.countText.getVisibility();
		if (hasBadInput) {
			activity.countText.setVisibility(View.VISIBLE);
			activity.countText.setText(activity.getString(R.string.input_tag_hint));
		} else if (length > 18) {
			activity.countText.setVisibility(View.VISIBLE);
			// The limit is 18: a 20-character name shows the limit and an excess of 2.
			activity.countText.setText(activity.getString(R.string.input_count_limitation, "" + 18, "" + (length - 18)));
		} else {
			activity.countText.setVisibility(View.GONE);
		}
		if (oldVisibility != activity.countText.getVisibility()) {
			if (activity.tagAdapter != null) {
				activity.tagAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Maps each User to its id and keeps the order.
	 */
	public static ArrayList toUserIdList(List list) {
		ArrayList list1 = new ArrayList();
		for (User u : (List<User>) list) {
			list1.add(u.getId());
		}

		return list1;
	}

	@Override
	public final void onTaskStarted(AsyncTask2 worker, Request progress) {
		// An unknown worker tag leaves msgId at 0, so no progress is shown.
		int msgId = 0;
		switch (worker.getTag()) {
			case "TAG_WORKER_FRAGMENT_REMOVE_TAG":
				msgId = R.string.tag_removing_progress_msg;
				break;
			case "TAG_WORKER_FRAGMENT_SAVE_TAG":
				msgId = R.string.tag_saving_progress_msg;
				break;
		}
		if (msgId > 0) {
			showProgress(getString(msgId));
		}
	}

	@Override
	public final void onTaskSucceeded(AsyncTask2 worker, Object result) {
		hideProgress();
		// Both a successful save and a successful removal close the screen.
		finish();
	}

	@Override
	public final void onTaskFailed(AsyncTask2 worker, Exception error) {
		hideProgress();
		showError(error);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results for request 49 replace the edited list with the returned "users"; they are
		// ignored in delete mode or before members are loaded.
		if (requestCode == 49 && resultCode == RESULT_OK && data != null) {
			final ArrayList<User> resultUsers = data.getParcelableArrayListExtra("users");
			if (!tagAdapter.deleteMode && tagAdapter.canEdit) {
				// The loaded list is left alone, so the later diff still sees what the picker
				// changed.
				tagAdapter.visibleUsers = resultUsers;
				tagAdapter.notifyDataSetChanged();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_tag, menu);
		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {

		// Enable the save menu item iff the members are loaded and the input has 1 to 18 characters
		MenuItem menuItem = menu.findItem(R.id.action_tag_save);
		String tagName = tagInput.getText().toString().trim();
		// Uses the same trimmed name as saveTag: "  ab " counts as 2 characters, and 19 characters
		// disables saving.
		menuItem.setEnabled(tagAdapter.canEdit && tagName.length() > 0 && tagName.length() <= 18);
		Logger.log("EditTagActivity", "onPrepare: " + tagAdapter.canEdit);
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_tag_save:
				saveTag();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public final void saveTag() {

		// Members must be loaded first, since the full member list is sent.
		if (!tagAdapter.canEdit) {
			return;
		}

		// Hide soft-input method
		final View focus = getCurrentFocus();
		if (focus != null) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}

		// The watcher removes only leading whitespace, so trailing spaces are trimmed here.
		String tagName = tagInput.getText().toString().trim();

		if (TextUtils.isEmpty(tagName)) {
			showDialogFragment(ConfirmDialogFragment.newInstance(null, getString(R.string.dialog_tag_empty), null, null, true,
				true, null), "TAG_DIALOG_TAG_SHOULD_NOT_BE_EMPTY", true);
			return;
		}

		// Keeping the same title on an existing tag skips the duplicate check, which would
		// otherwise find the tag itself.
		if (tag == null || !tag.getTitle().equals(tagName)) {
			// 新标签, 或者改变了标签的名字
			// 必须检查本地数据库
			TagTable tagTable = TagTable.getInstance();
			// Looks the name up in this user's local database.
			if (tagTable.findTag(UserDatabaseHelper.forUser(userId).getWritableDatabase(), tagName) != null) {
				// 出错了, 已经有一个同名的标签啦
				showDialogFragment(ConfirmDialogFragment.newInstance(null, getString(R.string.dialog_tag_already_exist), null, null,
					true, true, null), "TAG_DIALOG_TAG_ALREADY_EXIST", true);
				return;
			}
		}

		// A null old title marks creation, and it also decides which request parameters are sent.
		String oldTagTitle = tag == null ? null : tag.getTitle();
		final TagEditController worker = saveWorker;
		// 原始列表
		ArrayList originalIds = toUserIdList(tagAdapter.users);
		// 结果列表
		ArrayList resultIds = toUserIdList(tagAdapter.visibleUsers);
		// 新添加的列表
		ArrayList addedUsers = new ArrayList<>();
		// removeAll depends on User equality: original [A,B] and edited [B,C] give added [C] and
		// removed [A].
		addedUsers.addAll(tagAdapter.visibleUsers);
		addedUsers.removeAll(tagAdapter.users);
		ArrayList addedIds = toUserIdList(addedUsers);
		// 新移除的列表
		ArrayList removedUsers = new ArrayList<>();
		removedUsers.addAll(tagAdapter.users);
		removedUsers.removeAll(tagAdapter.visibleUsers);
		ArrayList removedIds = toUserIdList(removedUsers);

		// 同一时间只保存一次
		if (!worker.bidRadio) {
			Logger.log(TagEditController.logTag,
				"original: " + originalIds + ", result: " + resultIds + ", added: " + addedIds + ", removed: " + removedIds);
			// The flag is set before sending, so further calls skip this block while it remains
			// true.
			worker.bidRadio = true;
			// 创建, 或者改变了名称
			String tagParam = oldTagTitle != null ? oldTagTitle : tagName;
			String newTagName = null;
			if (!tagName.equals(oldTagTitle)) {
				newTagName = tagName;
			}
			// contact_ids carries the full edited member list; the added and removed ids go only
			// to the success listener.
			String url = ApiUrls.apiHost.buildUpon().appendEncodedPath("contact/set_tag_users")
				.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey).appendQueryParameter("tag", tagParam)
				.appendQueryParameter("new_tag_name", newTagName == null ? "" : newTagName)
				.appendQueryParameter("contact_ids", TextUtils.join(",", resultIds)).build().toString();
			EditTagSuccessListener successListener = new EditTagSuccessListener(worker, userId, oldTagTitle, tagName,
				addedIds, removedIds);
			EditTagErrorListener errorListener = new EditTagErrorListener(worker);
			GsonRequest request = new GsonRequest<>(url, ErrorMessage.class, successListener, errorListener);
			VolleyManager.getInstance().requestQueue.add(request);
			// Reports the start by hand, which reaches onTaskStarted and shows the saving progress
			// message.
			worker.getListener().onTaskStarted(worker, request);
		}
	}

	@Override
	public final void onLoaderReset(Loader loader) {
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// Selects the tag id, the tag column and every user column for the rows matching this
		// tag's id.
		String[] projection = {
			TagTable.idColumn,
			TagTable.tagColumn,
			"user.*"
		};
		String selection = TagTable.idColumn + " = ?";
		String[] selectionArgs = {Long.toString(tag.getTagId())};

		return new CursorLoader(this, UserTagTable.contentUri, projection, selection, selectionArgs, null);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;

		final ArrayList<User> list = new ArrayList<User>();

		// An empty cursor makes moveToFirst return false and leaves the list empty.
		if (cursor.moveToFirst()) {
			do {
				list.add(User.fromCursor(cursor));
			} while (cursor.moveToNext());
		}

		// Only the first delivery is applied, so a later reload does not overwrite edits already
		// made. visibleUsers is a separate list, so editing it does not change users.
		if (!tagAdapter.canEdit) {
			tagAdapter.canEdit = true; // 完全加载好之前, 不能添加用户
			tagAdapter.users = list;
			tagAdapter.visibleUsers = new ArrayList<>();
			tagAdapter.visibleUsers.addAll(list);
			tagAdapter.notifyDataSetChanged();
		}

		Logger.log("EditTagActivity", "setInitial");

		// 设置好了user显示出来后执行, 需要更新canEdit
		invalidateOptionsMenu();
	}

	@Override
	public final void onButtonClicked(ConfirmDialogFragment dialog, int which) {
		// Dialogs are told apart by their fragment tags.
		if ("TAG_DIALOG_REMOVE_TAG".equals(dialog.getTag())) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// The removal identifies the tag by its current title.
				removeWorker.removeTag(userId, signKey, tag.getTitle());
			}
		} else if ("TAG_DIALOG_SAVE_OR_NOT".equals(dialog.getTag())) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				saveTag();
			} else {
				// Calling super skips this class's own check, so the save prompt is not shown
				// again.
				super.onBackPressed();// 直接退出
			}
		}
	}

	/**
	 * 编辑已有标签时, 如果没有发生修改, 不需要询问, 直接退出.
	 * 如果退出时候, 已经发生了修改而且已经输入了一些内容, 提示用户是否保存.
	 */
	@Override
	public final void onBackPressed() {

		// While in delete mode, back only leaves delete mode.
		if (tagAdapter.deleteMode) {
			tagAdapter.deleteMode = false;
			tagAdapter.notifyDataSetChanged();
			return;
		}

		String tagName = tagInput.getText().toString().trim();

		boolean needShowAskingForSave = false;

		// For a new tag, any member or any typed text counts as unsaved work.
		if (tag == null) { // edit new tag
			if (!tagAdapter.visibleUsers.isEmpty() || tagName.length() > 0) {
				needShowAskingForSave = true;
			}
		} else if (tagAdapter.canEdit) { // edit old tag
			// An emptied name on an existing tag exits without asking.
			if (!TextUtils.isEmpty(tagName)) {
				if (!tagName.equals(tag.getTitle())) {
					// edit old tag, tag name is changed.
					needShowAskingForSave = true;
				} else {
					// 判断一下用户是否改过标签成员, 新增加的列表或者去除的列表, 不为空, 都是改变过, 要保存, 否则直接退出.
					ArrayList list = new ArrayList<>();
					// Membership changed if either difference is non-empty: added members show up
					// in the first, and removed members only in the second.
					list.addAll(tagAdapter.visibleUsers);
					list.removeAll(tagAdapter.users);
					if (list.isEmpty()) {
						list = new ArrayList<>();
						list.addAll(tagAdapter.users);
						list.removeAll(tagAdapter.visibleUsers);
						if (!list.isEmpty()) {
							needShowAskingForSave = true;
						}
					} else {
						needShowAskingForSave = true;
					}
				}
			}
		} else {
			// Members are not loaded yet, so only a renamed title counts as a change.
			if (!TextUtils.isEmpty(tagName) && !tagName.equals(tag.getTitle())) {
				// edit old tag that users is not ready, tag name is changed.
				needShowAskingForSave = true;
			}
		}

		if (needShowAskingForSave) {
			showDialogFragment(
				ConfirmDialogFragment
					.newInstance(getString(R.string.dialog_asking_for_saving), null,
						getString(R.string.yes), getString(R.string.no), true, true, null),
				"TAG_DIALOG_SAVE_OR_NOT", true);
		} else {
			super.onBackPressed();
		}
	}
}
