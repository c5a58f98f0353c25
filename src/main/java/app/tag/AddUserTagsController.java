/*
 * Writes a tag's user list into the current user's database after the server has accepted it.
 * AddUserTagsTask does the write off the main thread. Back on the main thread it reports failure
 * or success to the controller's listener and then clears bidRadio. Changes to the tag and
 * userTagTable tables are announced inside the same transaction.
 */
package app.tag;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.db.UserTagTable;
import app.db2.UserDatabaseHelper;
import app.task.AsyncTask2;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinProvider;

import java.util.Arrays;
import java.util.List;

/*
 * 为用户打标签
 */
public class AddUserTagsController extends AsyncTask2 {
	public static final int logTag = 0;

	public final class AddUserTagsTask extends AsyncTask<Void, Void, Exception> {
		public int userId;
		public int tagId;
		public List<String> userIds;

		public AddUserTagsTask(int userId, int tagId, List<String> userIds) {
			this.userId = userId;
			this.tagId = tagId;
			this.userIds = userIds;
		}

		@Override
		public Exception doInBackground(Void... params) {
			Exception exception = null;
			try {
				// Any exception, including a database error, is caught and returned so that
				// onPostExecute can report it on the main thread.
				replaceUserTags(tagId, userIds);
			} catch (Exception e) {
				exception = e;
			}
			return exception;
		}

		@Override
		public void onPostExecute(Exception exception) {
			super.onPostExecute(exception);
			if (exception != null) {
				getListener().onTaskFailed(AddUserTagsController.this,
						exception);
			} else {
				getListener().onTaskSucceeded(AddUserTagsController.this,
						null);
			}
			bidRadio = false;
		}

		public final void replaceUserTags(int tagId, List<String> userIds) {
			// The database belongs to this.userId, not to the method's parameters. The transaction
			// commits only if both setUserTagStrings and the notify succeed.
			UserDatabaseHelper userDatabaseHelper = UserDatabaseHelper
					.forUser(this.userId);
			SQLiteDatabase database = userDatabaseHelper
					.getWritableDatabase();
			database.beginTransaction();
			try {
				UserTagTable.getInstance().setUserTagStrings(database, tagId,
						userIds);
				SixinProvider.notifyTables(SixinApplication.instance,
						Arrays.asList("tag", "userTagTable"));
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}
}
