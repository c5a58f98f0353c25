/*
 * Runs one enquiry-lookup network request at a time and reports its outcome to the listener
 * supplied by the base task class. checkEnquiry cancels any request still tracked, builds a
 * GsonRequest whose two listeners each remember their own request, tags it with the caller's
 * wrapper and queues it on the shared Volley queue. The fields mCurrentRequest and
 * mCurrentEnquiryWrapper hold the one live request. Both callbacks ignore any request that is no
 * longer current and clear that state once they report. cancelTask stops the requests for a given
 * wrapper and resets the state when that wrapper is the live one.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.model.Enquiry;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;

public class EnquiryChecker extends AsyncTask2 {

    private Request mCurrentRequest;

    /**
     * Also serves as the Volley tag of the request in flight; null means nothing is pending.
     */
    private EnquiryWrapper mCurrentEnquiryWrapper;

    public EnquiryChecker() {

    }

    public void checkEnquiry(final int enquiryId, final String userToken, final EnquiryWrapper enquiryWrapper) {
        // A new check supersedes the old one: requests tagged with the old wrapper are cancelled
        // before the new request is built.
        if (mCurrentEnquiryWrapper != null) {
            VolleyManager.getInstance().requestQueue.cancelAll(mCurrentEnquiryWrapper);

            mCurrentEnquiryWrapper = null;
            mCurrentRequest = null;
        }
        mCurrentEnquiryWrapper = enquiryWrapper;

        ResponseListenerWithRequest responseListener = new ResponseListenerWithRequest() {
            @Override
            public void onResponse(Enquiry response) {

                // Compares identities, so a late reply from a superseded request is dropped
                // instead of being reported as the current result.
                if (getRequest() != mCurrentRequest) return;

                getListener().onTaskSucceeded(EnquiryChecker.this, response);
                mCurrentEnquiryWrapper = null;
                mCurrentRequest = null;
            }
        };
        ErrorListenerWithRequest errorListener = new ErrorListenerWithRequest() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getRequest() != mCurrentRequest) return;

                getListener().onTaskFailed(EnquiryChecker.this, error);
                mCurrentEnquiryWrapper = null;
                mCurrentRequest = null;
            }
        };

        // The URL combines the enquiryId argument, the wrapped enquiry's own id and the user
        // token; enquiryWrapper and its mEnquiry must be non-null.
        mCurrentRequest = new GsonRequest<>(
                ApiUrls.enquiryByIdUrl(enquiryId, enquiryWrapper.mEnquiry.getEnquiryId(), userToken),
                Enquiry.class,
                responseListener,
                errorListener);

        // The listeners must know their request before it is queued, or the identity check could
        // not match the reply to this request.
        responseListener.setRequest(mCurrentRequest);
        errorListener.setRequest(mCurrentRequest);
        getListener().onTaskStarted(this, mCurrentRequest);
        // The tag has to be set before the request is added, because cancelAll(wrapper) in a later
        // checkEnquiry or cancelTask matches requests by this tag.
        mCurrentRequest.setTag(mCurrentEnquiryWrapper);
        VolleyManager.getInstance().requestQueue.add(mCurrentRequest);
    }

    public void cancelTask(EnquiryWrapper enquiryWrapper) {
        VolleyManager.getInstance().requestQueue.cancelAll(enquiryWrapper);

        // State is cleared only when the given wrapper is the current one; cancelling some other
        // wrapper leaves the live request tracked.
        if (mCurrentEnquiryWrapper == enquiryWrapper) {
            mCurrentEnquiryWrapper = null;
            mCurrentRequest = null;
        }
    }

    /**
     * Wrapper instances are compared by identity as request tags, so two wrappers around the same
     * enquiry cancel independently.
     */
    public static class EnquiryWrapper {
        public Enquiry mEnquiry;

        public EnquiryWrapper(Enquiry enquiry) {
            mEnquiry = enquiry;
        }
    }

    /**
     * Keeps a reference to the request it was attached to, so the callback can tell whether that
     * request is still the current one.
     */
    public static abstract class ResponseListenerWithRequest implements Response.Listener<Enquiry> {
        private Request mRequest;

        public Request getRequest() {
            return mRequest;
        }

        public void setRequest(Request request) {
            mRequest = request;
        }
    }

    public static abstract class ErrorListenerWithRequest implements Response.ErrorListener {
        private Request mRequest;

        public Request getRequest() {
            return mRequest;
        }

        public void setRequest(Request request) {
            mRequest = request;
        }
    }
}
