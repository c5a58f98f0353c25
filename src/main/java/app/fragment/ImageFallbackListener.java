package app.fragment;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageFallbackListener implements RequestListener<Drawable> {

    public final ImageDetailsFragment fragment;

    public ImageFallbackListener(ImageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onResourceReady(Drawable data, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
        // The drawable is ignored. Success and failure both end in showImage, which hides the
        // progress bar.
        fragment.showImage();
        // false: Glide still shows the image (or the error drawable) itself.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                      boolean isFirstResource) {
        fragment.showImage();
        // false: Glide still shows the image (or the error drawable) itself.
        return false;
    }
}
