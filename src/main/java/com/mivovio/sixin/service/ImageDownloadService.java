package com.mivovio.sixin.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.mivovio.sixin.R;

import java.io.File;
import java.io.IOException;

import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.task.ImageSaveTask;

/**
 * Saves one picture per start: from EXTRA_IMAGE_URL (fetched with Volley) or from the app resource
 * EXTRA_IMAGE_RES, to EXTRA_FILE_PATH (a file, or a folder that gets a new file). The writing is
 * done by ImageSaveTask on the main thread, as it toasts the result when EXTRA_NEED_TOAST (default
 * true); it stops this start. Written from its callers (image details, launch ad): missing from the first commit.
 */
public class ImageDownloadService extends Service {

    /** Read by ImageSaveTask; no value of its own. */
    public static final int DEFAULT_VALUE = 0;

    public boolean needToast = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        needToast = intent.getBooleanExtra("EXTRA_NEED_TOAST", true);
        String path = intent.getStringExtra("EXTRA_FILE_PATH");
        if (!TextUtils.isEmpty(path) && new File(path).isDirectory()) {
            try {
                path = File.createTempFile(getString(R.string.app_name) + "_", ".png", new File(path)).getAbsolutePath();
            } catch (IOException e) {
                Logger.e("ImageDownloadService", "fail: " + e);
            }
        }
        final String filePath = path;
        String imageUrl = intent.getStringExtra("EXTRA_IMAGE_URL");
        int imageRes = intent.getIntExtra("EXTRA_IMAGE_RES", -1);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageRequest request = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    new ImageSaveTask(ImageDownloadService.this, bitmap, filePath, startId).run();
                }
            }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e("ImageDownloadService", "fail: " + error);
                    new ImageSaveTask(ImageDownloadService.this, null, filePath, startId).run();
                }
            });
            VolleyManager.getInstance().requestQueue.add(request);
        } else {
            Bitmap bitmap = imageRes != -1 ? BitmapFactory.decodeResource(getResources(), imageRes) : null;
            new ImageSaveTask(this, bitmap, filePath, startId).run();
        }
        return START_NOT_STICKY;
    }
}
