package unnamed;

public final class ReplyState {

  /**
   * callback for the reply
   */
  final Runnable callback;

  /**
   * the data belonging to this callback
   */
  final byte[] data;

  /**
   * if true this callback is done
   */
  boolean done = false;

  /**
   * The done flag always starts false; only code in this package can set it.
   */
  ReplyState(Runnable callback, byte[] data) {
    this.callback = callback;
    this.data = data;
  }

  private Runnable getCallback() {
    return callback;
  }

  private boolean isDone() {
    return done;
  }
}
