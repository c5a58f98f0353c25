// Stand-in for com.youth.banner.Banner of the youth banner library 1.4.x (com.youth.banner:banner:1.4.10
// is not served; the 2.x artifact has another API): a FrameLayout that shows one image at a time,
// each made and filled by the ImageLoaderInterface, and turns to the next one every few seconds
// while auto-play runs.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one image at a time by hiding the other children, with no swiping or indicator, unlike the
 * library, which pages its images in a ViewPager. start needs setImageLoader and setImages called
 * first. Auto-play steps every 2000 ms, so three images cycle 0, 1, 2, 0.
 */
public class Banner extends FrameLayout {
    private static final int DELAY_TIME = 2000;

    private final List<View> imageViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> imageUrls = new ArrayList<>();
    private int count;
    private int currentItem;
    private ImageLoaderInterface imageLoader;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1) {
                showItem((currentItem + 1) % count);
                handler.postDelayed(task, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls;
        this.count = imageUrls.size();
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        removeAllViews();
        imageViews.clear();
        for (Object url : imageUrls) {
            View view = imageLoader.createImageView(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), url, view);
            imageViews.add(view);
        }
        showItem(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, DELAY_TIME);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    private void showItem(int item) {
        currentItem = item;
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(i == item ? VISIBLE : GONE);
        }
    }
}
