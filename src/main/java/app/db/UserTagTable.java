package app.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The "userTagTable" join table between users and tags (created by UserDatabaseHelper); each
 * (user_id, tag_id) pair is stored at most once. Newer twin of
 * com.mivovio.sixin.database.UserTagTable.
 */
public final class UserTagTable extends DbAccessBase {

	public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
			.appendPath("userTagTable").build();

	public static final String userIdColumn = qualifyColumn("userTagTable", "user_id");

	public static UserTagTable sharedInstance;

	public static synchronized UserTagTable getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new UserTagTable();
		}
		return sharedInstance;
	}

	/** replaces the whole user list of the tag */
	public void replaceUserTags(SQLiteDatabase db, long tagId, List<Integer> userIds) {
		db.delete("userTagTable", "tag_id = ?", new String[] { Long.toString(tagId) });
		ContentValues values = new ContentValues();
		for (Integer userId : userIds) {
			values.clear();
			values.put("user_id", userId);
			values.put("tag_id", tagId);
			db.insertOrThrow("userTagTable", null, values);
		}
	}

	/** adds the users (ids as strings) to the tag; pairs already stored are ignored */
	public void saveUserTags(SQLiteDatabase db, long tagId, List<String> userIds) {
		ContentValues values = new ContentValues();
		for (String userId : userIds) {
			values.clear();
			values.put("user_id", Integer.valueOf(userId));
			values.put("tag_id", tagId);
			db.insert("userTagTable", null, values);
		}
	}

	/**
	 * Replaces the user's whole tag set with the tags of these titles, creating the tags that
	 * are not stored yet.
	 */
	public void setUserTagStrings(SQLiteDatabase db, int userId, List<String> titles) {
		List<Long> tagIds = new ArrayList<>();
		for (String title : titles) {
			Tag tag = TagTable.getInstance().findTag(db, title);
			tagIds.add(tag != null ? tag.getTagId()
					: TagTable.getInstance().insertTag(db, new Tag(title, System.currentTimeMillis())));
		}
		db.delete("userTagTable", "user_id = ?", new String[] { Integer.toString(userId) });
		ContentValues values = new ContentValues();
		for (Long tagId : tagIds) {
			values.clear();
			values.put("user_id", userId);
			values.put("tag_id", tagId);
			db.insertOrThrow("userTagTable", null, values);
		}
	}
}
