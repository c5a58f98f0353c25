/*
 * Sends four kinds of enquiry request and passes each raw string response to the callback. All
 * four share the single mWorking flag, so only one of them can be pending at a time. Each method
 * returns false when it is refused and true once its request is queued. Every callback carries a
 * string tag that joins the method name with an enquiry id or a caller tag, so one callback can
 * tell the calls apart. In each method the flag is set before onStart and before queueing, and the
 * listeners clear it before calling back.
 */
package com.mivovio.sixin.webclient.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.ui.enquiry.publish.web.model.CreateEnquiryData;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorkerTwo;

public class CreateEnquiryWorker extends BaseWorkerTwo {

    /**
     * These are boxed Integer values above 127, so Integer caching does not apply to them. Compare
     * them with equals, not ==.
     */
    public static final Integer ERROR_CODE_NEEDS_COMPLETION = 201;
    public static final Integer ERROR_CODE_IS_IN_BLACK_LIST = 220;
    public static final Integer ERROR_CODE_VALUES_NOT_RIGHT = 210;
    /**
     * The tag is "publishOrSend" followed by the enquiry id; for example, id 42 gives
     * "publishOrSend42" for onStart, onFinish and onError alike.
     */
    public boolean publishOrSend(final int userId, String signKey, CreateEnquiryData enquiry, String role, final int enquiryId) {
        if (mWorking) {
            return false;
        }
        String url = SixinApi.buildCreateEnquiryUrl(userId, signKey, enquiry, role, enquiryId);
        Logg.d("CreateEnquiryWorker", url);
        BaseStringRequest request = new BaseStringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWorking = false;
                        getCallback().onFinish("publishOrSend" + enquiryId, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError("publishOrSend" + enquiryId, error);
            }
        });

        mWorking = true;
        getCallback().onStart("publishOrSend" + enquiryId, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        return true;
    }

    /**
     * 根据enquiryid做其他事情的 例如 关闭订单
     */
    public boolean AdministrationEnquiry(final int UserId, String SignKey,final int enquiryId, int Action,final String tag) {
        // onStart is tagged with the enquiry id, but onFinish and onError use the caller's tag.
        // With id 7 and tag "close", onStart sees "AdministrationEnquiry7" and the result arrives
        // as "AdministrationEnquiryclose".
        if (mWorking) {
            return false;
        }
        String url = SixinApi.buildAdministrationEnquiryUrl(UserId,SignKey,enquiryId,Action);
        Logg.d("AdministrationEnquiry request", url);
        BaseStringRequest request = new BaseStringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWorking = false;
                        Logg.d("AdministrationEnquiry response", response);
                        getCallback().onFinish("AdministrationEnquiry"+tag, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError("AdministrationEnquiry"+tag, error);
            }
        });

        mWorking = true;
        getCallback().onStart("AdministrationEnquiry" + enquiryId, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        return true;
        }

    /**
     * Every callback is tagged "ObtainEnquiry" followed by the enquiry id.
     */
    public boolean ObtainEnquiry(final int userId, String signKey,final int EnquiryId) {
        if (mWorking) {
            return false;
        }
        String url = SixinApi.buildObtainEnquiryUrl(userId,signKey,EnquiryId);
        Logg.d("CreateEnquiryWorker", url);
        BaseStringRequest request = new BaseStringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWorking = false;
                        getCallback().onFinish("ObtainEnquiry" + EnquiryId, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError("ObtainEnquiry" + EnquiryId, error);
            }
        });

        mWorking = true;
        getCallback().onStart("ObtainEnquiry" + EnquiryId, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        return true;
    }
    /**
     * Takes the user id and sign key from SixinApplication instead of from parameters.
     */
    public boolean GetEnquiryById(final int EnquiryId) {
        if (mWorking) {
            return false;
        }
        String url = SixinApi.buildGetEnquiryByIdUrl(SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),EnquiryId);
        Logg.d("CreateEnquiryWorker", url);
        BaseStringRequest request = new BaseStringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mWorking = false;
                        getCallback().onFinish("GetEnquiryById" + EnquiryId, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError("GetEnquiryById" + EnquiryId, error);
            }
        });

        mWorking = true;
        getCallback().onStart("GetEnquiryById"+ EnquiryId, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        // mWorking was set to true just above, so this returns true whenever the request is
        // queued.
        return mWorking;
    }


}
