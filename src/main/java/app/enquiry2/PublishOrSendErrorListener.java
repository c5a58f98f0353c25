package app.enquiry2;

public final class PublishOrSendErrorListener implements z1.n_2.a_2 {

    public final EnquiryManager manager;
    public final int taskType;

    public PublishOrSendErrorListener(EnquiryManager manager, int taskType) {
        this.manager = manager;
        this.taskType = taskType;
    }

    @Override
    public final void f(z1.r_2 error) {
        this.manager.bidRadio = false;
        // Uses the same tag as the success listener, e.g. publishOrSend3, so onError pairs with
        // onResponse.
        this.manager.getCallback().onError("publishOrSend" + this.taskType, error);
    }
}
