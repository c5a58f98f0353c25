/*
 * Retained worker-fragment base like BaseWorker, but built on the support-library Fragment and
 * with callbacks that take a String tag instead of the worker instance. On attach it looks up its
 * callback from the target fragment, then the activity, and otherwise installs a no-op callback
 * and logs a warning, so getCallback never returns null. Subclasses own the mWorking flag, and
 * makeCallbackResult wraps a response and its origin flag in a map.
 */
package com.mivovio.sixin.webclient.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.mivovio.sixin.utils.Logg;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWorkerTwo extends Fragment {

    /**
     * Callbacks name their source by a string tag, so a host can route results without holding a
     * reference to the worker.
     */
    public static interface BaseWorkerCallback {
        void onStart(String tag, Request request);
        void onFinish(String tag, Object result);
        void onError(String tag, Exception e);
    }

    public static final String EXTRA_IS_REQUEST_FROM_TOP = "EXTRA_IS_REQUEST_FROM_TOP";
    public static final String EXTRA_RESPONSE = "EXTRA_RESPONSE";

    private static final String TAG = BaseWorkerTwo.class.getSimpleName();

    protected BaseWorkerCallback mCallback;
    protected boolean mWorking; // 现在是否加载中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes so its fields outlive a recreated
        // activity.
        setRetainInstance(true);
    }

    /**
     * Order matters: a target fragment that implements the interface wins over the activity. Each
     * call overwrites mCallback, which also restores the field after onDetach cleared it.
     */
    protected BaseWorkerCallback getCallback() {
        if (getTargetFragment() instanceof BaseWorkerCallback) {

            mCallback = (BaseWorkerCallback) getTargetFragment();

        } else if (getActivity() instanceof BaseWorkerCallback) {

            mCallback = (BaseWorkerCallback) getActivity();

        } else {

            mCallback = new BaseWorkerCallback() {
                @Override
                public void onStart(String tag, Request request) {

                }

                @Override
                public void onFinish(String tag, Object result) {

                }

                @Override
                public void onError(String tag, Exception e) {
                }
            };

            Logg.w(TAG, "activity " + getActivity() + " or target fragment " + getTargetFragment()
                    + " should implement " + BaseWorkerCallback.class.getSimpleName());
        }

        return mCallback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mCallback = getCallback();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallback = null;
    }

    public boolean isWorking() {
        return mWorking;
    }

    public Map<String, Object> makeCallbackResult(boolean isRequestFromTop, Object response) {
        Map<String, Object> result = new HashMap<>();
        result.put(EXTRA_IS_REQUEST_FROM_TOP, isRequestFromTop);
        result.put(EXTRA_RESPONSE, response);
        return result;
    }
}
