package app.fragment;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ProgressHideListener implements RequestListener<Drawable> {

    public final ImageDetailsFragment fragment;

    public ProgressHideListener(ImageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onResourceReady(Drawable data, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
        // The drawable is ignored. showImage runs for both outcomes so the progress bar always
        // goes away.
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
