/*
 * Holds the lazily created singleton for the enquiry_express table and its content URI, which is
 * SixinContract.BASE_URI with that path segment appended.
 */
package meldatra;

import android.net.Uri;

import app.db.DbAccessBase;
import com.mivovio.sixin.provider.SixinContract;

public final class EnquiryExpressTable extends DbAccessBase
{

    public static EnquiryExpressTable instance;
    public static final Uri uri = SixinContract.BASE_URI.buildUpon().appendPath("enquiry_express").build();

    public static synchronized EnquiryExpressTable getInstance()
    {
        if (instance == null)
        {
            instance = new EnquiryExpressTable();
        }
        return instance;
    }
}
