package runtime;

import java.util.Arrays;

import kotlin.UninitializedPropertyAccessException;

public final class RuntimeChecks {
  /**
   * Throws a {@link NullPointerException} if the given value is null.
   *
   * @param value            value to check for null.
   * @param propertyFullName name of the variable, property or function receiver parameter which is checked for null.
   */
  public static void checkNotNull(Object value, String propertyFullName) {
    if (value == null) {
      NullPointerException exception = throwisNull(propertyFullName);
      trimStackTrace(exception);
      throw exception;
    }
  }

  /**
   * Throws a {@link NullPointerException} naming the calling method and the parameter if the given value is null.
   *
   * @param value         value to check for null.
   * @param parameterName name of the parameter which is checked for null.
   */
  public static void checkParameterNotNull(Object value, String parameterName) {
    if (value == null) {
      // The fixed depth assumes this method is called directly from the checked method. An extra
      // helper in between shifts which frame gets named.
      StackTraceElement caller = new Throwable().getStackTrace()[1];
      String className = caller.getClassName();
      String methodName = caller.getMethodName();

      NullPointerException exception = throwParameterIsNull(className, methodName, parameterName);
      trimStackTrace(exception);
      throw exception;
    }
  }

  /**
   * Throws an exception at runtime to indicate that the property has been declared with the 'lateinit' modifier but has not been initialized.
   *
   * @param propertyName name of the property.
   */
  public static void throwLateinitNotInitialized(String propertyName) {
    UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    trimStackTrace(exception);
    throw exception;
  }

  /**
   * {@code null}-safe equivalent of {@code a.equals(b)}.
   */
  public static boolean areEqual(Object o1, Object o2) {
    return o1 == null ? o2 == null : o1.equals(o2);
  }

  /**
   * Drops the stack frames up to and including the last frame of this class.
   */
  public static void trimStackTrace(RuntimeException ex) {
    String thisClass = RuntimeChecks.class.getName();
    StackTraceElement[] stackTrace = ex.getStackTrace();
    int size = stackTrace.length;
    // Keeps the last matching frame, so nested helper frames are all dropped. For example,
    // [RuntimeChecks, RuntimeChecks, Caller] gives i = 1 and keeps only Caller. With no match, i
    // stays -1 and the whole trace is kept.
    int i = -1;
    for (int index = 0; index < size; index++) {
      if (thisClass.equals(stackTrace[index].getClassName())) {
        i = index;
      }
    }
    ex.setStackTrace(Arrays.copyOfRange(stackTrace, i + 1, size));
  }

  /**
   * Appends the string form of value to prefix. A null value renders as "null".
   */
  public static String concat(Object value, String prefix) {
    return prefix + value;
  }

  /**
   * Builds the exception without throwing it, so the caller can trim the trace first.
   */
  private static NullPointerException throwisNull(String name) {
    return new NullPointerException(name + " must not be null");
  }

  private static NullPointerException throwParameterIsNull(String className, String methodName, String parameterName) {
    return new NullPointerException("Parameter specified as non-null is null: " +
        "method " + className + "." + methodName + ", parameter " + parameterName);
  }
}
