/*
 * Starts ImageDownloadService to save an image, from either a URL or a drawable resource id,
 * through one process-wide instance. Each call first gets a target path from MyUtils.makeFilePath.
 * A null path shows a toast and starts nothing; otherwise the source and path go to the service as
 * intent extras.
 */
package com.mivovio.sixin.service;

import android.content.Context;
import android.content.Intent;

import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.utils.ToastUtils;

public class ImageDownloadServiceClient {

    private static ImageDownloadServiceClient sInstance;

    private Context mContext;


    public static synchronized ImageDownloadServiceClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDownloadServiceClient(context);
        }

        return sInstance;
    }

    private ImageDownloadServiceClient(Context context) {
        // Keeps the application context because the single instance outlives any screen. Contexts
        // passed in later getInstance calls are ignored.
        mContext = context.getApplicationContext();
    }

    public void downloadImage(String imageUrl) {
        String destPath = MyUtils.makeFilePath(mContext);
        if (destPath == null) {
            ToastUtils.getInstance().makeToast(mContext, "无法保存文件");
            return;
        }

        Intent intent = new Intent(mContext, ImageDownloadService.class);
        intent.putExtra("EXTRA_IMAGE_URL", imageUrl);
        intent.putExtra("EXTRA_FILE_PATH", destPath);
        mContext.startService(intent);
    }

    public void downloadImage(int imageRes) {
        String destPath = MyUtils.makeFilePath(mContext);
        if  (destPath == null) {
            ToastUtils.getInstance().makeToast(mContext, "无法保存文件");
            return;
        }

        Intent intent = new Intent(mContext, ImageDownloadService.class);
        intent.putExtra("EXTRA_IMAGE_RES", imageRes);
        intent.putExtra("EXTRA_FILE_PATH", destPath);
        mContext.startService(intent);
    }
}
