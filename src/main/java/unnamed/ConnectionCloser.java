package unnamed;

import java.io.IOException;

/**
 * Closes a connection together with its writer and paging states.
 */
final class ConnectionCloser implements Runnable {
  private Connection connection;
  ConnectionCloser(final Connection connection) {
    this.connection = connection;

  }
  
  /**
   * Closes everything there is to close
   */
  public final void run() {
    // Disconnect protocols etc
    try {
      // Disconnect comes first, so protocols shut down before the writer and views they write to
      // are closed; a failure here is reported as non-fatal and closing carries on.
      connection.disconnect();
    } catch (final IOException e) {
      connection.handleError(e, false);
    }
    
    // Flush/close writer
    if (connection.writer != null) {
      try {
        // Passing null with length 0 is the signal that tells the writer to flush and close; its
        // IOException is dropped so the paging states below still get closed.
        connection.writer.process(null, 0);
      } catch (final IOException ioe) {
        // Ignore; it's closing anyway
      }
    }
    
    // Close paging states
    for (int i = 0; i < connection.pagingStates.size(); ++i) {
      final PagingState state = connection.pagingStates.elementAt(i);
      try {
        // Each view is closed with the same null/0 signal; any exception is swallowed so one
        // failing view does not stop the rest of the loop.
        state.view.process(null, 0);
      } catch (final Exception e) {
        // Nevermind exceptions; it's closing anyway
      }
    }
  }
}
