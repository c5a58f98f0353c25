package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import engine.Preparable;
import engine.Resource;

import gif.GifDrawable;

import app.policy.Logger;

/**
 * Holds a drawable that is checked to be non-null on construction.
 */
public abstract class DrawableResource<T extends Drawable> implements Resource, Preparable {
    public final T drawable;

    public DrawableResource(T t) {
        Logger.checkNotNull(t);
        this.drawable = t;
    }

    /**
     * Drawables with constant state give a new copy on each call, so callers share no mutable
     * state. Others return the same instance.
     */
    @Override
    public final Object get() {
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }
        return constantState.newDrawable();
    }

    /**
     * Prepares the bitmap, or a GIF's first frame, for drawing. Other drawable types are left
     * alone.
     */
    @Override
    public void prepare() {
        T t = this.drawable;
        if (t instanceof BitmapDrawable) {
            ((BitmapDrawable) t).getBitmap().prepareToDraw();
            return;
        }
        if (t instanceof GifDrawable) {
            ((GifDrawable) t).state.frameLoader.firstFrame.prepareToDraw();
        }
    }
}
