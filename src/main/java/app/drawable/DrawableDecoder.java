/*
 * Pass-through ResourceDecoder that accepts any data and wraps a non-null Drawable in a
 * SimpleDrawableResource. Width, height and options are ignored, and null data yields null instead
 * of an exception.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import image.codec.Options;
import image.codec.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableDecoder implements ResourceDecoder {
    @Override
    public final boolean handles(Object data, Options options) {
        return true;
    }

    @Override
    public final Resource decode(Object data, int i, int i2, Options options) {
        Drawable drawable = (Drawable) data;
        if (drawable != null) {
            return new SimpleDrawableResource(drawable);
        }
        return null;
    }
}
