/*
 * Loads a Properties object from a classpath resource found through this class's
 * getResourceAsStream. Any IOException from reading or closing becomes a RuntimeException.
 */
package resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class PropertiesLoader {
  public static Properties loadProperties(String filename) {
    // A leading slash makes the name absolute from the classpath root rather than relative to this
    // package.
    InputStream inputStream = PropertiesLoader.class.getResourceAsStream(filename);
    Properties dictionary = new Properties();
    try {
      dictionary.load(inputStream);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      try {
        inputStream.close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return dictionary;
  }
}
