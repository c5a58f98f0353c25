package runtime;

import java.io.Serializable;

public abstract class LambdaBase<R> implements Serializable {
  /**
   * Renders the implemented function interface, without the function package prefix.
   */
  @Override
  public final String toString() {
    // The subclass must directly implement at least one interface, or index 0 throws. 21 is the
    // length of "kotlin.jvm.functions.".
    String s = getClass().getGenericInterfaces()[0].toString();
    if (s.startsWith("kotlin.jvm.functions.")) {
      s = s.substring(21);
    }
    return s;
  }
}
