/*
 * Loads bitmaps for the image picker on top of ImageWorker, adding an image cache configured in
 * getInstance. The getInstance overloads all end in the five-argument one. By default it uses 512
 * by 512 and fade-in with a 1x1 gray loading bitmap. processBitmap receives the data object given
 * to loadImage and chooses between a sampled decode of the full file and a media-store mini
 * thumbnail.
 */
package com.mivovio.sixin.ui.pickimage.thumbfetcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentManager;
import android.util.DisplayMetrics;

import app.imagepicker.ImageItem;
import com.mivovio.sixin.ui.pickimage.ImageItemWithZoomType;

/**
 * 图片加载类，继承自ImageWorker
 *
 */
public class ThumbImageFetcher extends ImageWorker {

    /**
     * 保存图片的文件夹
     */
    private static final String IMAGE_CACHE_DIR = "images";

    /**
     * 缩略图的宽度、高度
     */
    private int mImageWidth;
    private int mImageHeight;

    public static final int DEFAULT_IMAGE_SIZE = 512;

    /**
     * 外部使用的方法
     */
    public static ThumbImageFetcher getInstance(Context context,
                                                 FragmentManager fragmentManager) {
        // Same as the full overload, with fade-in on and a width and height of DEFAULT_IMAGE_SIZE.
        return getInstance(context, fragmentManager, true);
    }

    /**
     * 外部使用的方法
     */
    public static ThumbImageFetcher getInstance(Context context,
            FragmentManager fragmentManager, boolean loadingFadeIn) {
        return getInstance(context, fragmentManager, DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE,
                loadingFadeIn);
    }

    /**
     * 指定缩略图宽度、高度的方法
     */
    public static ThumbImageFetcher getInstance(Context context,
                                                 FragmentManager fragmentManager, int imageWidth,
                                                 int imageHeight, boolean loadingFadeInFlag) {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                context, IMAGE_CACHE_DIR);
        // Gives the memory cache a 0.25 share of the budget that ImageCacheParams works from.
        cacheParams.setMemCacheSizePercent(0.25f);

        // The constructor is private, so getInstance is the only way to obtain a configured
        // fetcher.
        ThumbImageFetcher fetcher = new ThumbImageFetcher(context, imageWidth,
                imageHeight);
        fetcher.setImageFadeIn(loadingFadeInFlag);
        if (loadingFadeInFlag) {
            int color = context.getResources().getColor(android.R.color.darker_gray);
            // The loading bitmap is set only when fading in: a single pixel of darker_gray.
            fetcher.setLoadingImage(Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_8888));
        }
        fetcher.addImageCache(fragmentManager, cacheParams);


        return fetcher;
    }

    private ThumbImageFetcher(Context context, int imageWidth, int imageHeight) {
        super(context);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * An ImageItemWithZoomType with zoomType 1 is decoded from its path, sampled to mImageWidth by
     * mImageHeight, using this worker's cache. Any other zoom type falls through to the checks
     * below. An ImageItem gets the media store's MINI_KIND thumbnail by its id, and any other
     * object yields null.
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        // 如果传进来的是需要按尺寸缩放的图片
        if (data instanceof ImageItemWithZoomType) {
            ImageItemWithZoomType imageItemWithZoomType = (ImageItemWithZoomType) data;
            if (imageItemWithZoomType.zoomType == 1) {
                return ImageCache.decodeSampledBitmapFromFile(
                        imageItemWithZoomType.path, mImageWidth, mImageHeight,
                        getImageCache());
            }
        }

        if (data instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) data;
            return MediaStore.Images.Thumbnails.getThumbnail(
                    mContext.getContentResolver(), imageItem.id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);

        }

        return null;
    }

    /**
     * Returns the larger screen dimension in pixels, so the result does not depend on orientation.
     * For example, 1080 by 1920 gives 1920 in portrait and landscape alike.
     */
    public static int getImageSize(Activity activity){

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        if (height <= width){
            return width;
        }
        return height;
    }

}
