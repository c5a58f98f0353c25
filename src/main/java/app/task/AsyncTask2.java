package app.task;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;

/**
 * A headless worker fragment that outlives a configuration change of its host (missing from the
 * first commit; written from its subclasses and the screens that listen to them). It runs one
 * request or local task at a time, with bidRadio set while it runs, and reports to its
 * TaskListener: the target fragment when that is one, otherwise the activity.
 */
public class AsyncTask2 extends Fragment {

    /** True while the worker's request or task runs. */
    public boolean bidRadio;

    public interface TaskListener {
        /** The request was queued (request may be null for a local task). */
        void onTaskStarted(AsyncTask2 task, Request request);

        void onTaskSucceeded(AsyncTask2 task, Object result);

        void onTaskFailed(AsyncTask2 task, Exception e);
    }

    /** Used while neither the target fragment nor the activity listens (e.g. between hosts). */
    private static final TaskListener NO_LISTENER = new TaskListener() {
        @Override
        public void onTaskStarted(AsyncTask2 task, Request request) {
        }

        @Override
        public void onTaskSucceeded(AsyncTask2 task, Object result) {
        }

        @Override
        public void onTaskFailed(AsyncTask2 task, Exception e) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public TaskListener getListener() {
        Fragment target = getTargetFragment();
        if (target instanceof TaskListener) {
            return (TaskListener) target;
        }
        if (getActivity() instanceof TaskListener) {
            return (TaskListener) getActivity();
        }
        return NO_LISTENER;
    }
}
