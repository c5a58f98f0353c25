package worker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A headless worker fragment that outlives a configuration change of its host (missing from the
 * first commit; written from its subclass EnquiryManager and the screen that listens to it). It
 * runs one request at a time, with bidRadio set while it runs, and reports by a string task id to
 * its TaskListener: the target fragment when that is one, otherwise the activity.
 */
public class StringTask extends Fragment {

    /** True while the worker's request runs. */
    public boolean bidRadio;

    public interface TaskListener {
        void onTaskStarted(String taskId);

        void onResponse(Object response, String taskId);

        void onTaskError(String taskId, Exception error);
    }

    /** Used while neither the target fragment nor the activity listens. */
    private static final TaskListener NO_LISTENER = new TaskListener() {
        @Override
        public void onTaskStarted(String taskId) {
        }

        @Override
        public void onResponse(Object response, String taskId) {
        }

        @Override
        public void onTaskError(String taskId, Exception error) {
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
