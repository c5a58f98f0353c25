/*
 * Stores and reads friend_application rows in a database the caller passes in. Saving an
 * application can also update the contact's user record, and a lookup by contact returns a
 * placeholder instead of null when no row exists.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivovio.sixin.model.FriendApplication;
import com.mivovio.sixin.model.User;

/**
 * Friend application database operations.
 */
public final class FriendApplicationDao extends DbAccessBase {

  public static FriendApplicationDao sharedInstance;

  /**
   * get the instance to store this class' "members"...
   */
  public static synchronized FriendApplicationDao getInstance() {
    if (sharedInstance == null) {
      sharedInstance = new FriendApplicationDao();
    }
    return sharedInstance;
  }

  /**
   * Save application to specified database
   * 
   * @param db
   * @param application
   * 
   */
  public static void saveApplication(
          SQLiteDatabase db,
          int contactId,
          FriendApplication application) {
    db.replace("friend_application", null, application.toContentValues());

    // Status 4 loads the contact's user from the same database, sets its relationship to 1 and
    // saves it back through UserTable.
    if (application.getStatus() == 4) {
      User user = UserTable.getInstance().getUserById(db, contactId);
      user.setRelationship(1);
      UserTable.getInstance().saveUser(user);
    }

  }

  /**
   * Replace application to specified database
   *
   * @param db
   * @param application
   * @return
   */
  public static long replaceApplication(SQLiteDatabase db, FriendApplication application) {
    long result = -1;
    // A null database yields -1, the same value replace returns when the write fails, so -1 covers
    // both cases.
    if (db != null) {
      result = db.replace("friend_application", null, application.toContentValues());
    }
    return result;
  }

  /*
   * Get FriendApplication by contactId
   *
   * @param db
   * @param contactId
   */
  public static FriendApplication getByContactId(SQLiteDatabase db, int contactId) {
    // The LIMIT sits inside the selection string and so ends the WHERE clause, capping the result
    // at one row.
    Cursor cursor = db.query("friend_application", null, "contact_id=? limit 1",
        new String[] { Integer.toString(contactId) }, null, null, null);

    try {
      if (cursor != null && cursor.moveToFirst()) {
        FriendApplication result = FriendApplication.fromCursor(cursor);
        return result;
      } else if (cursor != null) {
        // An empty result gives a new object with status -1 rather than null, so callers can read
        // a status without a null check; null comes back only when the cursor itself is null.
        FriendApplication dummy = new FriendApplication();
        dummy.setStatus(-1);
        return dummy;
      }
      return null;

    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
