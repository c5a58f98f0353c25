package app.network;

/**
 * Used by GsonRequest and RetryingStringRequest to give each request one 30-second attempt.
 */
public final class LongTimeoutRetryPolicy extends z1.d {
    public LongTimeoutRetryPolicy() {
    	//设置请求超时时长为 30s 不自动重试
    	super(1f, 30000, 0);
    }
}
