package image.codec;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.Resource;

/**
 * Writes a Resource to a file, and reports an EncodeStrategy for given Options.
 */
public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {

  EncodeStrategy getEncodeStrategy(Options options);
}
