package app.fragment;

import android.graphics.drawable.Drawable;

import request.LoadCallback;

public final class ImageFallbackListener implements LoadCallback<Drawable> {

    public final ImageDetailsFragment fragment;

    public ImageFallbackListener(ImageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Drawable data) {
        // The drawable is ignored. Success and failure both end in showImage, which hides the
        // progress bar.
        fragment.showImage();
    }

    @Override
    public final void onFailure() {
        fragment.showImage();
    }
}
