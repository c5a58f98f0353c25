package app.fragment;

import android.graphics.drawable.Drawable;

import com.mivovio.sixin.ui.base.ImageDetailsActivity;

import request.LoadCallback;

public final class ImageLoadListener implements LoadCallback<Drawable> {

    public final ImageDetailsActivity activity;

    public ImageLoadListener(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Drawable data) {
        // The drawable is ignored. Progress is hidden on success and on failure alike, so the
        // indicator never outlasts the load.
        activity.hideProgress();
    }

    @Override
    public final void onFailure() {
        // Hidden on failure as well, so a failed load does not leave the indicator spinning.
        activity.hideProgress();
    }
}
