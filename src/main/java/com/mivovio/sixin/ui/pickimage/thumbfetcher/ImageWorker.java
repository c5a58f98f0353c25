package com.mivovio.sixin.ui.pickimage.thumbfetcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads the bitmap of a data item into an ImageView off the main thread, through an ImageCache;
 * subclasses make the bitmap in processBitmap (missing from the first commit; written from its
 * callers: ThumbImageFetcher and the adapters and screens that load thumbnails through it).
 */
public abstract class ImageWorker {

    private static final String TAG_RETAIN_FRAGMENT = "ImageWorker.RetainFragment";
    private static final int FADE_IN_TIME = 200;

    protected Context mContext;
    protected Resources mResources;

    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    private boolean mFadeInBitmap = true;
    private volatile boolean mExitTasksEarly = false;

    /** The key each view waits for: a view reused for another item drops the older result. */
    private final Map<ImageView, String> mPendingKeys = new WeakHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected ImageWorker(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    /** The key of an item is its toString(). */
    public void loadImage(final Object data, final ImageView imageView) {
        if (data == null) {
            return;
        }
        final String key = String.valueOf(data);
        Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(key) : null;
        if (cached != null) {
            mPendingKeys.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        mPendingKeys.put(imageView, key);
        imageView.setImageBitmap(mLoadingBitmap);
        final ImageCache cache = mImageCache;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!mExitTasksEarly) {
                    bitmap = cache != null ? cache.getBitmapFromDiskCache(key) : null;
                    if (bitmap == null) {
                        bitmap = processBitmap(data);
                        if (bitmap != null && cache != null) {
                            cache.addBitmapToCache(key, bitmap);
                        }
                    }
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(mPendingKeys.get(imageView))) {
                            return;
                        }
                        mPendingKeys.remove(imageView);
                        if (result != null && !mExitTasksEarly) {
                            setImageBitmap(imageView, result);
                        }
                    }
                });
            }
        });
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (mFadeInBitmap) {
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT),
                    new BitmapDrawable(mResources, bitmap)});
            imageView.setImageDrawable(drawable);
            drawable.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** Shown while an image loads. */
    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
    }

    /**
     * The cache is kept in a retained fragment of the given manager, so a recreated screen finds
     * the thumbnails it made before.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG_RETAIN_FRAGMENT);
        if (retainFragment == null) {
            retainFragment = new RetainFragment();
            fragmentManager.beginTransaction().add(retainFragment, TAG_RETAIN_FRAGMENT).commitAllowingStateLoss();
        }
        mImageCache = retainFragment.imageCache;
        if (mImageCache == null) {
            mImageCache = new ImageCache(cacheParams);
            retainFragment.imageCache = mImageCache;
        }
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /** While true, loads that have not started yet make no bitmap and set none. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /** Runs on a worker thread; null when no bitmap can be made. */
    protected abstract Bitmap processBitmap(Object data);

    protected ImageCache getImageCache() {
        return mImageCache;
    }

    public void flushCache() {
        if (mImageCache != null) {
            mImageCache.flush();
        }
    }

    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.close();
        }
    }

    /** Holds the cache over a configuration change. */
    public static class RetainFragment extends Fragment {
        public ImageCache imageCache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
