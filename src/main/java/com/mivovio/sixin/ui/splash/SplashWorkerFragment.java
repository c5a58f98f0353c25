/*
 * Holds a short background delay for the splash screen: startWork runs a task that sleeps 600 ms,
 * then marks the work done and notifies the current callback if one is set. Retaining the instance
 * across configuration changes lets the task outlive the activity, which reattaches via
 * setCallback and detaches via removeCallback.
 */
package com.mivovio.sixin.ui.splash;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

public class SplashWorkerFragment extends Fragment {

    public interface WorkerFragmentCallback {
        void onPostExecute();
    }

    private static final long LIFE_WASTED = 600;

    private WorkerFragmentCallback mCallback;
    private FakeTask mFakeTask;

    /**
     * Set on the main thread when the task finishes, so a recreated activity that missed the
     * callback can check hasFinished instead.
     */
    private boolean mDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    public void setCallback(WorkerFragmentCallback callback) {
        mCallback = callback;
    }

    public void removeCallback() {
        mCallback = null;
    }

    public void startWork() {
        mFakeTask = new FakeTask();
        mFakeTask.execute();
    }

    public boolean hasFinished() {
        return mDone;
    }

    private class FakeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(LIFE_WASTED);
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mDone = true;
            if (mCallback != null) {
                mCallback.onPostExecute();
            }
        }
    }
}
