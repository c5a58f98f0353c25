package image.codec;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * Turns a source T into a Resource of Z; width and height are only ideal sizes. Both methods may
 * throw IOException.
 */
public interface ResourceDecoder<T, Z> {

  /**
   * Returns whether this decoder can decode the given source.
   * @param source The source the resource will be decoded from.
   * @param options The set of options related to the current decode.
   */
  boolean handles(T source, Options options) throws IOException;

  /**
   * Returns a {@link Resource} containing
   *  the decoded
   * resource for the given input and with the given width and height.
   *
   * @param source The input to load
   * @param width The ideal width of the loaded resource.
   * @param height The ideal height of the loaded resource.
   * @param options The set of options to apply when decoding.
   */
  Resource<Z> decode(T source, int width, int height,Options options) throws IOException;
}
