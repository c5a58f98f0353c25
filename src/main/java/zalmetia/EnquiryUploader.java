/*
 * Uploads an enquiry's local images through upload tasks that report by local broadcast, then
 * sends a create request with the collected image keys. The constructor registers one receiver for
 * four upload actions. uploadImage records a task under a new id and starts it, and the receiver
 * looks that id up when the task's broadcasts arrive. Each finished upload appends its key and
 * then either starts the next path or calls createEnquiry, which reports onCreating and then
 * onCreated or onError to the same callback.
 */
package zalmetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;


import app.db2.ApiUrls;
import app.network.GsonRequest;
import app.network.VolleyManager;
import app.sixin.task.UploadLauncher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.sixin.util.ApiException;
import app.sixin.util.CommonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.webclient.model.CreateZalmeTiaResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Uploads an enquiry's local images one at a time, in path order, then creates the enquiry. The
 * four maps are keyed by upload task id and kept in step.
 */
public final class EnquiryUploader {
    /**
     * The application context, so the receiver registration is not tied to the activity object.
     */
    public Context                               context;
    public HashMap<Long, UploadCallback>         activeCallbacks;
    public HashMap<Long, ZalmeTia>           pendingEnquiries;
    public HashMap<Long, String>                 pendingNames;
    private HashMap<Long, Integer>               pendingIndices;
    public UploadReceiver receiver;

