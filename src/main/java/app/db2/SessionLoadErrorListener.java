package app.db2;

import net.VolleyError;

/**
 * Forwards the network failure unchanged to the result callback.
 */
public final class SessionLoadErrorListener implements net.ResponseCallbacks.ErrorListener {
    public final ApiUrls.ResultCallback callback;

    public SessionLoadErrorListener(ApiUrls.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onFailure(VolleyError volleyError) {
        this.callback.onError(volleyError);
    }
}
