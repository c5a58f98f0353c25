/*
 * Sends an invitation for an enquiry to a target user and parses the reply as an ErrorMessage. A
 * call made while a request is pending is dropped silently with no callback. Otherwise the
 * callback gets onStart, then onFinish with the parsed reply or onError with the Volley failure.
 */
package com.mivovio.sixin.webclient.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

public class EnquiryInviteWorker extends BaseWorker{
    public void invite(int userId, String signKey, int enquiryId, final int targetId, String inviteText) {
        if(mWorking) {
            return;
        }

        String url = SixinApi.buildEnquiryInviteUrl(userId, signKey, enquiryId, targetId, inviteText);
        GsonRequest request = new GsonRequest<ErrorMessage>(url, ErrorMessage.class, new Response.Listener<ErrorMessage>() {
            @Override
            public void onResponse(ErrorMessage response) {
                mWorking = false;
                getCallback().onFinish(EnquiryInviteWorker.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError(EnquiryInviteWorker.this, error);
            }
        });

        // The flag is set before onStart and before queueing, so a repeat call made from onStart
        // is ignored.
        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
}
