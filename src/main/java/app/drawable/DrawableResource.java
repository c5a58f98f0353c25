/*
 * Base resource for a non-null Drawable that hands out fresh copies where it can and prepares
 * bitmaps before drawing. Subclasses supply recycle, size and resource class.
 */
package app.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

public abstract class DrawableResource<T extends Drawable> implements Resource, Initializable {
    public final T drawable;

    public DrawableResource(T t) {
        // The constructor rejects a null drawable, so get and initialize can use the field without
        // null checks.
        Preconditions.checkNotNull(t);
        this.drawable = t;
    }

    @Override
    public final Object get() {
        // With a constant state, each get returns a new drawable sharing the backing data, so
        // callers can change bounds or state independently. Without one, the single stored
        // instance is shared.
        Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }
        return constantState.newDrawable();
    }

    @Override
    public void initialize() {
        // Only a BitmapDrawable or a GifDrawable is prepared, and for a GIF only its first frame.
        // Other types are left as they are.
        T t = this.drawable;
        if (t instanceof BitmapDrawable) {
            ((BitmapDrawable) t).getBitmap().prepareToDraw();
            return;
        }
        if (t instanceof GifDrawable) {
            ((GifDrawable) t).getFirstFrame().prepareToDraw();
        }
    }
}
