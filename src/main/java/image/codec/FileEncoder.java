package image.codec;

import java.io.File;

/**
 * Encodes a value of type T straight to a File, shaped by Options.
 */
public interface FileEncoder<T> {
  /**
   * Writes the given data to the given file.
   * @param data The data to write.
   * @param file The File to write the data to.
   * @param options The set of options to apply when encoding.
   */
  boolean encode(T data, File file, Options options);
}
