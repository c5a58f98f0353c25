package app.db;

import android.net.Uri;

import com.mivovio.sixin.provider.SixinContract;

public final class EnquiryApplyDao extends DbAccessBase {

  public static final Uri contentUri = SixinContract.BASE_URI.buildUpon()
      .appendPath("enquiry_apply").build();

  public static EnquiryApplyDao sharedInstance;
}
