/*
 * A retained fragment that uploads the files of queued UploadTasks one after another through
 * UploadLauncher and follows their progress through local broadcasts. setReceiverActive takes the
 * next task from pendingTasks and starts its file 0; UploadReceiver matches each broadcast to a
 * file by the generated id kept in tasksById and indexByTaskId, records the URL or a null, tells
 * the UploadListener, then starts the next file. After the last file it clears currentTask and
 * calls setReceiverActive(false), which starts the next pending task or unregisters the receiver.
 * pendingTasks must hold a task before setReceiverActive(true) registers anything.
 */
package app.enquiry2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.fragment.BaseFragment;
import app.policy.Logger;
import app.sixin.util.CommonUtils;
import app.sixin.task.UploadLauncher;

import com.mivovio.sixin.model.json.UploadFileResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FileUploadFragment extends BaseFragment {
    public static final String TAG = FileUploadFragment.class.getSimpleName();
    /**
     * Maps each in-flight upload id, boxed as Long, to the index of its file in the owning task's
     * filePaths.
     */
    public HashMap indexByTaskId;
    /**
     * Task whose files are uploading; set by setReceiverActive and set back to null once its last
     * file is handled.
     */
    public UploadTask currentTask;
    public UploadReceiver uploadReceiver;
    /**
     * Tasks waiting to upload, consumed from the front by setReceiverActive.
     */
    public LinkedList<UploadTask> pendingTasks;
    /**
     * Maps each upload id, boxed as Long, to its UploadTask; an entry lives from uploadFile until
     * the finish or error broadcast for that id.
     */
    public HashMap tasksById;

    /**
     * Per-file callbacks, where the index is the file's position in the task's filePaths.
     */
    public interface UploadListener {
        /**
         * No-op fallback used when neither getTargetFragment() nor getActivity() implements UploadListener, so callers
         * never get null.
         */
        public static final UploadListener NONE = new UploadListener() {
            @Override
            public final void onFileUploadStarted(int index) {

            }

            @Override
            public final void onFileUploaded(UploadTask task, int index) {

            }

            @Override
            public final void onFileUploadFailed(UploadTask task, int index) {

            }

            @Override
            public final void onUploadsFinished() {

            }
        };

        void onFileUploadStarted(int i);

        void onFileUploaded(UploadTask uploadTask, int i);

        void onFileUploadFailed(UploadTask uploadTask, int i);

        void onUploadsFinished();
    }

    /**
     * Acts only on broadcasts whose EXTRA_TASK_TYPE is 2 and whose EXTRA_OTHER_TASK_ID is a key of
     * tasksById, so ids this fragment did not issue are ignored.
     */
    public final class UploadReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean tsakTypeIsOther = intent.getIntExtra("EXTRA_TASK_TYPE", -1) == 2;
            boolean isMyTask = FileUploadFragment.this.tasksById.containsKey(intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1));
            boolean isMyIntent = tsakTypeIsOther && isMyTask;
            Logger.debug(TAG, "tsakTypeIsOther: " + tsakTypeIsOther + ", isMyTask: " + isMyTask + ", isMyIntent: " + isMyIntent);
            if (isMyIntent) {
                int error;
                UploadTask task;
                int index;
                long id = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);
                String action = intent.getAction();
                int obj = -1;
                // The hashCode switch, confirmed by equals, maps the action to 0 for started, 1
                // for error and 2 for finished; any other action, ACTION_NOTIFY_PROGRESS included,
                // leaves -1 and falls to default.
                switch (action.hashCode()) {
                    case -990089908:
                        if (action.equals("ACTION_UPLOAD_STARTED")) {
                            obj = 0;
                            break;
                        }
                        break;
                    case -210650733:
                        if (action.equals("ACTION_UPLOAD_ERROR")) {
                            obj = 1;
                            break;
                        }
                        break;
                    case 1676487911:
                        if (action.equals("ACTION_UPLOAD_FINISHED")) {
                            obj = 2;
                            break;
                        }
                        break;
                }
                switch (obj) {
                    case 0:
                        // Started only notifies; the id stays in both maps until an error or
                        // finished broadcast arrives.
                        FileUploadFragment.this.getUploadListener().onFileUploadStarted(((Integer) FileUploadFragment.this.indexByTaskId.get(id)).intValue());
                        return;
                    case 1:
                        task = (UploadTask) FileUploadFragment.this.tasksById.get(id);
                        index = ((Integer) FileUploadFragment.this.indexByTaskId.get(id)).intValue();
                        // EXTRA_ERROR defaults to 0 when absent, which takes the generic branch.
                        error = intent.getIntExtra("EXTRA_ERROR", 0);
                        // the exceptions are created but neither thrown nor reported
                        if (error != 1) {
                            if (error != 2) {
                                new Exception("upload failed");
                            } else {
                                new Exception("connection failed");
                            }
                        } else {
                            new Exception("file not found");
                        }
                        // A null placeholder keeps uploadedUrls aligned by index with filePaths,
                        // while results gets nothing, so results holds only successful URLs.
                        task.uploadedUrls.add(null);
                        // done is true only when the failed file was the last; with 3 paths, index
                        // 2 gives true and index 1 gives false.
                        task.done = index == task.filePaths.size() - 1;
                        FileUploadFragment.this.getUploadListener().onFileUploadFailed(task, index);
                        // Removing both entries makes any later broadcast for this id fail the
                        // isMyTask test.
                        FileUploadFragment.this.tasksById.remove(Long.valueOf(id));
                        FileUploadFragment.this.indexByTaskId.remove(Long.valueOf(id));
                        // A failed file does not stop the task; the next index is uploaded anyway.
                        if (!task.done) {
                            FileUploadFragment.this.uploadFile(task, index + 1);
                            return;
                        }
                        // With the task finished, setReceiverActive(false) keeps the receiver
                        // registered when another task is pending and starts it, else unregisters.
                        FileUploadFragment.this.currentTask = null;
                        FileUploadFragment.this.setReceiverActive(false);
                        return;
                    case 2:
                        task = (UploadTask) FileUploadFragment.this.tasksById.get(id);
                        index = ((Integer) FileUploadFragment.this.indexByTaskId.get(id)).intValue();
                        // The file URL comes from the UploadFileResponse parcelable in
                        // EXTRA_RESPONSE and is stored in both lists.
                        String result = ((UploadFileResponse) intent.getParcelableExtra("EXTRA_RESPONSE")).getFileUrl();
                        task.uploadedUrls.add(result);
                        task.results.add(result);
                        task.done = index == task.filePaths.size() - 1;
                        FileUploadFragment.this.getUploadListener().onFileUploaded(task, index);
                        FileUploadFragment.this.tasksById.remove(Long.valueOf(id));
                        FileUploadFragment.this.indexByTaskId.remove(Long.valueOf(id));
                        if (!task.done) {
                            FileUploadFragment.this.uploadFile(task, index + 1);
                            return;
                        }
                        FileUploadFragment.this.currentTask = null;
                        FileUploadFragment.this.setReceiverActive(false);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * One batch of files: uploadedUrls gets one entry per handled file, null on failure, and
     * results only successful URLs, both in upload order.
     */
    public static final class UploadTask {
        /**
         * Becomes true when the file at the last index of filePaths has been handled.
         */
        public boolean done;
        public List<String> filePaths;
        public ArrayList<String> results;
        public ArrayList<String> uploadedUrls;

        public UploadTask(List<String> filePaths) {
            this.filePaths = filePaths;
            this.uploadedUrls = new ArrayList<>();
            this.results = new ArrayList<>();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the maps and queue across configuration changes, so
        // broadcasts for uploads already started still find their ids.
        setRetainInstance(true);
        this.pendingTasks = new LinkedList();
        this.tasksById = new HashMap();
        this.indexByTaskId = new HashMap();
        this.uploadReceiver = new UploadReceiver();
    }

    @Override
    public final void onDestroy() {
        // Unregisters on destroy in case uploads are still running; LocalBroadcastManager returns
        // quietly when the receiver is not registered.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.uploadReceiver);
        super.onDestroy();
    }

    /**
     * Starts one file: a fresh id from idGenerator keys both maps before startImageUpload is
     * called, so the receiver can recognize every broadcast for it. index must lie within
     * task.filePaths.
     */
    public final void uploadFile(UploadTask task, int index) {
        long taskId = CommonUtils.idGenerator.incrementAndGet();
        String filePath = task.filePaths.get(index);
        this.tasksById.put(Long.valueOf(taskId), task);
        this.indexByTaskId.put(Long.valueOf(taskId), Integer.valueOf(index));
        UploadLauncher.getInstance(getContext()).startImageUpload(taskId, filePath);
    }

    /**
     * Resolved anew on each call, preferring the target fragment, then the hosting activity, so a
     * change of either applies to the next event.
     */
    public final UploadListener getUploadListener() {
        return getTargetFragment() instanceof UploadListener ? (UploadListener) getTargetFragment() : getActivity() instanceof UploadListener ? (UploadListener) getActivity() : UploadListener.NONE;
    }

    /**
     * With an empty queue, false unregisters the receiver and true does nothing. Otherwise true
     * first registers the receiver for the four upload actions, and either value then pops the
     * next task and starts its file 0.
     */
    public final void setReceiverActive(boolean active) {
        if (this.pendingTasks.isEmpty()) {
            if (!active) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.uploadReceiver);
            }
            return;
        }
        if (active) {
            // ACTION_NOTIFY_PROGRESS is delivered too, but the receiver's action switch sends it
            // to the default branch.
            for (IntentFilter filter : new IntentFilter[]{new IntentFilter("ACTION_UPLOAD_STARTED"), new IntentFilter("ACTION_NOTIFY_PROGRESS"), new IntentFilter("ACTION_UPLOAD_FINISHED"), new IntentFilter("ACTION_UPLOAD_ERROR")}) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.uploadReceiver, filter);
            }
        }
        // removeFirst cannot fail here because the isEmpty check above returned on an empty queue.
        this.currentTask = this.pendingTasks.removeFirst();
        uploadFile(this.currentTask, 0);
    }
}
