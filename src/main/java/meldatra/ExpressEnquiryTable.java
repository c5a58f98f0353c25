/*
 * Looks up one enquiry by enquiry_id in the express_enquiry table of the database at dbIndex and
 * maps the first matching row to an Enquiry, or logs and returns null.
 */
package meldatra;

import android.database.Cursor;

import app.db.DbAccessBase;
import app.policy.Logger;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.provider.SixinContract;

public final class ExpressEnquiryTable extends DbAccessBase
{

    public static ExpressEnquiryTable instance;

    static
    {
        SixinContract.BASE_URI.buildUpon().appendPath("express_enquiry").build();
    }

    public static Enquiry getEnquiry(int dbIndex, int enquiryId)
    {
        Cursor cursor = getWritableDbAt(dbIndex)
                .query("express_enquiry", null, "enquiry_id = ?", new String[] {
                    Integer.toString(enquiryId)
                }, null, null, null);
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    // Returning here still runs the finally block, so the cursor is closed and the
                    // log line below is skipped.
                    return Enquiry.fromCursor(cursor);
                }
            } finally
            {
                cursor.close();
            }
        }
        Logger.log("ExpressEnquiryTable", "no enquiry for enquiryId: " + enquiryId);
        return null;
    }
}
