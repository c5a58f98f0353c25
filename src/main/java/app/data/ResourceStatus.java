package app.data;

/**
 * The state of a Resource (missing from the first commit; written from its callers).
 */
public enum ResourceStatus {
  LOADING,
  SUCCEED,
  FAILED
}
