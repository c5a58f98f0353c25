package com.mivovio.sixin.webclient.speeddating;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

public class GetFastEnquiryAllowWorker extends BaseWorker {
    /**
     * There is no mWorking check here, so every call queues its own request and fires onStart,
     * even while another is pending.
     */
    public void getAllow(final int mainUserId, String accessToken) {
        String url = SixinApi.buildGetFastEnquiryAllowUrl(mainUserId, accessToken);
        GsonRequest<GetFastEnquiryAllowResponse> request = new GsonRequest<>(url, GetFastEnquiryAllowResponse.class,
                new Response.Listener<GetFastEnquiryAllowResponse>() {
                    @Override
                    public void onResponse(GetFastEnquiryAllowResponse response) {
                        // The flag is cleared before the callback, so a follow-up call from
                        // onFinish finds the worker idle.
                        mWorking = false;
                        getCallback().onFinish(GetFastEnquiryAllowWorker.this, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError(GetFastEnquiryAllowWorker.this, error);

            }
        });

        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    public static class GetFastEnquiryAllowResponse {
        @SerializedName("allow")
        public boolean mAllow;
    }
}
