/*
 * Process-wide singleton that queues an image upload by starting UploadImageService with the task
 * id and file path as Intent extras.
 */
package com.mivovio.sixin.service;

import android.content.Context;
import android.content.Intent;

public class UploadImageServiceClient {

    private Context mContext;
    private static UploadImageServiceClient sInstance;

    private UploadImageServiceClient(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // Activity or Service that first called getInstance.
        mContext = context.getApplicationContext();
    }

    public static synchronized UploadImageServiceClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UploadImageServiceClient(context);
        }
        return sInstance;
    }

    public void uploadImage(long taskId, String filePath) {
        Intent intent = new Intent(mContext, UploadImageService.class);
        // Task type 2 is sent together with the other task id and the image path, all under fixed
        // string keys.
        intent.putExtra("EXTRA_TASK_TYPE",
                2);
        intent.putExtra("EXTRA_OTHER_TASK_ID",
                taskId);
        intent.putExtra("EXTRA_IMAGE_PATH",
                filePath);
        mContext.startService(intent);
    }

}
