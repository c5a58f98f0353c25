/*
 * Asks the server whether an invitation was already sent to a seller for an enquiry and whether
 * contact was refused, decoding the JSON reply into InvitationStatus with Gson.
 */
package app.enquiry2;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.policy.Logger;
import app.task.AsyncTask2;

public class InvitationStatusController extends AsyncTask2 {
    public static final String TAG = InvitationStatusController.class.getSimpleName();

    public final void getInvitationStatus(String signKey, int myId, int enquiryId, int sellerId) {
        // The busy flag is logged before the check, so skipped calls still show up in debug
        // output.
        Logger.debug(TAG, "working: " + this.bidRadio);
        if (!this.bidRadio) {
            // The seller goes out as seller_id here, not contact_id as in the invite and reject
            // requests.
            GsonRequest<InvitationStatus> request = new GsonRequest<>(ApiUrls.apiHost.buildUpon().appendEncodedPath("enquiry/get_invitation_status").appendQueryParameter("user_id", ApiUrls.integerToString(Integer.valueOf(myId))).appendQueryParameter("sign_key", signKey).appendQueryParameter("enquiry_id", ApiUrls.integerToString(Integer.valueOf(enquiryId))).appendQueryParameter("seller_id", ApiUrls.integerToString(Integer.valueOf(sellerId))).build().toString(), InvitationStatus.class, new InvitationStatusSuccessListener(this), new InvitationStatusErrorListener(this));
            this.bidRadio = true;
            // Logs the listener about to receive onTaskStarted, right after the busy flag is
            // raised.
            Logger.debug(TAG, "callback: " + getListener());
            getListener().onTaskStarted(this, request);
            VolleyManager.getInstance().requestQueue.add(request);
        }
    }

    /**
     * Gson matches the SerializedName keys exactly, so both keys must stay as written; each flag
     * arrives as an int.
     */
    public static final class InvitationStatus {
        @com.google.gson.annotations.SerializedName("has_sent_invitaion")
        public int hasSentInvitation;
        @com.google.gson.annotations.SerializedName("has_refused_to_contact")
        public int hasRefusedToContact;
    }
}
