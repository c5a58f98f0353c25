/*
 * Uploads batches of image files one file at a time through UploadImageServiceClient and reports
 * each step to a callback found on the target fragment or the host activity. Each call to
 * uploadImages queues a task, and only one task is current at a time. Within that task the files
 * go in order: the next one starts only when a local broadcast reports that the previous one
 * finished or failed. Every single upload gets a random id mapped to its task and index, which
 * lets the receiver ignore foreign broadcasts and recover the position. The fragment retains its
 * instance, so the queue and maps live across activity recreation.
 */
package com.mivovio.sixin.webclient.enquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.service.UploadImageServiceClient;
import com.mivovio.sixin.ui.base.BaseFragment;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SerialImageUploader extends BaseFragment {
    private static final String TAG = SerialImageUploader.class.getSimpleName();

    /**
     * Tasks wait here in arrival order; mCurrentTask is null whenever nothing is uploading, and
     * uploadImages relies on that to choose between queueing and starting.
     */
    private LinkedList<UploadTask> mPendingTasks;
    private UploadTask mCurrentTask;

    /**
     * Both maps are keyed by the per-file upload id and hold an entry only while that file's
     * upload is in flight.
     */
    private Map<Long, UploadTask> mTaskMap;
    private Map<Long, Integer> mIndexMap;

    private ImageReceiver mImageReceiver;

    /**
     * In every method currentIndex is the position of the file in the task's mImagePaths.
     */
    public interface ImageUploaderCallback {
        void onPendingTask(SerialImageUploader uploader, UploadTask task);
        void onUploadStart(SerialImageUploader uploader, UploadTask task, int currentIndex);
        void onUploadFinish(SerialImageUploader uploader, UploadTask task, int currentIndex);
        void onUploadError(SerialImageUploader uploader, UploadTask task, int currentIndex, Throwable throwable);


        /**
         * No-op fallback, so event handling never has to check for a missing callback.
         */
        ImageUploaderCallback EMPTY_CALLBACK = new ImageUploaderCallback() {

            @Override
            public void onPendingTask(SerialImageUploader uploader, UploadTask task) {

            }

            @Override
            public void onUploadStart(SerialImageUploader uploader, UploadTask task, int currentIndex) {

            }

            @Override
            public void onUploadFinish(SerialImageUploader uploader, UploadTask task, int currentIndex) {

            }

            @Override
            public void onUploadError(SerialImageUploader uploader, UploadTask task, int currentIndex, Throwable throwable) {

            }
        };
    }

    /**
     * Looked up on every event rather than cached, so a recreated activity or target fragment is
     * found; the target fragment wins when both implement the interface.
     */
    public ImageUploaderCallback getImageUploaderCallback(){
        if (getTargetFragment() instanceof ImageUploaderCallback){
            return (ImageUploaderCallback)getTargetFragment();
        }
        else if (getActivity() instanceof ImageUploaderCallback){
            return (ImageUploaderCallback)getActivity();
        }

        return ImageUploaderCallback.EMPTY_CALLBACK;
    }

    /**
     * mImageKeys gets one entry per attempted file in order, with null for a failure, so its
     * indexes match mImagePaths. mSuccessImageKeys holds only keys of successful uploads.
     * mFinished becomes true once the last path's result is in.
     */
    public static class UploadTask {
        public List<String> mImagePaths;
        public List<String> mImageKeys;
        public List<String> mSuccessImageKeys;
        public boolean mFinished;

        public UploadTask(List<String> imagePaths) {
            mImagePaths = imagePaths;
            mImageKeys = new ArrayList<>();
            mSuccessImageKeys = new ArrayList<>();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the pending queue and the id maps are not lost when the host activity is
        // recreated.
        setRetainInstance(true);

        mPendingTasks = new LinkedList<>();
        mTaskMap = new HashMap<>();
        mIndexMap = new HashMap<>();
        mImageReceiver = new ImageReceiver();
    }

    @Override
    public void onDestroy() {
        // The receiver is registered only while a task is current, so it is unregistered only in
        // that case.
        if (mCurrentTask != null) {
            unregisterImageReceiver();
        }
        super.onDestroy();
    }

    /**
     * A null or empty list creates no task. Otherwise, if a task is running, the new one waits and
     * onPendingTask fires; if not, it starts at once.
     */
    public void uploadImages(List<String> imagePaths) {
        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }

        UploadTask task = new UploadTask(imagePaths);
        mPendingTasks.addLast(task);
        if (mCurrentTask != null) {
            getImageUploaderCallback().onPendingTask(this, task);
        } else {
            startPendingTaskIfExists(true);
        }
    }

    /**
     * The receiver is registered only when starting from idle and unregistered when the queue
     * drains after a finished task or when the fragment is destroyed.
     */
    private void startPendingTaskIfExists(boolean isFirstStart) {
        if (mPendingTasks.isEmpty()) {
            if (!isFirstStart) {
                unregisterImageReceiver();
            }
            return;
        }
        if (isFirstStart) {
            registerImageReceiver();
        }
        // When this runs after a task ends, isFirstStart is false, so a waiting task reuses the
        // receiver that is already registered.
        mCurrentTask = mPendingTasks.removeFirst();
        uploadImageAtIndex(mCurrentTask, 0);
    }

    private void uploadImageAtIndex(UploadTask task, int index) {
        // The random id is the only link from a later broadcast back to this task and index,
        // through the two maps.
        long otherTaskId = MyUtils.generateRandomLong();
        String path = task.mImagePaths.get(index);
        mTaskMap.put(otherTaskId, task);
        mIndexMap.put(otherTaskId, index);

        // Returns before the upload completes; results arrive later as broadcasts handled by
        // ImageReceiver.
        UploadImageServiceClient.getInstance(getContext()).uploadImage(otherTaskId, path);
    }

    private void removeUploadImageId(long otherTaskId) {
        mTaskMap.remove(otherTaskId);
        mIndexMap.remove(otherTaskId);
    }

    private void registerImageReceiver() {
        // One receiver is registered for all four actions, and the single unregisterReceiver call
        // removes every registration.
        IntentFilter[] intentFilters = new IntentFilter[]{
                new IntentFilter("ACTION_UPLOAD_STARTED"),
                new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                new IntentFilter("ACTION_UPLOAD_FINISHED"),
                new IntentFilter("ACTION_UPLOAD_ERROR")
        };
        for (IntentFilter filter : intentFilters) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mImageReceiver, filter);
        }
    }

    private void unregisterImageReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mImageReceiver);
    }

    private class ImageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts from other clients and from uploads whose id is no longer mapped.
            if (!checkIntent(intent)) {
                return;
            }

            long otherTaskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);
            String action = intent.getAction();

            switch (action) {
                case "ACTION_UPLOAD_STARTED": {
                    getImageUploaderCallback().onUploadStart(
                            SerialImageUploader.this,
                            mTaskMap.get(otherTaskId),
                            mIndexMap.get(otherTaskId));
                    break;
                }
                // Progress broadcasts are accepted but not forwarded.
                case "ACTION_NOTIFY_PROGRESS": {
                    break;
                }
                case "ACTION_UPLOAD_FINISHED": {
                    UploadTask task = mTaskMap.get(otherTaskId);
                    int index = mIndexMap.get(otherTaskId);
                    UploadFileResponse uploadFileResponse = intent.getParcelableExtra("EXTRA_RESPONSE");
                    String fileKey = uploadFileResponse.getFileKey();
                    task.mImageKeys.add(fileKey);
                    task.mSuccessImageKeys.add(fileKey);
                    // With three paths, indexes 0 and 1 leave mFinished false and start index + 1;
                    // index 2 sets it true and ends the task.
                    task.mFinished = (index == task.mImagePaths.size() - 1);
                    getImageUploaderCallback().onUploadFinish(SerialImageUploader.this, task, index);
                    // Removing the id before the next upload means a repeated finish broadcast for
                    // this file no longer passes checkIntent.
                    removeUploadImageId(otherTaskId);
                    if (!task.mFinished) {
                        uploadImageAtIndex(task, index + 1);
                    } else {
                        mCurrentTask = null;
                        // Passing false leaves the receiver registered if another task is waiting
                        // and unregisters it when the queue is empty.
                        startPendingTaskIfExists(false);
                    }

                    break;
                }
                case "ACTION_UPLOAD_ERROR": {
                    UploadTask task = mTaskMap.get(otherTaskId);
                    int index = mIndexMap.get(otherTaskId);

                    Exception exception;
                    // Codes 1 and 2 get specific messages; any other value, including a missing
                    // extra read as 0, becomes the generic one.
                    int exceptionType = intent.getIntExtra("EXTRA_ERROR", 0);
                    switch (exceptionType) {
                        case 1:
                            exception = new Exception("file not found");
                            break;
                        case 2:
                            exception = new Exception("connection failed");
                            break;
                        default:
                            exception = new Exception("upload failed");
                            break;
                    }


                    // null for failure
                    task.mImageKeys.add(null);
                    // A failure does not stop the task; the remaining files still upload, and the
                    // task ends exactly as on success.
                    task.mFinished = (index == task.mImagePaths.size() - 1);
                    getImageUploaderCallback().onUploadError(SerialImageUploader.this, task, index, exception);
                    removeUploadImageId(otherTaskId);
                    if (!task.mFinished) {
                        uploadImageAtIndex(task, index + 1);
                    } else {
                        mCurrentTask = null;
                        startPendingTaskIfExists(false);
                    }
                }
            }
        }

        private boolean checkIntent(Intent intent) {
            // The broadcast passes only if its task type is 2 and its upload id is a key this
            // uploader still holds.
            boolean tsakTypeIsOther = intent.getIntExtra("EXTRA_TASK_TYPE", -1) == 2;
            boolean isMyTask = mTaskMap.containsKey(intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1));
            boolean isMyIntent = tsakTypeIsOther && isMyTask;
            Logg.d(TAG, "tsakTypeIsOther: " + tsakTypeIsOther + ", isMyTask: " + isMyTask + ", isMyIntent: " + isMyIntent);
            return tsakTypeIsOther && isMyTask;
        }
    }
}
