package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.tag.Tag;
import com.mivovio.sixin.provider.SixinContract;

/**
 * The "tag" table of the per-user database (created by UserDatabaseHelper). Newer twin of
 * com.mivovio.sixin.database.TagTable.
 */
public final class TagTable extends DbAccessBase {

	public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
			.appendPath("tag").build();

	public static final String idColumn = qualifyColumn("tag", "_id");
	public static final String tagColumn = qualifyColumn("tag", "tag");
	public static final String createTimeColumn = qualifyColumn("tag", "create_time");

	public static TagTable sharedInstance;

	public static synchronized TagTable getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new TagTable();
		}
		return sharedInstance;
	}

	/** @return the new tag's _id, or -1 when the insert failed (e.g. the title exists) */
	public long insertTag(SQLiteDatabase db, Tag tag) {
		ContentValues values = new ContentValues();
		values.put("tag", tag.getTitle());
		values.put("create_time", tag.getCreateTime());
		return db.insert("tag", null, values);
	}

	/** the tag with exactly this title, or null */
	public Tag findTag(SQLiteDatabase db, String title) {
		Cursor cursor = db.query("tag", null, "tag = ?", new String[] { title }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return Tag.fromCursor(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
