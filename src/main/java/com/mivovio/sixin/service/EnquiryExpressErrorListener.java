/*
 * On a Volley request failure, reports a type of 0 to the enquiry-express activity callback, the
 * same value the success listener reports for a null response.
 */
package com.mivovio.sixin.service;

import com.mivovio.sixin.ui.enquiry.EnquiryExpressActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EnquiryExpressErrorListener implements Response.ErrorListener {
    public final EnquiryExpressFetcher.FetchCallback callback;

    public EnquiryExpressErrorListener(EnquiryExpressActivity.ExpressFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The field is typed as the fetcher's interface but is set only from the constructor's
        // activity callback, so the cast back holds; with no callback the error is dropped.
        if (callback != null) {
            ((EnquiryExpressActivity.ExpressFetchCallback) callback).onFetched(0);
        }
    }
}
