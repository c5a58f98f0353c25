/*
 * Sends a rejection message for an enquiry to a target user and parses the reply as an
 * ErrorMessage. A call made while a request is pending is dropped silently. Otherwise the callback
 * gets onStart and then a single onFinish.
 */
package com.mivovio.sixin.webclient.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

public class EnquiryRejectWorker extends BaseWorker{
    public void reject(int userId, String signKey, int enquiryId, final int targetId, String rejectText) {
        if(mWorking) {
            return;
        }

        String url = SixinApi.buildEnquiryRejectUrl(userId, signKey, enquiryId, targetId, rejectText);
        GsonRequest request = new GsonRequest<ErrorMessage>(url, ErrorMessage.class, new Response.Listener<ErrorMessage>() {
            @Override
            public void onResponse(ErrorMessage response) {
                mWorking = false;
                getCallback().onFinish(EnquiryRejectWorker.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                // Failures are also delivered through onFinish, so onFinish receives either an
                // ErrorMessage or a VolleyError, and the callback must check the type.
                getCallback().onFinish(EnquiryRejectWorker.this, error);
            }
        });

        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
}
