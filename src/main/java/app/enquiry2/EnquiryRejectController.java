/*
 * Sends a reject request for an enquiry and seller with decline text, routing the Gson-decoded
 * ErrorMessage reply to RejectSuccessListener or RejectErrorListener.
 */
package app.enquiry2;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import com.mivovio.sixin.model.ErrorMessage;
import app.task.AsyncTask2;

public class EnquiryRejectController extends AsyncTask2 {
    public static final int NO_ID = 0;

    public final void reject(int myId, int enquiryId, int sellerId, String signKey, String message) {
        // Calls made while bidRadio is set are ignored; the flag is raised after the request is
        // built and cleared by either listener.
        if (!this.bidRadio) {
            // The message is sent as decline, not msg as in the invite request; contact_id carries
            // sellerId.
            GsonRequest<ErrorMessage> request = new GsonRequest<>(ApiUrls.apiHost.buildUpon().appendEncodedPath("enquiry/reject").appendQueryParameter("user_id", ApiUrls.integerToString(Integer.valueOf(myId))).appendQueryParameter("sign_key", signKey).appendQueryParameter("enquiry_id", ApiUrls.integerToString(Integer.valueOf(enquiryId))).appendQueryParameter("contact_id", ApiUrls.integerToString(Integer.valueOf(sellerId))).appendQueryParameter("decline", ApiUrls.objectToString(message)).build().toString(), ErrorMessage.class, new RejectSuccessListener(this), new RejectErrorListener(this));
            this.bidRadio = true;
            getListener().onTaskStarted(this, request);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }
}
