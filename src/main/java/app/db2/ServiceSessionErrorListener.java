package app.db2;

import net.VolleyError;

/**
 * Forwards the network failure unchanged to the result callback.
 */
public final class ServiceSessionErrorListener implements net.ResponseCallbacks.ErrorListener {
    public final ApiUrls.ResultCallback callback;

    public ServiceSessionErrorListener(ApiUrls.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onFailure(VolleyError volleyError) {
        this.callback.onError(volleyError);
    }
}
