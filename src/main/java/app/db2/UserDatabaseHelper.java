/*
 * Opens one SQLite database per signed-in user, named from the user id, with its schema at version
 * 31. forCurrentUser reads the user id from the application and hands it to forUser, which builds
 * a helper for that id on first request and keeps it in a static map for later calls. onCreate
 * builds every table in one pass and seeds system chat sessions along with users whose ids match
 * their contact ids. onUpgrade moves an older file forward by running each version block whose
 * threshold the old version meets, plus column additions that are allowed to fail when the column
 * already exists. onOpen switches on foreign key enforcement, which the tag table's cascade relies
 * on.
 */
package app.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivovio.sixin.SixinApplication;
import app.db.ChatSessionDao;
import app.db.MessageTable;
import app.db.MicroServiceTable;
import app.db.UserTable;
import app.policy.Logger;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.User;

import java.util.HashMap;

public final class UserDatabaseHelper extends SQLiteOpenHelper {
	public static final String TAG = UserDatabaseHelper.class.getSimpleName();
	/**
	 * Cache of helpers keyed by user id, so each user's database file is opened through a single
	 * helper while the entry stays in the map.
	 */
	public static HashMap<Integer, UserDatabaseHelper> instances = new HashMap<Integer, UserDatabaseHelper>();

	/**
	 * Both factory methods are static synchronized and share the class lock, so two threads cannot
	 * each build a helper for the same id; the nested call to forUser re-enters the lock it
	 * already holds.
	 */
	public synchronized static UserDatabaseHelper forCurrentUser() {
		int userId = SixinApplication.instance.getUserId();
		// A user id of -1 yields null rather than a helper, so callers must check for null before
		// opening the database.
		if (userId == -1) {
			return null;
		} else {
			Logger.info(TAG, "userId: " + userId);
			return forUser(userId);
		}
	}

	public synchronized static UserDatabaseHelper forUser(int userId) {
		UserDatabaseHelper helper = instances.get(userId);
		if (helper == null) {
			// Each user gets a separate file; for example, userId 42 gives "user_42.db".
			String dbName = "user_" + userId + ".db";
			helper = new UserDatabaseHelper(SixinApplication.instance, dbName);
			instances.put(userId, helper);
		}
		return helper;
	}

