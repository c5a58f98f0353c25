/*
 * Runs an apply as a chain. The images in a task are uploaded one at a time through
 * UploadLauncher, and once the last upload finishes, the task's URL is requested with Volley. Each
 * upload gets a fresh id, and three maps keyed by that id (callback, image path, task) let the
 * local broadcast receiver match upload events back to their task. removeTask clears all three
 * once an upload finishes or fails. The receiver is registered on the application context in the
 * constructor, and ApplyCallback receives progress, the parsed EnquiryApply or the failure cause.
 */
package com.mivovio.sixin.ui.enquiry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.mivovio.sixin.model.EnquiryApply;
import com.mivovio.sixin.model.json.UploadFileResponse;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.policy.Logger;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.sixin.task.UploadLauncher;
import app.sixin.util.CommonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

public final class EnquiryApplyWorker
{
    /**
     * The three maps are written together in uploadImageAt and cleared together in removeTask, so
     * an id present in callbacks is present in all three.
     */
    public HashMap<Long, ApplyCallback> callbacks;
    public HashMap<Long, ApplyTask> pendingTasks;
    // map from upload id to image path
    public HashMap<Long, String> pendingImagePaths;
    public UploadReceiver uploadReceiver;
    public Context context;

    public EnquiryApplyWorker(ContextWrapper wrapper)
    {
        // The application context is kept rather than the wrapper passed in, so the registration
        // below is not tied to the creating activity.
        context = wrapper.getApplicationContext();
        callbacks = new HashMap<Long, ApplyCallback>();
        pendingTasks = new HashMap<Long, ApplyTask>();
        pendingImagePaths = new HashMap<Long, String>();
        uploadReceiver = new UploadReceiver();

        for (IntentFilter filter : new IntentFilter[] {new IntentFilter(
                "ACTION_UPLOAD_STARTED"), new IntentFilter(
                "ACTION_NOTIFY_PROGRESS"), new IntentFilter(
                "ACTION_UPLOAD_FINISHED"), new IntentFilter(
                "ACTION_UPLOAD_ERROR")})
        {
            // Each action is registered with its own filter, and all of them reach the same
            // receiver.
            LocalBroadcastManager.getInstance(context).registerReceiver(uploadReceiver, filter);
        }

    }

    public interface ApplyCallback
    {
        void onUploadStarted();

        void onImageUploaded();

        void onApplySuccess(ApplyTask applyTask, EnquiryApply apply);

        void onApplyStarted();

        void onError(Throwable e);
    }

    public abstract static class ApplyTask
    {
        /**
         * The creator fills imagePaths before uploading. uploadedKeys grows by one per finished
         * upload, in upload order, and buildUrl reads it.
         */
        public ArrayList<String> imagePaths = new ArrayList<String>();
        public ArrayList<String> uploadedKeys = new ArrayList<String>();

        public abstract String buildUrl();

        public abstract int getEnquiryId();

        public abstract int getMemberId();
    }

    public final class UploadReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (!isHandled(intent))
            {
                return;
            }

            final String action = intent.getAction();
            // The id is -1 when absent. isHandled has already confirmed that the id is in
            // callbacks.
            final long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1L);
            final ApplyCallback callback = callbacks.get(taskId);
            final String imagePath = pendingImagePaths.get(taskId);
            final ApplyTask applyTask = pendingTasks.get(taskId);

            switch (action)
            {
            case "ACTION_UPLOAD_STARTED":

                callback.onUploadStarted();

                // The id stays registered after a start event so that its finish or error can
                // still be matched.
                return;
            case "ACTION_UPLOAD_FINISHED":

                final UploadFileResponse response =
                    intent.getParcelableExtra("EXTRA_RESPONSE");
                final String key = response.getFileKey();

                callback.onImageUploaded();

                applyTask.uploadedKeys.add(key);

                // This is the upload chain: finishing image i starts image i+1, and finishing the
                // last one starts the apply. With 3 paths, index 0 uploads 1, index 1 uploads 2,
                // and index 2 applies.
                // Keys are added in upload order, so the key count gives the finished position
                // even when a path appears more than once.
                int index = applyTask.uploadedKeys.size() - 1;
                if (index >= applyTask.imagePaths.size()
                    || !applyTask.imagePaths.get(index).equals(imagePath))
                {
                    // This fallback applies when the key count does not line up, for example when
                    // there are two keys but path 1 differs from this upload's path. The first
                    // matching path is used, or -1 if no path matches.
                    index = applyTask.imagePaths.indexOf(imagePath);
                }
                // With a single image, index 0 equals size - 1, so the apply starts directly. An
                // index of -1, or one past the end, reaches the exception below.
                if (index >= 0 && index < applyTask.imagePaths.size() - 1)
                {
                    uploadImageAt(applyTask, callback, index + 1);
                }
                else if (index == applyTask.imagePaths.size() - 1)
                {
                    startApply(applyTask, callback);
                }
                else
                {
                    throw new RuntimeException("bad here, image keys: "
                        + TextUtils.join(",", applyTask.uploadedKeys));
                }

                break;
            case "ACTION_UPLOAD_ERROR":

                // Upload errors pass no throwable, so the callback receives null.
                callback.onError(null);

                break;
            default:
                return;
            }

            // Reached only after a finish or an error. Any next upload has already been registered
            // under its own new id.
            removeTask(EnquiryApplyWorker.this, taskId);
        }

        // only image uploads started by this worker are handled
        private boolean isHandled(Intent intent)
        {
            final int taskType = intent.getIntExtra("EXTRA_TASK_TYPE", -1);

            final long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1L);

            // Type 2 marks image uploads. Other upload types, and ids this worker never issued,
            // are ignored.
            return taskType == 2 && callbacks.containsKey(taskId);
        }
    }

    public static void removeTask(EnquiryApplyWorker worker, long taskId)
    {
        worker.callbacks.remove(taskId);
        worker.pendingImagePaths.remove(taskId);
        worker.pendingTasks.remove(taskId);
    }

    public final void uploadImageAt(ApplyTask task, ApplyCallback callback, int index)
    {
        // Each upload draws a new id from the shared counter, so the images of one task get
        // distinct ids.
        final long taskId = CommonUtils.idGenerator.incrementAndGet();
        final String imagePath = task.imagePaths.get(index);
        callbacks.put(taskId, callback);
        pendingImagePaths.put(taskId, imagePath);
        pendingTasks.put(taskId, task);
        // The map entries are stored before the launch, so even an immediate broadcast finds them.
        UploadLauncher.getInstance(context).startImageUpload(taskId, imagePath);
    }

    public static void startApply(final ApplyTask task, final ApplyCallback callback)
    {
        // buildUrl runs here, after every upload in the chain, so uploadedKeys is complete and the
        // form is read at this moment.
        String url = task.buildUrl();
        Logger.info("EnquiryApplyWorker", "about to apply enquiry");

        // An empty URL ends the apply without calling any callback method.
        if (TextUtils.isEmpty(url))
            return;

        GsonRequest<EnquiryApply> request =
            new GsonRequest<EnquiryApply>(url, EnquiryApply.class,
                new Response.Listener<EnquiryApply>() {

                    @Override
                    public void onResponse(EnquiryApply response)
                    {
                        callback.onApplySuccess(task, response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // The cause is null when the Volley error wraps no other exception.
                        callback.onError(error.getCause());
                    }
                });

        // This is reported before the request is queued, so the apply progress shows before any
        // response arrives.
        callback.onApplyStarted();

        VolleyManager.getInstance().requestQueue.add(request);
    }
}
