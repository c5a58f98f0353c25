/*
 * Reads and writes rows of the express_enquiry_apply table through the databases DbAccessBase
 * exposes. getByEnquiryId is static and queries the readable database. add is an instance method,
 * reached through getInstance, that writes to the database chosen by userId.
 */
package meldatra;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DbAccessBase;
import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.provider.SixinContract;

public final class ExpressEnquiryApplyTable extends DbAccessBase
{

    public static ExpressEnquiryApplyTable instance;

    static
    {
        SixinContract.BASE_URI.buildUpon().appendPath("express_enquiry_apply").build();
    }

    public static EnquiryApply getByEnquiryId(int enquiryId)
    {
        SQLiteDatabase db = getReadableDb();
        if (db == null)
        {
            return null;
        }
        Cursor cursor = db.query("express_enquiry_apply", null, "enquiry_id=?", new String[] {
            Integer.toString(enquiryId)
        }, null, null, null);
        if (cursor == null)
        {
            return null;
        }
        // The finally block closes the cursor on every exit, including the no-row return and any
        // exception from EnquiryApply.fromCursor.
        try
        {
            if (!cursor.moveToFirst())
            {
                return null;
            }
            // Only the first matching row is mapped; any further rows with the same enquiry_id are
            // ignored.
            return EnquiryApply.fromCursor(cursor);
        } finally
        {
            cursor.close();
        }
    }

    public static ExpressEnquiryApplyTable getInstance()
    {
        if (instance == null)
        {
            instance = new ExpressEnquiryApplyTable();
        }
        return instance;
    }

    /**
     * Stores the apply in userId's database, replacing a row with the same id, then runs then
     * (when given). Returns the row id, or -1 when the write failed.
     */
    public long add(int userId, EnquiryApply apply, Runnable then)
    {
        long rowId = getWritableDbAt(userId).replace("express_enquiry_apply", null, apply.toContentValues());
        if (then != null)
        {
            then.run();
        }
        return rowId;
    }
}
