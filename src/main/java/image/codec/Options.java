/*
 * Holds option values for a decode or encode and serves as a cache Key. It feeds each stored
 * option's key bytes and value into a digest through that option's updater. Equality and hash come
 * from the value map.
 */
package image.codec;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
  public final CachedHashCodeArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap();

  public Options() {
  }

  public <T> T get(Option<T> put) {
    // Returns the stored value when the option was put, even a stored null, and otherwise the
    // option's default value.
    return this.values.containsKey(put)?(T)this.values.getOrDefault(put, (Object)null):put.value;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Entries are digested in map order, each through its own option's updater.
    for(int i = 0; i < this.values.size(); ++i) {
      Option option = (Option)this.values.keyAt(i);
      Object value = this.values.valueAt(i);
      option.updater.update(this.option(option), value, messageDigest);
    }

  }

  /**
   * Encodes the key once with the Key charset and caches the bytes on the option.
   */
  private byte[] option(Option<?> put) {
    if(put.keyBytes == null) {
      put.keyBytes = put.key.getBytes(CHARSET);
    }

    return put.keyBytes;
  }

  @Override
  public String toString() {
    return "Options{values=" + this.values + '}';
  }

  @Override
  public boolean equals(Object o) {
    if(o instanceof Options) {
      Options other = (Options)o;
      return this.values.equals(other.values);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return this.values.hashCode();
  }
}
