package unnamed;

/**
 * A general structure for an error in getting something done.
 */
public final class AppException extends Exception {

  public AppException(final String s, final Throwable thr) {
    super(s, thr);
  }
  public AppException(final String s) {
    super(s);
  }
}
