/*
 * Base for headless worker fragments that do background work and report back to a host screen. On
 * attach the worker finds its callback: the target fragment first, then the activity, and
 * otherwise a do-nothing callback plus a warning, so getCallback never returns null. The instance
 * is retained across configuration changes. Subclasses set and clear mWorking, and
 * makeCallbackResult packs a response together with its origin flag.
 */
package com.mivovio.sixin.webclient.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;

import app.policy.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWorker extends Fragment {

    /**
     * Hooks a worker calls when its work starts, succeeds or fails; each one passes the worker
     * itself so a host can tell several workers apart.
     */
    public static interface BaseWorkerCallback {
        void onStart(BaseWorker worker, Request request);
        void onFinish(BaseWorker worker, Object result);
        void onError(BaseWorker worker, Exception e);
    }

    public static final String EXTRA_IS_REQUEST_FROM_TOP = "EXTRA_IS_REQUEST_FROM_TOP";
    public static final String EXTRA_RESPONSE = "EXTRA_RESPONSE";

    private static final String TAG = BaseWorker.class.getSimpleName();

    protected BaseWorkerCallback mCallback;
    protected boolean mWorking; // 现在是否加载中

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment object alive when the activity is recreated, so fields such as
        // mWorking and running tasks' outer reference survive a rotation.
        setRetainInstance(true);
    }

    /**
     * Resolves the host again on every call instead of trusting mCallback, which onDetach sets to
     * null; each call also writes the result back into mCallback.
     */
    protected BaseWorkerCallback getCallback() {
        if (getTargetFragment() instanceof BaseWorkerCallback) {

            mCallback = (BaseWorkerCallback) getTargetFragment();

        } else if (getActivity() instanceof BaseWorkerCallback) {

            mCallback = (BaseWorkerCallback) getActivity();

        } else {

            mCallback = new BaseWorkerCallback() {
                @Override
                public void onStart(BaseWorker worker, Request request) {

                }

                @Override
                public void onFinish(BaseWorker worker, Object result) {

                }

                @Override
                public void onError(BaseWorker worker, Exception e) {

                }
            };

            Logger.w(TAG, "activity " + getActivity() + " or target fragment " + getTargetFragment()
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

    /**
     * Example: (true, list) gives a two-entry map with EXTRA_IS_REQUEST_FROM_TOP mapped to true
     * and EXTRA_RESPONSE mapped to the list.
     */
    public Map<String, Object> makeCallbackResult(boolean isRequestFromTop, Object response) {
        Map<String, Object> result = new HashMap<>();
        result.put(EXTRA_IS_REQUEST_FROM_TOP, isRequestFromTop);
        result.put(EXTRA_RESPONSE, response);
        return result;
    }
}
