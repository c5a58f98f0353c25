/*
 * AsyncTask2 controller with a page index and an abstract Gson request type whose replies decode
 * into GetPublishedEnquiriesResponse.
 */
package app.enquiry2;

import com.mivovio.sixin.webclient.model.GetPublishedEnquiriesResponse;
import app.network.GsonRequest;
import app.task.AsyncTask2;

public class PublishedEnquiriesController extends AsyncTask2 {
    public static final int NO_ID = 0;
    public int pageIndex;

    public static abstract class PublishedEnquiriesRequest extends GsonRequest<GetPublishedEnquiriesResponse> {
        /**
         * TopPublishedEnquiriesRequest implements this as fromTop == 0.
         */
        public abstract boolean isFromTop();

        public PublishedEnquiriesRequest(String url, PublishedEnquiriesSuccessListener successListener, PublishedEnquiriesErrorListener errorListener) {
            super(url, GetPublishedEnquiriesResponse.class, successListener, errorListener);
        }
    }
}
