/*
 * Worker fragment that turns the string it receives into an optional supplier id. It then requests
 * applied enquiries for the signed-in user, with results going to a ListRequestHandler built from
 * this fragment and that string.
 */
package app.enquiry;

import android.text.TextUtils;

import app.db2.ApiUrls;
import app.fragment.BaseCallbackFragment;
import app.fragment.ListRequestHandler;
import com.mivovio.sixin.SixinApplication;

public class EnquirySearchFragment extends BaseCallbackFragment {

    @Override
    public final void showMessage(String data) {
        // Empty or null gives a null id; non-numeric text makes parseInt throw
        // NumberFormatException.
        Integer supplierId = TextUtils.isEmpty(data)?null:Integer.parseInt(data);
        // host context is requested but not passed on
        getContext();
        ApiUrls.fetchAppliedEnquiries(new ListRequestHandler(this, data),
                SixinApplication.instance.getUserId(), SixinApplication.instance.getSignKey(), supplierId,1);
    }
}
