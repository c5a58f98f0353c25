/*
 * A keyed option with a default value and a hook that writes a value into a cache-key digest.
 * Options stores values against Option instances and asks each option's updater to add the key
 * bytes and the value to a MessageDigest. Identity rests on the key string alone.
 */
package image.codec;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Option<T> {
  public final T value;
  public final KeyUpdater<T> updater;
  public final String key;

  /**
   * Returns an {@link image.codec.Option} for the given key and value whose updater adds nothing to the digest.
   *
   */
  public static Option of(Object value, String key) {
    // Options built here add nothing to a disk cache key, only their key takes part in map
    // lookups.
    return new Option(key, value, EMPTY_UPDATER);
  }

  public interface KeyUpdater<T> {

    void update(byte[] keyBytes, T value, MessageDigest messageDigest);
  }

  /**
   * Filled lazily by Options with the encoded key and reused afterwards; volatile so the cached
   * array is seen across threads.
   */
  public volatile byte[] keyBytes;

  public Option(String key, T value, KeyUpdater<T> updater) {
    // A null or empty key is rejected because equality and hashing depend on it.
    if(TextUtils.isEmpty(key)){
      throw new IllegalArgumentException("Must not be null or empty");
    }
    this.key = key;
    this.value = value;
    this.updater = updater;
  }

  public static final  KeyUpdater EMPTY_UPDATER = new KeyUpdater() {
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }
  };

  @Override
  public String toString() {
    return "Option{" +
            "key='" + key + '\'' +
            '}';
  }

  @Override
  public boolean equals(Object object) {
    // Value and updater are ignored, so two options with the same key are the same map key.
    if(object instanceof Option){
      Option other = (Option)object;
      return this.key.equals(other.key);
    }else{
      return false;
    }
  }

  @Override
  public int hashCode() {
    return this.key.hashCode();
  }
}
