/*
 * Saves a bitmap as a PNG at the given path for the download service. It then asks the media
 * scanner to index the file and, if the service wants toasts, reports success or failure. A null
 * bitmap or an empty path skips the write silently. In each of these cases, the task finishes by
 * calling stopSelf with its own start id.
 */
package app.sixin.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.mivovio.sixin.R;
import com.mivovio.sixin.service.ImageDownloadService;

import app.policy.Logger;
import app.sixin.util.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaveTask implements Runnable {
    public final ImageDownloadService service;
    public final Bitmap bitmap;
    public final String path;
    /**
     * Passing this to stopSelf stops the service only if no newer start request has arrived in the
     * meantime.
     */
    public final int startId;

    public ImageSaveTask(ImageDownloadService service, Bitmap bitmap, String path, int startId) {
        this.service = service;
        this.bitmap = bitmap;
        this.path = path;
        this.startId = startId;
    }

    @Override
    public final void run() {
        ImageDownloadService service = this.service;
        Bitmap bitmap = this.bitmap;
        String path = this.path;
        int startId = this.startId;
        int i = ImageDownloadService.DEFAULT_VALUE;
        if (bitmap != null) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    // The scan broadcast makes the new file visible to media apps.
                    service.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                    if (service.needToast) {
                        ToastHelper instance2 = ToastHelper.getInstance();
                        instance2.show(service, service.getString(R.string.image_download_success, path));
                    }
                } catch (IOException e) {
                    Logger.e("ImageDownloadService", "fail: " + e);
                    if (service.needToast) {
                        ToastHelper instance = ToastHelper.getInstance();
                        instance.show(service, service.getString(R.string.image_download_fail));
                    }
                }
            }
        }
        service.stopSelf(startId);
    }
}
