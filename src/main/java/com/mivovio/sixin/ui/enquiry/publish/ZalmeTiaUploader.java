/*
 * Runs a chain of asynchronous steps, with image uploads done by UploadImageServiceClient and
 * enquiry creation done with Volley. The service reports progress through local broadcasts, which
 * ImageReceiver filters and maps back to an upload by task id. Each finished upload adds its key
 * to the enquiry and starts the next image. After the last one, uploadZalmeTiaInternal sends the
 * create request, so the request carries all the image keys.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ZalmeTia;
import com.mivovio.sixin.model.json.UploadFileResponse;
import com.mivovio.sixin.provider.SixinApi;
import com.mivovio.sixin.service.UploadImageServiceClient;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.SixinServerException;
import com.mivovio.sixin.volley.GsonRequest;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.CreateZalmeTiaResponse;

import java.util.HashMap;

/**
 * Uploads a quick enquiry's local images one at a time, collects their keys, then creates the
 * enquiry on the server. Each image upload is a task with a random id. The four maps hold that
 * task's callback, path and enquiry until the task finishes or fails.
 */
public class ZalmeTiaUploader {

    private Context mContext;

    private ImageReceiver mImageReceiver;

    private HashMap<Long, ZalmeTiaUploaderCallback> mCallbackMap;

    private HashMap<Long, String> mImagePathMap;

    private HashMap<Long, ZalmeTia> mZalmeTiaMap;

    private HashMap<Long, Integer> mImageIndexMap;

