/*
 * Rewrites stored user relationships in the database opened for checkId, on a background thread.
 * The constructor splits the given users into business contacts and the rest. doInBackground runs
 * downgradeContacts and then downgradeGroups in one transaction, notifies the "user" and
 * "chat_session" tables, and returns any exception. On the main thread, onPostExecute logs a
 * failure or, on success, saves the current time through AppPrefs for checkId.
 */
package app.userupdate;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.db.UserTable;
import app.db2.UserDatabaseHelper;
import app.policy.Logger;
import app.sixin.util.AppPrefs;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinProvider;
import com.mivovio.sixin.service.UserCheckService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public final class UserDowngradeTask extends AsyncTask<Void, Void, Exception> {

	public static final String TAG = UserDowngradeTask.class.getSimpleName();

	public ArrayList<User> validUsers;
	public ArrayList<User> invalidUsers;
	public ArrayList<Integer> contactIds;
	/**
	 * Holds the UserCheckService given to the constructor, which therefore implements this
	 * interface; onPostExecute casts it back.
	 */
	public UpdateCallback callback;
    public int checkId;

	public interface UpdateCallback {
	}

	public UserDowngradeTask(int userId,
                      List<User> users,
                      ArrayList<Integer> allContactIds,
                      UserCheckService callback) {
		this.checkId = userId;

		// Business contacts go to validUsers. invalidUsers starts as a copy of all users, and
		// removeAll drops every element equal to one of them.
		validUsers = new ArrayList<>();
		for (User user : users) {
			if (user.isBusinessContact()) {
				validUsers.add(user);
			}
		}

		invalidUsers = new ArrayList<>(users);
		invalidUsers.removeAll(validUsers);

		this.contactIds = allContactIds;
		this.callback = callback;
	}

	/**
	 * Sets relationship 2 on stored contacts that are not among the non-business users,
	 * then saves them together with those users.
	 * @param db
	 */
	public final void downgradeContacts(SQLiteDatabase db) {

		// The ids kept are those of the non-business users; any stored contact outside that set
		// has its relationship changed.
		HashSet<Integer> validIds = collectIds(invalidUsers);

		ArrayList<Integer> relationShipType = new ArrayList<>();
		// Only values accepted by UserTable.isRelatedType filter by relationship here. The others
		// go to downgradeGroups, so the two passes split contactIds between them.
		for (Integer relType : contactIds) {
			if (UserTable.isRelatedType(relType)) {
				relationShipType.add(relType);
			}
		}
		int[] relType = new int[relationShipType.size()];
		for (int i = 0; i < relationShipType.size(); i++) {
			relType[i] = relationShipType.get(i);
		}
		ArrayList<User> dbUsers = UserTable.getInstance().queryUsersByRelationships(db, -1, relType);
		Logger.debug(TAG, "contacts in database count: " + dbUsers.size());

		ArrayList<User> downgrades = new ArrayList<>();
		for (User user : dbUsers) {
			if (!validIds.contains(user.getId())) {
				user.setRelationship(2);
				downgrades.add(user);
			}
		}
		Logger.debug(TAG, "users to downgrade count: " + downgrades.size());

		ArrayList<User> usersForSave = new ArrayList<>();
		usersForSave.addAll(downgrades);
		usersForSave.addAll(invalidUsers);

		// The changed rows and the non-business users are saved in one call, inside the caller's
		// transaction.
		UserTable.getInstance().saveUsers(db, usersForSave);
	}

    public static HashSet<Integer> collectIds(ArrayList<User> users) {
        HashSet<Integer> ids = new HashSet<>();
        for (User user : users) {
            ids.add(user.getId());
        }
        return ids;
    }

    /**
     * Sets relationship 10 on stored group contacts that are not among the business contacts,
     * then saves them together with those contacts.
     * @param db
     */
	public final void downgradeGroups(SQLiteDatabase db) {
		// In this pass the kept ids are those of the business contacts.
		HashSet<Integer> validIds = collectIds(validUsers);
        ArrayList<Integer> relationShipType = new ArrayList<>();
		for (Integer relType : contactIds) {
			if (!UserTable.isRelatedType(relType)) {
				relationShipType.add(relType);
			}
		}

        int[] relType = new int[relationShipType.size()];
		for (int i = 0; i < relationShipType.size(); i++) {
			relType[i] = relationShipType.get(i);
		}
		ArrayList<Integer> groupContactIds = new ArrayList<>();
		for (int i = 0; i < relType.length; i++) {
			groupContactIds.add(relType[i]);
		}
        // The values rejected by isRelatedType are passed as the second argument, along with the
        // fixed list [3] and -1.
        ArrayList<User> dbUsers = UserTable.getInstance().queryUsers(db, Arrays.asList(3), groupContactIds, -1);

        Logger.debug(TAG, "group contacts in database count: " + dbUsers.size());

		ArrayList<User> downgrades = new ArrayList<>();
		for (User dbUser : dbUsers) {
			if (!validIds.contains(dbUser.getId())) {
                dbUser.setRelationship(10);
				downgrades.add(dbUser);
			}
		}

		Logger.debug(TAG, "group users to downgrade count: " + downgrades.size());

		ArrayList<User> usersForSave = new ArrayList<>();
		usersForSave.addAll(downgrades);
		usersForSave.addAll(validUsers);

		UserTable.getInstance().saveUsers(db, usersForSave);
	}

	@Override
	public final Exception doInBackground(Void... voids) {
		Exception ex = null;
		UserDatabaseHelper databaseHelper = UserDatabaseHelper.forUser(checkId);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// Both passes share one transaction: if either throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back the changes of both.
		db.beginTransaction();
		try {
			downgradeContacts(db);
			downgradeGroups(db);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			ex = e;
		} finally {
			db.endTransaction();
			// Observers are notified in the finally block, so they are told even when the
			// transaction rolled back.
			SixinProvider.notifyTables(SixinApplication.instance, Arrays.asList(
					"user",
					"chat_session"));
		}

		return ex;
	}

	@Override
	public final void onPostExecute(Exception ex) {
		super.onPostExecute(ex);

        if (ex != null) {
			Logger.error(TAG, "bad", ex);
        }

        if (callback != null) {
			UserCheckService service = (UserCheckService) callback;
			if (ex != null) {
				Logger.error("UserCheckService", "update user failed", ex);
			} else {
				Logger.debug("UserCheckService", "update success");
				// The time is saved only after a committed transaction, under a fixed key for
				// checkId, with the service passed in.
				AppPrefs.saveLong(checkId, System.currentTimeMillis(), service,
						"com.mivovio.sixin.service.UserCheckService.KEY_CHECK_USERS");
			}
        }
	}
}
