// Stand-in for com.youth.banner.loader.ImageLoader of the youth banner library 1.4.x (not served):
// an image loader that shows each image in a plain ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
