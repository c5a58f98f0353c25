/*
 * Asks whether an invitation has already been sent for an enquiry and target, and whether contact
 * was refused. A call made while a request is pending is dropped after logging. Otherwise onStart
 * fires before the request is queued, followed by onFinish with the parsed status or onError.
 */
package com.mivovio.sixin.webclient.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

public class GetEnquiryInvitationStatusWorker extends BaseWorker{
    private static final String TAG = GetEnquiryInvitationStatusWorker.class.getSimpleName();

    public void getStatus(int userId, String signKey, final int enquiryId, final int targetId) {
        // Logs the flag before the guard, so refused calls also leave a trace.
        Logg.d(TAG, "working: " + mWorking);
        if(mWorking) {
            return;
        }

        String url = SixinApi.buildGetEnquiryInvitationStatusUrl(userId, signKey, enquiryId, targetId);
        GsonRequest request = new GsonRequest<EnquiryInvitationStatusResponse>(url, EnquiryInvitationStatusResponse.class, new Response.Listener<EnquiryInvitationStatusResponse>() {
            @Override
            public void onResponse(EnquiryInvitationStatusResponse response) {
                mWorking = false;
                getCallback().onFinish(GetEnquiryInvitationStatusWorker.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError(GetEnquiryInvitationStatusWorker.this, error);
            }
        });

        mWorking = true;
        // Logged just before use, because a null callback would fail on the next line.
        Logg.d(TAG, "callback: " + getCallback());
        getCallback().onStart(this, request);

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Both values arrive as integers. Any nonzero value counts as true.
     */
    public static class EnquiryInvitationStatusResponse {
        /**
         * Gson matches this key exactly, so the string must stay as spelled for the field to be
         * filled.
         */
        @SerializedName("has_sent_invitaion")
        public int mHasSentInvitation;

        @SerializedName("has_refused_to_contact")
        public int mHasRefusedToContact;

        public boolean hasSentInvitation() {
            return mHasSentInvitation != 0;
        }

        public boolean hasRefusedToContact() {
            return mHasRefusedToContact != 0;
        }
    }
}
