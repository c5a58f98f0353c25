/*
 * Writes nothing into the disk cache key, so applying it leaves cache keys unchanged; INSTANCE is
 * one shared, raw-typed instance.
 */
package app.transform;

import com.bumptech.glide.GlideContext;
import com.bumptech.glide.load.engine.Resource;

import image.codec.Transformation;

import java.security.MessageDigest;

/**
 * Transformation that hands the resource back unchanged.
 */
public final class IdentityTransform<T> implements Transformation<T> {
	public IdentityTransform() {
	}

	@Override
	public void updateDiskCacheKey(final MessageDigest messageDigest) {
	}

	@Override
	public Resource<T> transform(final GlideContext glide, final Resource<T> resource, final int resourceWidth, final int resourceHeight) {
		// Width and height are ignored, and the same Resource object comes back.
		return resource;
	}

	public static final IdentityTransform INSTANCE = new IdentityTransform();
	
}
