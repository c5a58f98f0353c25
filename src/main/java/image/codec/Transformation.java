package image.codec;

import f2.Resource;

/**
 * Also a Key, so every transformation must feed a MessageDigest.
 */
public interface Transformation<T> extends Key {

  Resource transform(com.bumptech.glide.f_2 pool, Resource resource, int width, int height);

}
