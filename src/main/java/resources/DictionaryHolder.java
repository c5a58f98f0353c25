/*
 * Loads a properties table once, at class initialization, from a classpath resource.
 */
package resources;

import java.util.Properties;

public final class DictionaryHolder {
  public static final Properties charMap = PropertiesLoader.loadProperties("/data/chinese.db");
}
