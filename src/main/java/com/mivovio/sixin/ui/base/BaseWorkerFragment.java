/*
 * Retained worker fragment, nested under a parent fragment, that runs network fetches and reports
 * on them to that parent. Subclasses implement fetchItems and pass makeCallback(requestTag) to
 * their SixinApi calls. The callback sets mWorking on start, clears it on success, error or fail,
 * and forwards each event with its tag to the parent's Callback. onAttach binds the parent as that
 * Callback and onDetach unbinds it, so while detached events are only logged, never forwarded.
 */
package com.mivovio.sixin.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.utils.Logg;

public abstract class BaseWorkerFragment extends Fragment {
    private static final String TAG = "BaseWorkerFragment";
    /**
     * True from onStart until onSuccess, onError or onFail; isWorking exposes it.
     */
    private boolean mWorking;
    private Callback mCallback;

    public interface Callback {
        /**
         * Keys of the Bundle built by makeHasNewBundle, a result object a worker can pass to
         * onFetchFinish.
         */
        String EXTRA_HAS_NEW = "EXTRA_HAS_NEW";
        String EXTRA_HAS_CONTENT_AT_ALL = "EXTRA_HAS_CONTENT_AT_ALL";

        void onFetchStart(String requestTag);

        void onFetchError(String requestTag, Throwable error);

        void onFetchFinish(String requestTag, Object object);
    }

    public static Bundle makeHasNewBundle(boolean hasNew, boolean hasContentAtAll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(Callback.EXTRA_HAS_NEW, hasNew);
        bundle.putBoolean(Callback.EXTRA_HAS_CONTENT_AT_ALL, hasContentAtAll);
        return bundle;
    }

    public BaseWorkerFragment() {
        // The instance, and any request it has running, is kept across activity recreation and
        // reattached to the new parent.
        setRetainInstance(true);
    }

    public abstract void fetchItems(String requestTag);

    @Override
    public Context getContext() {
        Context c = getActivity();
        if (c == null) {
            c = SixinApplication.getInstance();
        }
        return c;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // the parent fragment must implement Callback
        Fragment parentFragment = getParentFragment();
        try {
            mCallback = (Callback) parentFragment;
        }
        catch (ClassCastException ex) {
            throw new RuntimeException("parent fragment: " + parentFragment + " should implement Callback interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a request finishing while detached does not call into the old parent; every
        // callback checks for null.
        mCallback = null;
    }

    /**
     * Forwards the request's start, result and errors to the parent fragment's Callback.
     */
    protected SixinApi.BaseCallback makeCallback(final String requestTag) {
        return new SixinApi.BaseCallback() {
            @Override
            public void onStart(Object caller) {
                super.onStart(caller);
                // mWorking is set even when no parent is attached, so isWorking stays accurate
                // across recreation.
                mWorking = true;
                if (mCallback != null) {
                    mCallback.onFetchStart(requestTag);
                }
            }

            @Override
            public void onError(Object caller, Throwable error) {
                super.onError(caller, error);
                Logg.e(TAG, "connection error", error);
                if (mCallback != null) {
                    mCallback.onFetchError(requestTag, error);
                }
                // mWorking is cleared only after the parent is notified, so isWorking still
                // returns true inside onFetchError; onFail follows the same order.
                mWorking = false;
            }

            @Override
            public void onSuccess(Object object, Object o) {
                super.onSuccess(object, o);
                if (mCallback != null) {
                    // The second argument, not the caller, is handed on as the fetched result.
                    mCallback.onFetchFinish(requestTag, o);
                }

                mWorking = false;
            }

            @Override
            public void onFail(Object object, Throwable e) {
                super.onFail(object, e);
                Logg.e(TAG, "loading server error: " + e);
                if (mCallback != null) {
                    mCallback.onFetchError(requestTag, e);
                }

                mWorking = false;
            }
        };
    }


    public boolean isWorking() {
        return mWorking;
    }
}
