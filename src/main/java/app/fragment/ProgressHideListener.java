package app.fragment;

import android.graphics.drawable.Drawable;

import request.LoadCallback;

public final class ProgressHideListener implements LoadCallback<Drawable> {

    public final ImageDetailsFragment fragment;

    public ProgressHideListener(ImageDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Drawable data) {
        // The drawable is ignored. showImage runs for both outcomes so the progress bar always
        // goes away.
        fragment.showImage();
    }

    @Override
    public final void onFailure() {
        fragment.showImage();
    }
}
