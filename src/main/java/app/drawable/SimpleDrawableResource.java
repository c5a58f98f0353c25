/*
 * Resource wrapper for any Drawable that does nothing on recycle, reports the drawable's runtime
 * class, and estimates four bytes per intrinsic pixel.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public final class SimpleDrawableResource extends DrawableResource<Drawable> {
    @Override
    public final void recycle() {
    }

    public SimpleDrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final Class<Drawable> getResourceClass() {
        return (Class<Drawable>) this.drawable.getClass();
    }

    @Override
    public final int getSize() {
        // Math.max keeps the size at least 1: a 10 by 10 drawable gives 400, while -1 by 10 gives
        // -40, which is raised to 1.
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }
}
