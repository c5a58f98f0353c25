/*
 * Fetches one page of published enquiries, filtered by category, subcategory, keyword, status and
 * an extra value. A call made while a request is pending is dropped. The request is an anonymous
 * Request subclass whose isFromTop reports whether start is 0. The callback receives onStart, then
 * either makeCallbackResult built from that same start == 0 test and the parsed response, or
 * onError. The latest accepted offset is kept for getCurrentStart.
 */
package com.mivovio.sixin.webclient.enquiry;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

import java.lang.reflect.Type;
import java.util.List;

public class GetPublishedEnquiriesWorker extends BaseWorker{

    private int mCurrentStart;

    public void getPublishedEnquiries(int userId, String signKey, final int start, int count, String category, String subCategory, String keyword, int status, String extra) {
        if (mWorking) {
            return;
        }
        // Builds the URL once for the log and again for the request, with the same arguments.
        Logg.i("get_published_url",SixinApi.buildGetPublishedEnquiriesUrl(userId, signKey, start, count,category, subCategory,keyword, status,extra));
        Request request = new Request(SixinApi.buildGetPublishedEnquiriesUrl(userId, signKey, start, count,
                category, subCategory,keyword, status,extra),
                GetPublishedEnquiriesResponse.class,
                new Response.Listener<GetPublishedEnquiriesResponse>() {
                    @Override
                    public void onResponse(GetPublishedEnquiriesResponse response) {
                        mWorking = false;
                        getCallback().onFinish(GetPublishedEnquiriesWorker.this, makeCallbackResult(start == 0, response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError(GetPublishedEnquiriesWorker.this, error);
            }
        }) {
            // Captures start from the call, so each request answers for its own page. A request
            // with start 0 is from the top, and one with start 20 is not.
            @Override
            public boolean isFromTop() {
                return start == 0;
            }
        };

        mWorking = true;
        // Recorded only after the busy check passes, so refused calls leave the previous offset in
        // place.
        mCurrentStart = start;
        getCallback().onStart(this, request);

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    public int getCurrentStart() {
        return mCurrentStart;
    }

    /**
     * Each constructor passes straight to the matching GsonRequest overload, with the optional
     * method and handled error codes. Subclasses must supply isFromTop.
     */
    public static abstract class Request extends GsonRequest<GetPublishedEnquiriesResponse> {

        public Request(int method, String url, Type classType, List<Integer> handledErrorCodeList, Response.Listener<GetPublishedEnquiriesResponse> listener, Response.ErrorListener errorListener) {
            super(method, url, classType, handledErrorCodeList, listener, errorListener);
        }

        public Request(int method, String url, Type classType, Response.Listener<GetPublishedEnquiriesResponse> listener, Response.ErrorListener errorListener) {
            super(method, url, classType, listener, errorListener);
        }

        public Request(String url, Type classType, Response.Listener<GetPublishedEnquiriesResponse> listener, Response.ErrorListener errorListener) {
            super(url, classType, listener, errorListener);
        }

        public Request(String url, Type classType, List<Integer> handledErrorCodeList, Response.Listener<GetPublishedEnquiriesResponse> listener, Response.ErrorListener errorListener) {
            super(url, classType, handledErrorCodeList, listener, errorListener);
        }

        public abstract boolean isFromTop();

    }

    public static class GetPublishedEnquiriesResponse extends ErrorMessage {

        @SerializedName("enquiry_list")
        public List<Enquiry> mEnquiryList;

        @SerializedName("users")
        public List<User> mUsers;

        @SerializedName("has_more")
        public int mHasMore;

        /**
         * Any nonzero has_more value from the server means further pages exist.
         */
        public boolean hasMore() {
            return mHasMore != 0;
        }
    }
}
