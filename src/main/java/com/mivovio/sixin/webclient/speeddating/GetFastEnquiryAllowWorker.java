/*
 * Asks the server whether fast enquiry is allowed for the main user and reports the parsed flag
 * through the task listener. getAllow sets bidRadio, fires onTaskStarted and queues the request.
 * The success and error listeners clear bidRadio before calling onTaskSucceeded or onTaskFailed.
 */
package com.mivovio.sixin.webclient.speeddating;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;

public class GetFastEnquiryAllowWorker extends AsyncTask2 {
    /**
     * There is no bidRadio check here, so every call queues its own request and fires onTaskStarted,
     * even while another is pending.
     */
    public void getAllow(final int mainUserId, String accessToken) {
        String url = ApiUrls.buildGetFastEnquiryAllowUrl(mainUserId, accessToken);
        GsonRequest<GetFastEnquiryAllowResponse> request = new GsonRequest<>(url, GetFastEnquiryAllowResponse.class,
                new Response.Listener<GetFastEnquiryAllowResponse>() {
                    @Override
                    public void onResponse(GetFastEnquiryAllowResponse response) {
                        // bidRadio is cleared before the listener runs, so the listener already
                        // sees the task as idle.
                        bidRadio = false;
                        getListener().onTaskSucceeded(GetFastEnquiryAllowWorker.this, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bidRadio = false;
                getListener().onTaskFailed(GetFastEnquiryAllowWorker.this, error);

            }
        });

        // Set before onTaskStarted so the listener observes the pending state when it is told the
        // task started.
        bidRadio = true;
        getListener().onTaskStarted(this, request);
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * Only the "allow" key is read; mAllow stays false when the key is absent from the JSON.
     */
    public static class GetFastEnquiryAllowResponse {
        @SerializedName("allow")
        public boolean mAllow;
    }
}
