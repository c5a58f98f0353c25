/*
 * Fetches one Enquiry over Volley and reports start, success or failure to the listener inherited
 * from AsyncTask2. Only one request is tracked at a time: sendEnquiry releases the previous
 * holder, whose object also serves as the Volley cancel tag. Each callback compares its own
 * request with mRequest, so late replies from replaced requests are ignored. mHolder and mRequest
 * are cleared together once a result is delivered or the holder is released.
 */
package enquiry.ui;

import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.task.AsyncTask2;
import com.mivovio.sixin.model.Enquiry;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EnquirySender extends AsyncTask2 {

    // 当前进行中的请求，回调时据此判断结果是否仍然有效
    public Request mRequest;

    public EnquirySender.EnquiryHolder mHolder;

    /**
     * Cancels every queued request tagged with this holder, but clears the fields only if it is
     * still the current holder, so releasing an old holder leaves a newer request tracked.
     */
    public final void releaseHolder(final EnquirySender.EnquiryHolder holder) {
        VolleyManager.getInstance().requestQueue.cancelAll(holder);
        if (mHolder == holder) {
            mHolder = null;
            mRequest = null;
        }
    }

    public final void sendEnquiry(int enquiryId, String hash, EnquirySender.EnquiryHolder holder) {
        if (mHolder != null) {
            releaseHolder(mHolder);
        }
        mHolder = holder;
        EnquirySender.EnquirySuccessCallback successCallback = new EnquirySender.EnquirySuccessCallback() {
            @Override
            public void onResponse(Enquiry response) {
                // A reply for a request that was replaced or released is dropped without notifying
                // the listener.
                if (mRequest != request) {
                    return;
                }

                getListener().onTaskSucceeded(EnquirySender.this, response);
                // Checked again because the listener may have started a new request inside
                // onTaskSucceeded; clearing unconditionally would forget that newer request.
                if (mRequest == request) {
                    mHolder = null;
                    mRequest = null;
                }
            }
        };

        EnquiryFailureCallback failureCallback = new EnquiryFailureCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mRequest != request) {
                    return;
                }

                getListener().onTaskFailed(EnquirySender.this, error);
                if (mRequest == request) {
                    mHolder = null;
                    mRequest = null;
                }
            }
        };

        // The URL is built from the passed enquiryId together with the holder's own enquiry id and
        // the hash.
        GsonRequest<Enquiry> request = new GsonRequest<>(
                ApiUrls.enquiryByIdUrl(
                        enquiryId,
                        holder.enquiry.getEnquiryId(),
                        hash),
                Enquiry.class,
                successCallback,
                failureCallback);

        // The request is stored and handed to both callbacks before it is queued, so a response
        // always finds mRequest already matching.
        this.mRequest = request;
        successCallback.request = request;
        failureCallback.request = request;
        getListener().onTaskStarted(this, mRequest);
        VolleyManager volleyManager = VolleyManager.getInstance();
        // The same holder object is later passed to requestQueue.cancelAll in releaseHolder.
        mRequest.setTag(mHolder);
        volleyManager.requestQueue.add(mRequest);
    }

    public static final class EnquiryHolder {

        public Enquiry enquiry;

        // 需要传递一个对象给 Volley

        public EnquiryHolder(Enquiry enquiry) {
            this.enquiry = enquiry;
        }
    }

    public abstract static class EnquirySuccessCallback implements Response.Listener<Enquiry> {

        public Request request;
    }

    public abstract static class EnquiryFailureCallback implements Response.ErrorListener {

        public Request request;
    }
}
