package app.data;

/**
 * The outcome of a contact action that the view models post (missing from the first commit;
 * written from its callers, which also name it result.Result): the data (a), the error (b) and
 * the state (c).
 */
public final class Resource<T> {

  public final T a;
  public final Throwable b;
  public final ResourceStatus c;

  public Resource(T data, Throwable error, ResourceStatus status) {
    this.a = data;
    this.b = error;
    this.c = status;
  }

  public static <T> Resource<T> error(Throwable error) {
    return new Resource<>(null, error, ResourceStatus.FAILED);
  }
}
