package app.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.provider.SixinContract;

public final class EnquiryApplyDao extends DbAccessBase {

  public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
      .appendPath("enquiry_apply").build();

  public static EnquiryApplyDao sharedInstance;

  public static synchronized EnquiryApplyDao getInstance() {
    if (sharedInstance == null) {
      sharedInstance = new EnquiryApplyDao();
    }
    return sharedInstance;
  }

  /**
   * Stores the apply in the current user's database, replacing a row with the same id, then runs
   * then (when given).
   *
   * @return the row id, or -1 when there is no database or the write failed
   */
  public long add(EnquiryApply apply, Runnable then) {
    SQLiteDatabase db = getWritableDb();
    if (db == null) {
      return -1;
    }
    long rowId = db.replace("enquiry_apply", null, apply.toContentValues());
    if (then != null) {
      then.run();
    }
    return rowId;
  }
}
