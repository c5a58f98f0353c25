/*
 * Volley retry policy with a 30-second timeout and no retries.
 */
package app.network;

public final class LongTimeoutRetryPolicy extends com.android.volley.DefaultRetryPolicy {
    public LongTimeoutRetryPolicy() {
    	//设置请求超时时长为 30s 不自动重试
    	super(30000, 0, 1f);
    }
}
