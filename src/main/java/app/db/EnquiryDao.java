/*
 * Reads and writes rows of the enquiry table in the current user's database through static
 * methods, and maps a numeric enquiry type to a label. With no database available, the write
 * methods return without writing and getById returns null.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.provider.SixinContract;

import app.policy.Logger;

public final class EnquiryDao extends DbAccessBase {

  public static final String tag = EnquiryDao.class.getSimpleName();

  public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
      .appendPath("enquiry").build();

  public static EnquiryDao sharedInstance;

  /**
   * get the instance to store this class' "members"...
   */
  public static synchronized EnquiryDao getInstance() {
    // Lazy creation inside the synchronized method keeps concurrent first calls from building two
    // instances.
    if (sharedInstance == null) {
      sharedInstance = new EnquiryDao();
    }
    return sharedInstance;
  }

  /**
   * replace an enquiry in the database.
   * 
   * @param enquiry
   */
  public static void replaceEnquiry(Enquiry enquiry) {
    SQLiteDatabase db = getWritableDb();
    if (db == null) {
      return;
    }
    db.replace("enquiry", null, enquiry.toContentValues());
  }

  public static void insertEnquiry(Enquiry enquiry) {
    SQLiteDatabase db = getWritableDb();
    if (db == null) {
      return;
    }
    // Unlike replaceEnquiry, a conflicting row is left in place and the failed insert goes
    // unreported.
    db.insert("enquiry", null, enquiry.toContentValues());
  }

  /**
   * get an enquiry by enquiryId
   * 
   * @param enquiryId
   * @return
   */
  public static Enquiry getById(int enquiryId) {
    SQLiteDatabase db = DbAccessBase.getWritableDb();
    if (db == null) {
      return null;
    }
    String selection = "enquiry_id = ?";
    Cursor c = db.query("enquiry", null, selection,
        new String[] { Integer.toString(enquiryId) }, null, null, null);
    try {
      if (c != null && c.moveToFirst()) {
        Enquiry result = Enquiry.fromCursor(c);
        return result;
      }
    } finally {
      // Runs after the return value is built, so the cursor is closed on every path.
      if (c != null) {
        c.close();
      }
    }
    // Reached only when the query found no row, so this warning is logged but the null-database
    // case is not.
    Logger.warn(tag, "no enquiry for enquiryId: " + enquiryId);
    return null;
  }

  public static String getTypeLabel(Integer type) {

    // Unboxing makes a null type throw NullPointerException; 2 and 1 map to fixed labels, and any
    // other value maps to an empty string.
    switch (type) {

    case 2:
      return "外销";
    case 1:
      return "内销";
    default:
      return "";
    }
  }
}
