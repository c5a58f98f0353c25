/*
 * Handles a successful enquiry-express response in two independent steps. A non-null response goes
 * to a background save task on the shared AsyncTask thread pool. Then the callback, if one is set,
 * is told the response's type. The save runs concurrently, so the callback may fire before saving
 * has finished.
 */
package com.mivovio.sixin.service;

import android.content.Context;
import android.os.AsyncTask;

import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;
import com.mivovio.sixin.webclient.model.EnquiryExpressResponse;

import com.android.volley.Response;

public final class EnquiryExpressSuccessListener implements Response.Listener<EnquiryExpressResponse> {
    public final Context context;
    public final EnquiryExpressFetcher.FetchCallback callback;
    public final int userId;

    public EnquiryExpressSuccessListener(Context context, int userId,
                                         EnquiryExpressActivity.ExpressFetchCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onResponse(EnquiryExpressResponse response) {
        if (response != null) {
            // run asynchronously on the thread pool
            new EnquiryExpressFetcher.SaveExpressTask(context, userId, response)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // notify the callback if present
        if (callback != null) {
            // A null response yields 0, which matches the error listener, so the callback cannot
            // tell a null body from a failed request.
            int dismissType = (response != null) ? response.mEnquiryExpressType : 0;
            ((EnquiryExpressActivity.ExpressFetchCallback) callback).onFetched(dismissType);
        }
    }
}
