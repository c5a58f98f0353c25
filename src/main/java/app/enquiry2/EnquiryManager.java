/*
 * Issues two plain-text enquiry requests, one managing an enquiry of the user and one fetching an
 * enquiry by id, each guarded by the shared bidRadio flag so this object has one in flight at a
 * time. Replies come back as raw strings through the paired success and error listeners, which
 * clear the flag and report under a string key.
 */
package app.enquiry2;

import app.db2.ApiUrls;
import com.mivovio.sixin.SixinApplication;
import app.policy.Logger;
import app.network.StringRequest;
import app.network.VolleyManager;
import worker.StringTask;

public class EnquiryManager extends StringTask {
    public static final Integer HTTP_CREATED = Integer.valueOf(201);

    /**
     * manageType goes out as manage_type; message is not sent to the server and only tags the
     * reply key used by both listeners.
     */
    public final void manageEnquiry(int userId, int enquiryId, int manageType, String signKey, String message) {
        if (!this.bidRadio) {
            String url = ApiUrls.apiHost.buildUpon().appendEncodedPath("enquiry/simple_manage_my_enquiry").appendQueryParameter("user_id", ApiUrls.integerToString(userId)).appendQueryParameter("sign_key", signKey).appendQueryParameter("enquiry_id", ApiUrls.integerToString(enquiryId)).appendQueryParameter("manage_type", ApiUrls.integerToString(manageType)).build().toString();
            // the sign key is kept out of the log
            Logger.debug("AdministrationEnquiry request", signKey == null || signKey.isEmpty() ? url : url.replace(signKey, "***"));
            StringRequest request = new StringRequest(url, new AdministrationEnquirySuccessListener(this, message), new AdministrationEnquiryErrorListener(this, message));
            this.bidRadio = true;
            // The start is keyed "AdministrationEnquiry" plus enquiryId, while both listeners key
            // the reply with the message instead.
            getListener().onTaskStarted("AdministrationEnquiry" + enquiryId);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    public final void getEnquiryById(int enquiryId) {
        if (!this.bidRadio) {
            // The user id and sign key are read from the application singleton rather than passed
            // in.
            String url = ApiUrls.enquiryByIdUrl(SixinApplication.instance.getUserId(), enquiryId, SixinApplication.instance.getSignKey());
            Logger.debug("CreateEnquiryWorker", url);
            StringRequest request = new StringRequest(url, new GetEnquiryByIdSuccessListener(this, enquiryId), new GetEnquiryByIdErrorListener(this, enquiryId));
            this.bidRadio = true;
            getListener().onTaskStarted("GetEnquiryById" + enquiryId);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }
}
