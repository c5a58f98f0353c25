package app.fragment;

import android.graphics.drawable.Drawable;

import com.mivovio.sixin.ui.base.ImageDetailsActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageLoadListener implements RequestListener<Drawable> {

    public final ImageDetailsActivity activity;

    public ImageLoadListener(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(Drawable data, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
        // The drawable is ignored. Progress is hidden on success and on failure alike, so the
        // indicator never outlasts the load.
        activity.hideProgress();
        // false: Glide still shows the image (or the error drawable) itself.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                      boolean isFirstResource) {
        // Hidden on failure as well, so a failed load does not leave the indicator spinning.
        activity.hideProgress();
        // false: Glide still shows the image (or the error drawable) itself.
        return false;
    }
}
