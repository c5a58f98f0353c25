package image.codec;

import f2.Resource;

/**
 * Writes a Resource to a file, and reports an EncodeResult for given Options.
 */
public interface ResourceEncoder<T> extends FileEncoder<Resource<T>> {

  EncodeResult getEncodeStrategy(Options options);
}
