/*
 * Concrete PublishedEnquiriesRequest that carries an int fromTop and answers isFromTop as true
 * only when it is 0; for example, 1 gives false.
 */
package app.enquiry2;

public final class TopPublishedEnquiriesRequest extends PublishedEnquiriesController.PublishedEnquiriesRequest {

    public final int fromTop;

    public TopPublishedEnquiriesRequest(String url, PublishedEnquiriesSuccessListener successListener, PublishedEnquiriesErrorListener errorListener, int fromTop) {
        super(url, successListener, errorListener);
        this.fromTop = fromTop;
    }

    @Override
    public final boolean isFromTop() {
        return this.fromTop == 0;
    }
}
