/*
 * Applies a tag edit to the current user's local database after the server has accepted it.
 * EditTagTask does the work in the background inside one transaction. It either creates the tag
 * (when there is no old name) or renames the existing one, then adds and removes user links for
 * that tag id. Observers of the tag and userTagTable URIs are notified. On the main thread the
 * result goes to the controller's listener, and then bidRadio is cleared.
 */
package app.tag;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;

import app.db.TagTable;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import app.task.AsyncTask2;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.Arrays;
import java.util.List;

public class TagEditController extends AsyncTask2 {
	public static final String logTag = TagEditController.class
			.getSimpleName();

	public final class EditTagTask extends AsyncTask<Void, Void, Exception> {

		public String oldName;
		public String newName;
		public List<Integer> addedUserIds;
		public List<Integer> removedUserIds;
		public int userId;

		public EditTagTask(int userId, String oldName, String newName,
				List<Integer> addedUserIds, List<Integer> removedUserIds) {
			this.userId = userId;
			this.oldName = oldName;
			this.newName = newName;
			this.addedUserIds = addedUserIds;
			this.removedUserIds = removedUserIds;
		}

		@Override
		public Exception doInBackground(Void... params) {
			Exception exception = null;
			try {
				saveTagChanges(SixinApplication.instance, oldName, newName,
						addedUserIds, removedUserIds);
			} catch (Exception e) {
				exception = e;
				Logger.error(logTag, "bad", exception);
			}
			return exception;
		}

		@Override
		public void onPostExecute(Exception exception) {
			if (exception != null) {
				getListener().onTaskFailed(TagEditController.this,
						exception);
			} else {
				getListener().onTaskSucceeded(TagEditController.this,
						null);
			}
			bidRadio = false;
		}

		public final void saveTagChanges(SixinApplication application,
				String oldName, String newName, List<Integer> addedUserIds,
				List<Integer> removedUserIds) {
			UserDatabaseHelper userDatabaseHelper = UserDatabaseHelper
					.forUser(this.userId);
			SQLiteDatabase database = userDatabaseHelper
					.getWritableDatabase();
			database.beginTransaction();
			try {
				long tagId;
				// A null oldName means a new tag, stamped with the current time. Otherwise the tag
				// is found by its old name and renamed in place, keeping its id.
				if (oldName == null) {
					Tag tag = new Tag(newName, System.currentTimeMillis());
					tagId = TagTable.getInstance().insertTag(database, tag);
				} else {
					Tag tag = TagTable.getInstance().findTag(database, oldName);
					tagId = tag.getTagId();
					if (tagId == -1) {
						throw new IllegalStateException("tag does not exist");
					}

					TagTable.getInstance();
					ContentValues tagValues = new ContentValues();
					tagValues.put("tag", newName);
					// CONFLICT_IGNORE makes an update that violates a table constraint change no
					// row instead of throwing. The rowCount != 1 check turns that case into an
					// exception, and the transaction rolls back.
					int rowCount = database.updateWithOnConflict("tag",
							tagValues, "_id = ?",
							new String[] { Long.toString(tagId) },
							SQLiteDatabase.CONFLICT_IGNORE);
					if (rowCount != 1) {
						throw new IllegalStateException();
					}
				}
				// This check runs after both branches, so a -1 id from insertTag also aborts
				// before any links are written.
				if (tagId == -1) {
					throw new IllegalStateException("bad tagId");
				}

				ContentValues contentValues = new ContentValues();
				for (Integer userId : addedUserIds) {
					// One ContentValues is reused and cleared for each user. A -1 result from
					// replace is only logged and does not abort the edit.
					contentValues.clear();
					contentValues.put("tag_id", tagId);
					contentValues.put("user_id", userId);
					long userTagId = database.replace(
							"userTagTable",
							null, contentValues);
					if (userTagId != -1) {
						Logger.info(
								logTag,
								"inserted user_tag, userId: " + userId
										+ ", userTagId: " + userTagId);
					} else {
						Logger.warning(
								logTag,
								"bad, failed inserted user_tag, userId: "
										+ userId + ", userTagId: " + userTagId);
					}
				}
				for (Integer userId : removedUserIds) {
					// Removals match both the tag id and the user id, so only this tag's link for
					// that user is removed. A user with no link deletes 0 rows, which is logged
					// and not treated as an error.
					int rowCount = database.delete(
							"userTagTable",
							"tag_id = ? AND user_id = ?",
							new String[] { Long.toString(tagId),
									Integer.toString(userId) });
					Logger.info(logTag,
							rowCount + " rows removed for userId: " + userId);
				}
				// Notifications go out only after the transaction is marked successful. An
				// exception before this point skips them and rolls back every change.
				database.setTransactionSuccessful();
				ContentResolver contentResolver = application
						.getContentResolver();
				for (Uri uri : SixinProvider.resolveNotifyUris(Arrays
						.asList("tag", "userTagTable"))) {
					contentResolver.notifyChange(uri, null);
				}
			} finally {
				database.endTransaction();
			}
		}
	}
}
