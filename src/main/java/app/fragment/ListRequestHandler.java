package app.fragment;

import android.os.Bundle;

import app.db2.ApiUrls;
import app.policy.Logger;

/**
 * Carries one paged request of a worker fragment to the worker's Callback, tagged with the page
 * token it was made for (null or empty for the first page). The worker counts as pending from the
 * start until the result or the error has been passed on. While the worker is detached its callback
 * is null and the result reaches no one.
 */
public class ListRequestHandler implements ApiUrls.ResultCallback {
    public static final String TAG = "ListRequestHandler";

    public final BaseCallbackFragment fragment;
    public final String token;

    public ListRequestHandler(BaseCallbackFragment fragment, String token) {
        this.fragment = fragment;
        this.token = token;
    }

    @Override
    public void onStart() {
        fragment.pending = true;
        if (fragment.callback != null) {
            fragment.callback.onWarning(token);
        }
    }

    @Override
    public void onSuccess(Bundle result) {
        if (fragment.callback != null) {
            fragment.callback.onSuccess(result, token);
        }
        fragment.pending = false;
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, "request failed, token: " + token, e);
        if (fragment.callback != null) {
            fragment.callback.onFailure(token, e);
        }
        fragment.pending = false;
    }
}
