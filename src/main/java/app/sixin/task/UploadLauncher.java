/*
 * Starts the image upload service with an intent that carries a task type, a task id and an image
 * path. getInstance returns one process-wide instance built from an application context.
 * startImageUpload casts the stored object to Context, so it needs an instance created with a
 * Context; the no-argument constructor stores a list instead.
 */
package app.sixin.task;

import android.content.Context;
import android.content.Intent;

import com.mivovio.sixin.service.UploadImageService;

import java.util.ArrayList;

public final class UploadLauncher {
    public static UploadLauncher instance;
    public Object context;

    public UploadLauncher() {
        this.context = new ArrayList();
    }

    public UploadLauncher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Every later call gets back the same instance.
     */
    public static synchronized UploadLauncher getInstance(Context context) {
        UploadLauncher uploadsHelper;
        synchronized (UploadLauncher.class) {
            if (instance == null) {
                instance = new UploadLauncher(context);
            }
            uploadsHelper = instance;
        }
        return uploadsHelper;
    }

    public final void startImageUpload(long taskId, String filename) {
        Intent intent = new Intent((Context) this.context, UploadImageService.class);
        // Task type 2 is fixed here; the service reads it together with the other extras.
        intent.putExtra("EXTRA_TASK_TYPE", 2);
        intent.putExtra("EXTRA_OTHER_TASK_ID", taskId);
        intent.putExtra("EXTRA_IMAGE_PATH", filename);
        ((Context) this.context).startService(intent);
    }
}