    public EnquiryUploader(ZalmeTiaUploaderActivity activity) {
        context = activity.getApplicationContext();
        activeCallbacks = new HashMap<>();
        pendingEnquiries = new HashMap<>();
        pendingNames = new HashMap<>();
        pendingIndices = new HashMap<>();
        receiver = new UploadReceiver();
        // Progress broadcasts pass these filters, but no case in onReceive handles them, so they
        // are ignored.
        for (IntentFilter f : new IntentFilter[]{
                new IntentFilter("ACTION_UPLOAD_STARTED"),
                new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                new IntentFilter("ACTION_UPLOAD_FINISHED"),
                new IntentFilter("ACTION_UPLOAD_ERROR"),
        }) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, f);
        }
    }

    /**
     * Drops all four entries for the task. Later broadcasts with this id then fail isUploadTask.
     */
    public static void removeTask(EnquiryUploader $this, long taskId) {
        $this.activeCallbacks.remove(taskId);
        $this.pendingNames.remove(taskId);
        $this.pendingIndices.remove(taskId);
        $this.pendingEnquiries.remove(taskId);
    }

    public final void uploadImage(ZalmeTia enquiry, UploadCallback callback, int index) {
        // Each upload takes its own id from CommonUtils.idGenerator, which keeps a chained
        // upload's entries apart from those of the upload that started it.
        long taskId = CommonUtils.idGenerator.incrementAndGet();
        // The index must be within the local paths. The index is kept to find the next one later.
        String name = enquiry.getLocalImagePaths().get(index);
        // All four maps are filled before the upload starts, so the first broadcast for this id
        // finds its entries; isUploadTask checks only activeCallbacks.
        activeCallbacks.put(taskId, callback);
        pendingNames.put(taskId, name);
        pendingIndices.put(taskId, index);
        pendingEnquiries.put(taskId, enquiry);
        UploadLauncher.getInstance(context).startImageUpload(taskId, name);
    }

    /**
     * Static: it reads the user id and sign key from the application rather than from uploader
     * state. It sends whatever image keys the finished uploads appended to the enquiry.
     */
    public static void createEnquiry(final ZalmeTia enquiry, final UploadCallback callback) {
        final SixinApplication app = SixinApplication.instance;
        int userId = app.getUserId();
        String signKey = app.getSignKey();

        String name = enquiry.getProductName();
        String description = enquiry.getDescription();
        String quantity = enquiry.getQuantity();
        List<String> imageKeys = enquiry.getImageKeys();
        List<String> tags = enquiry.getTags();

        Uri.Builder builder = ApiUrls.simpleEnquiryCreateUri.buildUpon();
        // Every field goes out as a query parameter; image keys and tags are joined with commas,
        // so keys a and b become "a,b".
        builder = builder.appendQueryParameter("user_id", Integer.toString(userId)).appendQueryParameter("sign_key", signKey)
                .appendQueryParameter("name", name)
                .appendQueryParameter("quantity", quantity)
                .appendQueryParameter("description", description)
                .appendQueryParameter("images", TextUtils.join(",", imageKeys))
                .appendQueryParameter("tags", TextUtils.join(",", tags));

        String uri = builder.build().toString();
        GsonRequest<CreateZalmeTiaResponse> request = new GsonRequest<>(
                uri,
                CreateZalmeTiaResponse.class,
                new Response.Listener<CreateZalmeTiaResponse>() {
                    @Override
                    public void onResponse(CreateZalmeTiaResponse response) {
                        // A response that arrives but is not successful still counts as an error
                        // for the caller, wrapped in ApiException.
                        if (response.isSuccess()) {
                            callback.onCreated(enquiry, response);
                        } else {
                            callback.onError(new ApiException(response));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }
        );

        // Called before queueing, so the callback sees onCreating ahead of onCreated or onError.
        callback.onCreating();
        VolleyManager.getInstance().requestQueue.add(request);
    }

    /**
     * For one enquiry the callback sees onStarted for each image, onProgress for each finished
     * image, then onCreating and onCreated. onError can end the sequence at any upload or at the
     * create request.
     */
    public interface UploadCallback {
        void onStarted();

        void onProgress();

        void onCreated(ZalmeTia enquiry, CreateZalmeTiaResponse response);

        void onCreating();

        void onError(Throwable error);
    }

    public final class UploadReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Drops broadcasts for other task types and for ids that were never issued here or
            // were already removed.
            if (!isUploadTask(EnquiryUploader.this, intent)) {
                return;
            }
            String action = intent.getAction();
            // Defaults to -1 when the extra is absent; isUploadTask has already confirmed that the
            // id is known.
            long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);
            UploadCallback callback = activeCallbacks.get(taskId);
            String name = pendingNames.get(taskId);
            ZalmeTia enquiry = pendingEnquiries.get(taskId);
            switch (action) {
                case "ACTION_UPLOAD_FINISHED":
                    Parcelable response = intent.getParcelableExtra("EXTRA_RESPONSE");
                    String imageKey = ((UploadFileResponse) response).getFileKey();
                    callback.onProgress();

                    // Keys are appended in finish order, which matches path order because the next
                    // upload starts only after this one finishes.
                    enquiry.getImageKeys().add(imageKey);
                    int i = pendingIndices.get(taskId);
                    if (i >= 0) {
                        // With three paths, index 0 starts index 1, index 1 starts index 2, and
                        // index 2 meets the second test and creates the enquiry.
                        if (i < enquiry.getLocalImagePaths().size() - 1) {
                            uploadImage(enquiry, callback, i + 1);
                        } else if (i == enquiry.getLocalImagePaths().size()-1) {
                            createEnquiry(enquiry, callback);
                        }
                    }
                    // Runs after the next upload has started; that task has its own id, so only
                    // this finished task's entries are dropped.
                    removeTask(EnquiryUploader.this, taskId);
                    break;
                case "ACTION_UPLOAD_ERROR":
                    // The callback receives a null throwable here. Removing the task ends the
                    // chain: no further image is uploaded and no create request is sent.
                    callback.onError(null);
                    removeTask(EnquiryUploader.this, taskId);
                    break;
                case "ACTION_UPLOAD_STARTED":
                    callback.onStarted();
                    break;
            }
        }

        private boolean isUploadTask(EnquiryUploader $this, Intent i) {
            int taskType = i.getIntExtra("EXTRA_TASK_TYPE", -1);
            // Only task type 2 belongs to this uploader.
            if (taskType != 2) {
                return false;
            }
            return $this.activeCallbacks.containsKey(i.getLongExtra("EXTRA_OTHER_TASK_ID", -1));
        }
    }
}
