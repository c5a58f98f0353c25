package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The "user" table of the per-user database (created by UserDatabaseHelper). Newer twin of
 * com.mivovio.sixin.database.UserTable, written from its callers.
 */
public final class UserTable extends DbAccessBase {

	public static final String logTag = UserTable.class.getSimpleName();

	public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
			.appendPath("user").build();

	/** users joined with the messages sent to them, see SixinProvider */
	public static final Uri strangerContentUri = contentUri.buildUpon()
			.appendPath("stranger_with_message").build();

	public static final String relationshipColumn = qualifyColumn("user", "relationship");

	/** every column except avatar_local */
	public static final String[] columns = { "_id", "user_id", "gender", "user_name",
			"user_name_pinyin", "avatar_url", "user_province", "user_city",
			"user_company_name", "relationship", "company_url", "company_type", "telephone",
			"mobile_phone", "fax", "qq", "weixin", "auth_name", "signature", "contact_type",
			"title", "dept", "remarks", "privacy", "member_type", "small_vip_icon_url",
			"vip_icon_url", "company_id", "company_status" };

	public static UserTable sharedInstance;

	public static synchronized UserTable getInstance() {
		if (sharedInstance == null) {
			sharedInstance = new UserTable();
		}
		return sharedInstance;
	}

	/** the system user of the secured deal group (contact id -4) */
	public static void insertSecuredDealUser(SQLiteDatabase db) {
		db.insert("user", null, new User(-4, 0, "\u62c5\u4fdd\u4ea4\u6613\u6d88\u606f",
				null, null, null, null).toContentValues());
	}

	/** group talk accounts: ids below -1000000 */
	public static boolean isOfficialId(int userId) {
		return userId < -1000000;
	}

	/** system accounts: ids strictly between -1000000 and -10000 */
	public static boolean isPublicAccountId(int userId) {
		return userId < -10000 && userId > -1000000;
	}

	/** Only positive ids. 0 is the stranger group and -1 to -4 are virtual groups. */
	public static boolean isNormalAccount(int userId) {
		return userId > 0;
	}

	/** the virtual group users -1 to -4 (the stranger group 0 is not one) */
	public static boolean isSystemUserType(int userId) {
		return userId == -3 || userId == -1 || userId == -2 || userId == -4;
	}

	/** relationships of single contacts: friend, stranger, blacklist, system user, self */
	public static boolean isRelatedType(int relationship) {
		return relationship == 1 || relationship == 3 || relationship == 5
				|| relationship == 4 || relationship == 2;
	}

	/** a friend, or a member or admin of a group */
	public static boolean isFriendType(int relationship) {
		return relationship == 1 || relationship == 11 || relationship == 12
				|| relationship == 13;
	}

	/** the user in the current user's database, or null */
	public User getUser(int userId) {
		return getUserById(getReadableDb(), userId);
	}

	/** null when db is null or no row matches */
	public User getUserById(SQLiteDatabase db, int userId) {
		if (db == null) {
			return null;
		}
		User user = null;
		Cursor cursor = db.query("user", null, "user_id=?",
				new String[] { Integer.toString(userId) }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				user = User.fromCursor(cursor);
			}
			cursor.close();
		}
		return user;
	}

	/**
	 * Contacts of the given contact types and relationships; numberLimit <= 0 means no limit.
	 */
	public ArrayList<User> queryUsers(SQLiteDatabase db, List<Integer> contactTypes,
			List<Integer> relationships, int numberLimit) {
		ArrayList<User> users = new ArrayList<>();
		if (relationships == null || relationships.isEmpty() || contactTypes == null
				|| contactTypes.isEmpty()) {
			return users;
		}
		String selection = "contact_type in (" + placeholders(contactTypes.size())
				+ ") and relationship in (" + placeholders(relationships.size()) + ")";
		String[] selectionArgs = new String[contactTypes.size() + relationships.size()];
		for (int i = 0; i < contactTypes.size(); i++) {
			selectionArgs[i] = Integer.toString(contactTypes.get(i));
		}
		for (int i = 0; i < relationships.size(); i++) {
			selectionArgs[contactTypes.size() + i] = Integer.toString(relationships.get(i));
		}
		Cursor cursor = db.query("user", null, selection, selectionArgs, null, null, null,
				numberLimit > 0 ? "" + numberLimit : null);
		try {
			if (cursor.moveToFirst()) {
				do {
					users.add(User.fromCursor(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ", ?");
		}
		return sb.toString();
	}

	/** single contacts (contact types 1, 2 and 5, not group chats) of the given relationships */
	public ArrayList<User> queryUsersByRelationships(SQLiteDatabase db, int numberLimit,
			int[] relationships) {
		List<Integer> relationshipsList = new ArrayList<>();
		for (int r : relationships) {
			relationshipsList.add(r);
		}
		return queryUsers(db, Arrays.asList(1, 2, 5), relationshipsList, numberLimit);
	}

	public void saveUser(User user) {
		SQLiteDatabase db = getWritableDb();
		if (db != null && user != null) {
			saveUsers(db, Collections.singletonList(user));
		}
	}

	/**
	 * Replaces the users' rows (null entries are skipped). A new user, or a friend that stops
	 * being one, or a move between stranger and blacklist, drops the friend applications of that
	 * contact; the user's tags (comma separated) are stored; any new user or relationship
	 * change refreshes the stranger group once at the end.
	 */
	public void saveUsers(SQLiteDatabase db, List<User> users) {
		boolean strangerStatusChanged = false;
		for (User user : users) {
			if (user == null) {
				continue;
			}
			User old = getUserById(db, user.getId());
			boolean friendDeleted = old == null
					|| (old.getRelationship() == 1 ? user.getRelationship() != 1
							: (old.getRelationship() == 2 ? user.getRelationship() == 3
									: (old.getRelationship() == 3 && user.getRelationship() == 2)));
			strangerStatusChanged |= old == null || old.getRelationship() != user.getRelationship();
			long rowId = db.replace("user", null, user.toContentValues());
			if (rowId != -1) {
				if (friendDeleted) {
					db.delete("friend_application", "contact_id = ?",
							new String[] { Integer.toString(user.getId()) });
				}
				if (!TextUtils.isEmpty(user.getTags())) {
					UserTagTable.getInstance().setUserTagStrings(db, user.getId(),
							Arrays.asList(user.getTags().split(",")));
				}
			}
		}
		if (strangerStatusChanged) {
			ChatSessionDao.refreshSessionSummary(db, "stranger");
		}
	}

	public void updateSignature(int userId, String signature) {
		ContentValues values = new ContentValues();
		values.put("signature", signature);
		getWritableDbAt(userId).update("user", values, "user_id = ?",
				new String[] { Integer.toString(userId) });
	}

	/** number of friends (relationship 1) in the current user's database */
	public int getFriendCount() {
		SQLiteDatabase db = getReadableDb();
		if (db == null) {
			return 0;
		}
		Cursor cursor = db.query("user", new String[] { "relationship" }, "relationship=?",
				new String[] { Integer.toString(1) }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** demotes the contact to stranger and refreshes the stranger group */
	public void markAsStranger(SQLiteDatabase db, int contactId) {
		ContentValues values = new ContentValues();
		values.put("relationship", 2);
		db.update("user", values, "user_id = ?", new String[] { Integer.toString(contactId) });
		ChatSessionDao.refreshSessionSummary(db, "stranger");
	}
}
