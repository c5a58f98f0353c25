package com.mivovio.sixin.ui.pickimage.thumbfetcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import app.policy.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The thumbnails that ImageWorker makes, kept in memory and in a folder of the app's cache
 * directory (missing from the first commit; written from its callers, ThumbImageFetcher and
 * ImageWorker).
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private final ImageCacheParams mParams;
    private final LruCache<String, Bitmap> mMemoryCache;
    private DiskLruCache mDiskCache;

    public ImageCache(ImageCacheParams params) {
        mParams = params;
        // Sized in kilobytes, as setMemCacheSizePercent gives it.
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /** Reads from the disk, so it runs on a worker thread. */
    public synchronized Bitmap getBitmapFromDiskCache(String key) {
        DiskLruCache diskCache = openDiskCache();
        if (diskCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = diskCache.get(hashKey(key));
            return value != null ? BitmapFactory.decodeFile(value.getFile(0).getPath()) : null;
        } catch (IOException e) {
            Logger.e(TAG, "getBitmapFromDiskCache", e);
            return null;
        }
    }

    /** Writes to the disk too, so it runs on a worker thread. */
    public synchronized void addBitmapToCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
        DiskLruCache diskCache = openDiskCache();
        if (diskCache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            if (diskCache.get(hashKey(key)) != null) {
                return;
            }
            editor = diskCache.edit(hashKey(key));
            if (editor != null) {
                OutputStream out = new FileOutputStream(editor.getFile(0));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                } finally {
                    out.close();
                }
                editor.commit();
            }
        } catch (IOException e) {
            Logger.e(TAG, "addBitmapToCache", e);
        } finally {
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    public synchronized void flush() {
        if (mDiskCache != null && !mDiskCache.isClosed()) {
            try {
                mDiskCache.flush();
            } catch (IOException e) {
                Logger.e(TAG, "flush", e);
            }
        }
    }

    /** The next disk access opens the folder again. */
    public synchronized void close() {
        if (mDiskCache != null && !mDiskCache.isClosed()) {
            try {
                mDiskCache.close();
            } catch (IOException e) {
                Logger.e(TAG, "close", e);
            }
        }
        mDiskCache = null;
    }

    private DiskLruCache openDiskCache() {
        if (mDiskCache == null || mDiskCache.isClosed()) {
            try {
                mParams.diskCacheDir.mkdirs();
                mDiskCache = DiskLruCache.open(mParams.diskCacheDir, 1, 1, mParams.diskCacheSize);
            } catch (IOException e) {
                Logger.e(TAG, "open " + mParams.diskCacheDir, e);
                mDiskCache = null;
            }
        }
        return mDiskCache;
    }

    /** The disk cache takes keys of [a-z0-9_-] only. */
    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode() & 0x7fffffff);
        }
    }

    /**
     * Decodes the file at about the asked size: the power-of-two sample size keeps both sides at
     * or above the asked width and height.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight,
                                                     ImageCache cache) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    public static class ImageCacheParams {
        /** Kilobytes; setMemCacheSizePercent sets it from the app's memory. */
        public int memCacheSize = 5 * 1024;
        public long diskCacheSize = 10 * 1024 * 1024;
        public File diskCacheDir;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /** For example 0.25f gives a quarter of the memory the app may use. */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
