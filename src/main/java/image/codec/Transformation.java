/*
 * Transforms a resource to a target width and height and doubles as a cache key.
 */
package image.codec;

import com.bumptech.glide.GlideContext;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {

  Resource<T> transform(GlideContext pool, Resource<T> resource, int width, int height);

}