	public UserDatabaseHelper(SixinApplication context, String dbName) {
		// The null cursor factory selects the default cursors, and 31 is the schema version. A
		// fresh install runs only onCreate, so any new column or table has to be added both in
		// onCreate and in onUpgrade.
		super(context, dbName, null, 31);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys = ON;");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info(TAG, "create database");
		// enquiry list
		db.execSQL("CREATE TABLE enquiry ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "enquiry_id INTEGER UNIQUE NOT NULL, "
				+ "member_id INTEGER NOT NULL, "
				+ "main_pic TEXT NOT NULL, "
				+ "description TEXT NOT NULL, "
				+ "order_quantity INTEGER NOT NULL, "
				+ "quantity_unit TEXT NOT NULL, "
				+ "order_type INTEGER NOT NULL, "
				+ "order_type_name TEXT NOT NULL, "
				+ "process_type INTEGER NOT NULL, "
				+ "process_type_name TEXT NOT NULL, "
				+ "product_class_name TEXT NOT NULL, "
				+ "delivery_date INTEGER NOT NULL, "
				+ "release_time INTEGER NOT NULL, "
				+ "quotation_format INTEGER NOT NULL, "
				+ "is_closed INTEGER, "
				+ "apply_type INTEGER , "
				+ "release_status INTEGER , "
				+ "release_manner INTEGER , "
				+ "vip_url TEXT, "
				+ "enquiry_type INTEGER, "
				+ "apply_count INTEGER NOT NULL);");
		// enquiry apply list
		db.execSQL("CREATE TABLE enquiry_apply ("
				+ "id INTEGER PRIMARY KEY, "
				+ "enquiry_id INTEGER NOT NULL, "
				+ "member_id INTEGER NOT NULL, "
				+ "apply_time INTEGER NOT NULL, "
				+ "status INTEGER NOT NULL, "
				+ "quoted INTEGER NOT NULL, "
				+ "applied_enquiry_type INTEGER,"
				+ "applied_type INTEGER );");
		// express enquiry list
		db.execSQL("CREATE TABLE express_enquiry ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "enquiry_id INTEGER UNIQUE NOT NULL, "
				+ "member_id INTEGER NOT NULL, "
				+ "main_pic TEXT NOT NULL, "
				+ "description TEXT NOT NULL, "
				+ "order_quantity INTEGER NOT NULL, "
				+ "quantity_unit TEXT NOT NULL, "
				+ "order_type INTEGER NOT NULL, "
				+ "order_type_name TEXT NOT NULL, "
				+ "process_type INTEGER NOT NULL, "
				+ "process_type_name TEXT NOT NULL, "
				+ "product_class_name TEXT NOT NULL, "
				+ "delivery_date INTEGER NOT NULL, "
				+ "release_time INTEGER NOT NULL, "
				+ "quotation_format INTEGER NOT NULL, "
				+ "is_closed INTEGER, "
				+ "enquiry_type INTEGER , "
				+ "release_status INTEGER , "
				+ "apply_type INTEGER , "
				+ "release_manner INTEGER , "
				+ "vip_url TEXT, "
				+ "apply_count INTEGER NOT NULL);");
		// express enquiry apply list
		db.execSQL("CREATE TABLE express_enquiry_apply ("
				+ "id INTEGER PRIMARY KEY, "
				+ "enquiry_id INTEGER NOT NULL, "
				+ "member_id INTEGER NOT NULL, "
				+ "apply_time INTEGER NOT NULL, "
				+ "status INTEGER NOT NULL, "
				+ "quoted INTEGER NOT NULL, "
				+ "applied_type INTEGER, "
				+ "applied_enquiry_type INTEGER );");
		// express enquiry read status
		db.execSQL("CREATE TABLE enquiry_express ("
				+ "enquiry_id INTEGER PRIMARY KEY, "
				+ "created_at INTEGER NOT NULL, "
				+ "local_read_status INTEGER NOT NULL);");

		// A second insert with the same key replaces the earlier row instead of failing.
		db.execSQL("CREATE TABLE misc ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "key TEXT UNIQUE ON CONFLICT REPLACE, "
				+ "value TEXT);");

		// ON CONFLICT IGNORE on session_id means inserting a session whose id already exists is
		// skipped silently and leaves the stored row unchanged.
		db.execSQL("CREATE TABLE chat_session ("
				+ "session_id TEXT PRIMARY KEY ON CONFLICT IGNORE, "
				+ "contact_id INTEGER NOT NULL, "
				+ "ref_id INTEGER NOT NULL, "
				+ "ref_id_type INTEGER NOT NULL, "
				+ "topic TEXT, "
				+ "last_message_id TEXT NOT NULL, "
				+ "last_message_time INTEGER NOT NULL, "
				+ "unread_message_count INTEGER NOT NULL,"
				+ "shield_state INTEGER default(0));");

		{
			// stranger chat group
			ChatSession session = new ChatSession();
			// The four seeded sessions get contact ids 0, -1, -2 and -3, matching the first
			// argument of the four users inserted into the user table further down.
			session.setSessionId("stranger");
			session.setRefId(0);
			session.setRefIdType(1);
			session.setContactId(0);
			ContentValues values = session.toContentValues();
			// db.insert returns the new row id, or -1 if the insert failed, and that value is what
			// gets logged.
			long id = db.insert("chat_session", null, values);
			Logger.info(ChatSessionDao.tag, "inserted stranger chat group: " + id);

			// enquiry group
			session = new ChatSession();
			session.setSessionId("enquiry");
			session.clearRefId();
			session.setRefIdType(1);
			session.setContactId(-1);
			values = session.toContentValues();
			id = db.insert("chat_session", null, values);
			Logger.info(ChatSessionDao.tag, "inserted enquiry chat group: " + id);

			// micro service group
			session = new ChatSession();
			session.setSessionId("micro_service");
			session.clearRefId();
			session.setRefIdType(1);
			session.setContactId(-2);
			values = session.toContentValues();
			id = db.insert("chat_session", null, values);
			Logger.info(ChatSessionDao.tag, "inserted micro service chat group: "
					+ id);

			// commerce group
			session = new ChatSession();
			session.setSessionId("commerce");
			session.clearRefId();
			session.setRefIdType(1);
			session.setContactId(-3);
			values = session.toContentValues();
			id = db.insert("chat_session", null, values);
			Logger.info(ChatSessionDao.tag, "inserted commerce chat group: "
					+ id);

			// onUpgrade makes the same call for databases at version 19 or below, so older files
			// also receive this session.
			ChatSessionDao.insertSecuredDealSession(db);
		}

		db.execSQL("CREATE TABLE user ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "user_id INTEGER UNIQUE ON CONFLICT REPLACE, "
				+ "user_name TEXT, "
				+ "user_name_pinyin TEXT, "
				+ "gender INTEGER, "
				+ "telephone TEXT, "
				+ "mobile_phone TEXT, "
				+ "avatar_local TEXT, "
				+ "avatar_url TEXT, "
				+ "user_province TEXT, "
				+ "user_city TEXT, "
				+ "user_company_name TEXT, "
				+ "relationship INTEGER, "
				+ "company_url TEXT, "
				+ "company_type INTEGER, "
				+ "fax TEXT, "
				+ "qq TEXT, "
				+ "weixin TEXT, "
				+ "auth_name TEXT, "
				+ "signature TEXT, "
				+ "contact_type TEXT, "
				+ "title TEXT, "
				+ "dept TEXT, "
				+ "remarks TEXT, "
				+ "member_type INTEGER, "
				+ "vip_icon_url TEXT, "
				+ "small_vip_icon_url TEXT, "
				+ "company_id INTEGER, "
				+ "company_status INTEGER, "
				+ "privacy INTEGER"
				+ ");");

		// system users for the stranger, enquiry, micro service and commerce groups
		ContentValues values;
		{
			// The first arguments 0, -1, -2 and -3 pair these users with the contact ids of the
			// chat_session rows seeded above.
			User user = new User(0, 2, "\u964c\u751f\u4eba\u6d88\u606f", "", "", "", "");
			values = user.toContentValues();
			db.insert("user", null, values);

			user = new User(-1, 0, "\u8ba2\u5355\u6d88\u606f",
					null, null, null, null);
			values = user.toContentValues();
			db.insert("user", null, values);

			user = new User(-2, 0,
					"\u5fae\u670d\u52a1\u6d88\u606f", null, null, null, null);
			values = user.toContentValues();
			db.insert("user", null, values);

			user = new User(-3, 0,
					"\u4ea4\u6613\u6d88\u606f", null, null, null, null);
			values = user.toContentValues();
			db.insert("user", null, values);

			// onUpgrade repeats this call for version 19 or below, paired with the session insert.
			UserTable.insertSecuredDealUser(db);
		}

		db.execSQL("CREATE TABLE message ("
				+ "_id INTEGER PRIMARY KEY, "
				+ "message_id TEXT UNIQUE ON CONFLICT IGNORE, "
				+ "chat_id TEXT, "
				+ "from_user_id INTEGER, "
				+ "to_user_id INTEGER, "
				+ "time_created INTEGER NOT NULL, "
				+ "message_text TEXT, "
				+ "attachments TEXT, "
				+ "file_path TEXT, "
				+ "status INTEGER, "
				+ "message_type INTEGER NOT NULL, "
				+ "read_status INTEGER, "
				+ "tag TEXT, "
				+ "message_fail_code integer not null default 0, "
				+ "message_fail_reason text, "
				+ "json_content text);");

		db.execSQL("CREATE TABLE friend_application ("
				+ "apply_id TEXT PRIMARY KEY ON CONFLICT REPLACE, "
				+ "contact_id INTEGER NOT NULL, "
				+ "applyer INTEGER NOT NULL, "
				+ "status INTEGER NOT NULL, "
				+ "create_time INTEGER NOT NULL, "
				+ "update_time INTEGER NOT NULL, "
				+ "message TEXT "
				+ ");");
		//micro service list
		db.execSQL("CREATE TABLE micro_service"
				+ "(service_id INTEGER PRIMARY KEY, "
				+ "user_id INTEGER NOT NULL, "
				+ "service_name TEXT, "
				+ "release_time INTEGER, "
				+ "main_pic TEXT, "
				+ "intention_count INTEGER, "
				+ "service_type_name TEXT, "
				+ "view_count INTEGER, "
				+ "price_range TEXT, "
				+ "micro_unit TEXT"
				+ ");");
		//quick enquiry list
		db.execSQL("CREATE TABLE quick_enquiry ("
				+ "quick_enquiry_id INTEGER PRIMARY KEY, "
				+ "member_id INTEGER NOT NULL, "
				+ "name TEXT, "
				+ "description TEXT, "
				+ "quantity TEXT, "
				+ "images TEXT, "
				+ "tags TEXT, "
				+ "present_status INTEGER, "
				+ "review_status INTEGER, "
				+ "create_date INTEGER, "
				+ "publish_date INTEGER, "
				+ "is_public INTEGER, "
				+ "main_pic_url TEXT, "
				+ "apply_count INTEGER, "
				+ "applied INTEGER"
				+ ");");
		//intention list
		db.execSQL("CREATE TABLE intention("
				+ "_id INTEGER PRIMARY KEY, "
				+ "intention_id TEXT UNIQUE NOT NULL, "
				+ "sender_id INTEGER NOT NULL, "
				+ "service_id INTEGER NOT NULL, "
				+ "create_time LONG NOT NULL"
				+ ");");

		//Draft list
		db.execSQL("CREATE TABLE Draft("
				+ "session_id TEXT PRIMARY KEY ON CONFLICT IGNORE,"
				+ "draft_count varchar);");

		// key has no ON CONFLICT clause, so inserting a duplicate key is rejected as a constraint
		// error rather than replacing the row.
		db.execSQL("CREATE TABLE cache"
				+ " (key TEXT PRIMARY KEY, "
				+ "value TEXT,"
				+ "update_time INTEGER NOT NULL"
				+ ");");

		db.execSQL("CREATE TABLE tag"
				+ " (_id INTEGER PRIMARY KEY, "
				+ "tag TEXT UNIQUE NOT NULL, "
				+ "create_time INTEGER NOT NULL)");

		db.execSQL("CREATE TABLE userTagTable"
				+ " (user_id INTEGER, "
				+ "tag_id INTEGER, "
				+ "unique(user_id ,tag_id) ON conflict ignore, "
				+ " foreign key(tag_id) references tag (_id) on delete cascade)");

		Logger.info(TAG, "finish create database");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Logger.info(TAG, "onUpgrade, oldVersion: " + oldVersion + ", newVersion: "
				+ newVersion);

		if (oldVersion <= 5) {
			Logger.info(TAG, "upgrading each user's database from version: "
					+ oldVersion + " to newVersion: " + newVersion);

			db.execSQL("CREATE TABLE Draft("
					+ "session_id TEXT PRIMARY KEY ON CONFLICT IGNORE,"
					+ "draft_count varchar);");

			db.execSQL("CREATE TABLE cache"
					+ " (key TEXT PRIMARY KEY, "
					+ "value TEXT,"
					+ "update_time INTEGER NOT NULL"
					+ ");");
		}

		// user tag
		if (oldVersion <= 12) {
			db.execSQL("CREATE TABLE tag"
					+ " (_id INTEGER PRIMARY KEY, "
					+ "tag TEXT UNIQUE NOT NULL, "
					+ "create_time INTEGER NOT NULL)");

			db.execSQL("CREATE TABLE userTagTable"
					+ " (user_id INTEGER, "
					+ "tag_id INTEGER, "
					+ "unique(user_id ,tag_id) ON conflict ignore, "
					+ " foreign key(tag_id) references tag (_id) on delete cascade)");
		}

		// an ALTER fails when the column already exists; that failure is ignored
		try {
			// These ALTERs run on every upgrade whatever the old version is; a column that already
			// exists makes execSQL throw, and the catch swallows it.
			db.execSQL("ALTER TABLE friend_application ADD COLUMN message TEXT ");
		} catch (Exception e) {

		}

		try {
			db.execSQL("ALTER TABLE user ADD COLUMN signature TEXT ");
		} catch (Exception e) {

		}

		// This and the next few catches log a warning, while the neighbouring ones stay silent;
		// either way the upgrade carries on.
		try {
			db.execSQL("ALTER TABLE user ADD COLUMN contact_type TEXT ");
		} catch (Exception e) {
			Logger.warn(UserTable.logTag, "bad: " + e);
		}

		// Both columns share one try, so if adding title throws, the dept statement is not
		// attempted in this upgrade.
		try {
			db.execSQL("ALTER TABLE user ADD COLUMN title TEXT ");
			db.execSQL("ALTER TABLE user ADD COLUMN dept TEXT ");
		} catch (Exception e) {
			Logger.warn(UserTable.logTag, "bad: " + e);
		}

		try {
			db.execSQL("ALTER TABLE user ADD COLUMN remarks TEXT ");
		} catch (Exception e) {
			Logger.warn(UserTable.logTag, "bad: " + e);
		}

		try {
			db.execSQL("ALTER TABLE user ADD COLUMN privacy INTEGER ");
		} catch (Exception e) {
			Logger.warn(UserTable.logTag, "bad: " + e);
		}

		try {
			db.execSQL("ALTER TABLE user ADD COLUMN member_type INTEGER ");
		} catch (Exception e) {

		}

		try {
			db.execSQL("ALTER TABLE user ADD COLUMN vip_icon_url TEXT ");
		} catch (Exception e) {

		}

		try {
			db.execSQL("ALTER TABLE user ADD COLUMN small_vip_icon_url TEXT ");
		} catch (Exception e) {

		}

		try {
			db.execSQL("ALTER TABLE user ADD COLUMN company_id INTEGER ");
		} catch (Exception e) {

		}

		try {
        	// Because the column is added with a default, existing chat_session rows read 0 for
        	// shield_state.
        	db.execSQL("ALTER TABLE chat_session ADD COLUMN shield_state INTEGER default(0)");
        } catch (Exception e) {

        }

		try {
        	db.execSQL("ALTER TABLE express_enquiry ADD COLUMN vip_url TEXT ");
        } catch (Exception e) {

        }

		if (oldVersion <= 24) {
			try {
				db.execSQL("ALTER TABLE user ADD COLUMN company_status INTEGER ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE enquiry ADD COLUMN is_closed INTEGER ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE express_enquiry ADD COLUMN is_closed INTEGER ");
			} catch (Exception e) {

			}
		}

		if (oldVersion <= 25) {
			try {
				db.execSQL("ALTER TABLE enquiry ADD COLUMN vip_url TEXT ");
			} catch (Exception e) {

			}
		}

		if (oldVersion <= 26) {
			try {
				db.execSQL("ALTER TABLE enquiry ADD COLUMN release_status INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE enquiry ADD COLUMN release_manner INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE enquiry ADD COLUMN enquiry_type INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE enquiry ADD COLUMN apply_type INTEGER  ");
			} catch (Exception e) {

			}
		}

		if (oldVersion <= 28) {
			try {
				db.execSQL("ALTER TABLE express_enquiry ADD COLUMN release_status INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE express_enquiry ADD COLUMN release_manner INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE express_enquiry ADD COLUMN enquiry_type INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE express_enquiry ADD COLUMN enquiry_type INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE express_enquiry ADD COLUMN apply_type INTEGER  ");
			} catch (Exception e) {

			}
		}

		if (oldVersion <= 29) {
			try {
				db.execSQL("ALTER TABLE express_enquiry_apply ADD COLUMN applied_type INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE express_enquiry_apply ADD COLUMN applied_enquiry_type INTEGER  ");
			} catch (Exception e) {

			}
		}

		if (oldVersion <= 27) {
			try {
				db.execSQL("ALTER TABLE enquiry_apply ADD COLUMN applied_type INTEGER  ");
			} catch (Exception e) {

			}

			try {
				db.execSQL("ALTER TABLE enquiry_apply ADD COLUMN applied_enquiry_type INTEGER  ");
			} catch (Exception e) {

			}
		}

		// recompute the pinyin of users whose pinyin does not start with a known initial
		if (oldVersion < 18 && newVersion >= 18) {
			// The pattern splits the string into single characters, giving 28 prefixes from "#"
			// through "Z" and then "z".
			String first = "#ABCDEFGHIJKLMNOPQRSTUVWXYZz";
			String[] chars = first.split("(?!^)");
			StringBuilder builder = new StringBuilder();
			boolean firstPass = true;
			for (String c : chars) {
				if (firstPass) {
					builder.append("user_name_pinyin not like '" + c);
					firstPass = false;
				} else {
					builder.append(" and user_name_pinyin not like '" + c);
				}
				// The finished clause reads like "user_name_pinyin not like '#%' and
				// user_name_pinyin not like 'A%' ..."; SQLite LIKE ignores ASCII case by default.
				// Rows whose pinyin is NULL make NOT LIKE yield NULL, so they are not selected.
				builder.append('%').append('\'');
			}
			Cursor c;
			c = db.query("user", UserTable.columns, builder.toString(), null, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						do {
							User user = User.fromCursor(c);
							ContentValues values = new ContentValues();
							values.put("user_name_pinyin", user.getNamePinyin());
							// Each selected row is rewritten with whatever getNamePinyin returns
							// for the User built from that row, matched by user_id.
							db.update("user", values, "user_id = ?", new String[] {Integer.toString(user.getId())});
						} while (c.moveToNext());
					}
				} finally {
					// Closing in finally releases the cursor even if an update throws partway
					// through the loop.
					c.close();
				}
			}
		}

        if (oldVersion <= 18) {
            try {
            	// SQLite needs a non-null default to add a NOT NULL column to a table that already
            	// has rows, so existing messages read 0 here.
            	db.execSQL("alter table message"
                        + " add column message_fail_code integer not null default 0"
                        + ";");
                // This shares the try with the previous statement, so if adding the fail code
                // throws, the reason column is skipped as well.
                db.execSQL("alter table message"
                        + " add column message_fail_reason text" + ";");
            } catch (Exception e) {
                Logger.error(MessageTable.logTag, "bad", e);
            }
        }

        if (oldVersion <= 19) {
        	// These calls sit outside any try, so an exception ends onUpgrade. SQLiteOpenHelper
        	// runs the upgrade in a transaction, so the stored version then stays at its old
        	// value.
        	UserTable.insertSecuredDealUser(db);
        	ChatSessionDao.insertSecuredDealSession(db);
        }

        if (oldVersion <= 21) {
			try {
				// The first statement that throws ends the loop, and the remaining columns are not
				// added in that run.
				for (String sql : new String[] {"alter table micro_service add column service_type_name text;",
												"alter table micro_service add column view_count integer;",
												"alter table micro_service add column price_range text;",
												"alter table micro_service add column micro_unit text;"}) {
					db.execSQL(sql);
				}
			} catch (Exception e) {
				Logger.report(MicroServiceTable.logTag, "bad", e);
			}
        }

        if (oldVersion <= 22) {
            try {
            	db.execSQL("alter table message"
                        + " add column json_content text"
                        + ";");
            } catch (Exception e) {
                Logger.error(MessageTable.logTag, "bad", e);
            }
        }

        if (oldVersion <= 30) {
        	// IF EXISTS keeps this from failing on a file that never had the table.
        	db.execSQL("DROP TABLE IF EXISTS explore_item");
        }

	}
}