    public ZalmeTiaUploader(Context context) {
        // The application context is kept and used for broadcast registration and the service
        // client, so the caller's context is not held.
        mContext = context.getApplicationContext();

        mCallbackMap = new HashMap<>();
        mZalmeTiaMap = new HashMap<>();
        mImagePathMap = new HashMap<>();
        mImageIndexMap = new HashMap<>();

        mImageReceiver = new ImageReceiver();
        // Listens for the four upload actions on the local broadcast manager; broadcasts for other
        // uploaders are filtered out in onReceive.
        IntentFilter[] filters = new IntentFilter[] {
                new IntentFilter("ACTION_UPLOAD_STARTED"),
                new IntentFilter("ACTION_NOTIFY_PROGRESS"),
                new IntentFilter("ACTION_UPLOAD_FINISHED"),
                new IntentFilter("ACTION_UPLOAD_ERROR")
        };
        for (IntentFilter filter : filters) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mImageReceiver, filter);
        }

    }

    public interface ZalmeTiaUploaderCallback {

        void onUploadImageStart(String localImagePath);

        void onUploadImageFinish(String localImagePath, String imageKey);

        void onCreateEnquiryStart(ZalmeTia zalmeTia);

        void onCreateEnquiryFinish(ZalmeTia zalmeTia, CreateZalmeTiaResponse response);

        void onError(int operation, Throwable t);

    }

    public void uploadZalmeTia(final ZalmeTia zalmeTia, final ZalmeTiaUploaderCallback callback) {
        // With no local images, the enquiry is created at once using whatever image keys it
        // already holds.
        if (zalmeTia.getLocalImagePaths().isEmpty()) {
            uploadZalmeTiaInternal(zalmeTia, callback);
            return;
        }

        uploadImageAtIndex(zalmeTia, callback, 0);
    }

    private void uploadImageAtIndex(ZalmeTia zalmeTia,
                                    ZalmeTiaUploaderCallback callback,
                                    int index) {
        // The task id is the only link between the service's broadcasts and this upload. All three
        // maps are filled before the upload is started, along with the image's index.
        long taskId = MyUtils.generateRandomLong();
        // The index must be within getLocalImagePaths; the caller passes 0 or the next index after
        // a finished upload.
        String imagePath = zalmeTia.getLocalImagePaths().get(index);

        mCallbackMap.put(taskId, callback);
        mImagePathMap.put(taskId, imagePath);
        mImageIndexMap.put(taskId, index);
        mZalmeTiaMap.put(taskId, zalmeTia);

        UploadImageServiceClient.getInstance(mContext).uploadImage(taskId, imagePath);
    }

    private void uploadZalmeTiaInternal(final ZalmeTia zalmeTia,
                                            final ZalmeTiaUploaderCallback callback) {
        // getImageKeys is read here, after every upload has appended its key, so the URL includes
        // all uploaded images.
        String url = SixinApi.buildCreateZalmeTiaUrl(
                SixinApplication.getInstance().getmUserId(),
                SixinApplication.getInstance().getSignKey(),
                zalmeTia.getProductName(),
                zalmeTia.getDescription(),
                zalmeTia.getQuantity(),
                zalmeTia.getImageKeys(),
                zalmeTia.getTags()
        );

        GsonRequest<CreateZalmeTiaResponse> request = new GsonRequest<CreateZalmeTiaResponse>(
                url,
                CreateZalmeTiaResponse.class,
                new Response.Listener<CreateZalmeTiaResponse>() {
                    @Override
                    public void onResponse(CreateZalmeTiaResponse response) {
                        if (response.isGood()) {
                            callback.onCreateEnquiryFinish(zalmeTia, response);
                        } else {
                            callback.onError(ERROR_UNABLE_CREATE_QUICK_ENQUIRY,
                                    new SixinServerException(response));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        callback.onError(ERROR_VOLLEY_ERROR, volleyError);

                    }
                }
        );

        // onCreateEnquiryStart always comes before onCreateEnquiryFinish or onError for this
        // request.
        callback.onCreateEnquiryStart(zalmeTia);
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Removes the task from all four maps, so later broadcasts with this id fail checkIntentForMe.
     */
    private void removeTaskFromMap(long taskId) {
        mCallbackMap.remove(taskId);
        mImagePathMap.remove(taskId);
        mImageIndexMap.remove(taskId);
        mZalmeTiaMap.remove(taskId);
    }

    private class ImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts of other task types and of task ids this instance did not start.
            // Any task that gets past this check has entries in all four maps.
            if (!checkIntentForMe(intent)) {
                return;
            }

            String action = intent.getAction();
            long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);
            ZalmeTiaUploaderCallback callback = mCallbackMap.get(taskId);
            String localImagePath = mImagePathMap.get(taskId);
            ZalmeTia zalmeTia = mZalmeTiaMap.get(taskId);

            switch (action) {
                case "ACTION_UPLOAD_STARTED":
                    callback.onUploadImageStart(localImagePath);
                    break;

                // Progress broadcasts are accepted but not passed on to the callback.
                case "ACTION_NOTIFY_PROGRESS":

                    break;

                case "ACTION_UPLOAD_FINISHED":
                    UploadFileResponse response = intent.getParcelableExtra("EXTRA_RESPONSE");
                    String imageKey = response.getFileKey();

                    callback.onUploadImageFinish(localImagePath, imageKey);

                    // Uploads run one at a time in path order, so image keys end up in the same
                    // order as getLocalImagePaths.
                    zalmeTia.getImageKeys().add(imageKey);

                    // Upload the next image, or create the enquiry after the last one
                    int index = mImageIndexMap.get(taskId);
                    // With three images, finishing index 0 uploads index 1, and finishing index 1
                    // uploads index 2. Finishing index 2 equals size - 1, so the enquiry is
                    // created.
                    if (index >= 0 && index < zalmeTia.getLocalImagePaths().size() - 1) {
                        uploadImageAtIndex(zalmeTia, callback, index + 1);
                    } else if (index == zalmeTia.getLocalImagePaths().size() - 1) {
                        uploadZalmeTiaInternal(zalmeTia, callback);
                    }

                    // The next upload was already registered under a new random id, so removing
                    // this id does not affect it.
                    removeTaskFromMap(taskId);
                    break;

                case "ACTION_UPLOAD_ERROR":
                    // The failure is reported with a null Throwable. The chain stops here: neither
                    // the remaining images nor the enquiry creation are started.
                    callback.onError(ERROR_UPLOAD_IMAGE, null);
                    removeTaskFromMap(taskId);
                    break;
            }
        }

    }

    /**
     * Accepts a broadcast only if it carries task type 2 and a task id this instance still has in
     * mCallbackMap.
     */
    private boolean checkIntentForMe(Intent intent) {
        int taskType = intent.getIntExtra("EXTRA_TASK_TYPE", -1);
        long taskId = intent.getLongExtra("EXTRA_OTHER_TASK_ID", -1);
        return taskType == 2
                && mCallbackMap.containsKey(taskId);
    }

    /**
     * These codes are passed to ZalmeTiaUploaderCallback.onError as the operation that failed.
     */
    private static final int ERROR_UNABLE_CREATE_QUICK_ENQUIRY = 1;
    private static final int ERROR_VOLLEY_ERROR = 2;
    private static final int ERROR_UPLOAD_IMAGE = 3;

}
