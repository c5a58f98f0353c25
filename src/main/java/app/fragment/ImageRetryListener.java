package app.fragment;

import android.graphics.drawable.Drawable;

import com.mivovio.sixin.ui.base.ImageDetailsActivity;

import request.LoadCallback;

public final class ImageRetryListener implements LoadCallback<Drawable> {

    public final ImageDetailsActivity activity;

    public ImageRetryListener(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Drawable data) {
        // The drawable is ignored. Progress is hidden whether the retry succeeds or fails.
        activity.hideProgress();
    }

    @Override
    public final void onFailure() {
        // Hidden on failure too, so the indicator ends with the request.
        activity.hideProgress();
    }
}
