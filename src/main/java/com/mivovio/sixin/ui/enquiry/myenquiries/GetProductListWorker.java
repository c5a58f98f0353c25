/*
 * Sends paged list requests through the shared Volley request queue for two endpoints, the sample
 * showroom and new orders, and reports start, finish and error to the callback supplied by its
 * base class. Each call records its start offset, so the caller can later tell a refresh (offset
 * 0) from a next-page load. The mWorking flag lets only one request from this worker run at a
 * time, across both endpoints. The response string is passed to onFinish unparsed, and parsing is
 * left to the receiver.
 */
package com.mivovio.sixin.ui.enquiry.myenquiries;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.volley.BaseStringRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.base.BaseWorker;

public class GetProductListWorker extends BaseWorker {

    /**
     * Offset of the last request that was actually sent. A call dropped by the busy check leaves
     * it unchanged, so it always matches the request in flight or the one that last completed.
     */
    private int mCurrentStart;

    public void setSampleShowroomWorker(int start, int limit) {
        // While a request is in flight, the call returns silently with no callback, so a refresh
        // asked for during a page load is lost rather than queued.
        if (mWorking) {
            return;
        }
        // Set before onStart further down, because the receiver reads getCurrentStart inside
        // onStart to decide whether this is a refresh.
        mCurrentStart = start;
        String url = SixinApi.GetSampleShowroomUrl(start, limit);
        Logg.d("ProductListActivity", "setSampleShowroomWorker_url" + ":" + url);
        BaseStringRequest request = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logg.d("ProductListActivity", "setSampleShowroomWorker_onResponse" + ":" + response);
                // The flag is cleared before the callback, so a receiver that starts another fetch
                // from onFinish is not blocked by the busy check.
                mWorking = false;
                getCallback().onFinish(GetProductListWorker.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError(GetProductListWorker.this, error);
            }
        });
        // The flag goes up before onStart and before enqueueing, so a fetch triggered from inside
        // onStart is dropped instead of sending a second request.
        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Follows the same flow as setSampleShowroomWorker, but against the new-order URL. The two
     * methods share mWorking and mCurrentStart, so one worker can load only one of the two lists
     * at a time.
     */
    public void setSeeNewOrderWorker(int start, int limit) {
        if (mWorking) {
            return;
        }
        mCurrentStart = start;
        String url = SixinApi.GetSeeNewOrderUrl(start, limit);
        Logg.d("ProductListActivity", "setSeeNewOrderWorker_url" + ":" + url);
        BaseStringRequest request = new BaseStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logg.d("ProductListActivity", "setSeeNewOrderWorker_onResponse" + ":" + response);
                mWorking = false;
                getCallback().onFinish(GetProductListWorker.this, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mWorking = false;
                getCallback().onError(GetProductListWorker.this, error);
            }
        });
        mWorking = true;
        getCallback().onStart(this, request);
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    public int getCurrentStart() {
        return mCurrentStart;
    }

}
