package unnamed;

import javax.swing.RootPaneContainer;
import javax.swing.SwingWorker;

/**
 * A SwingWorker that covers a window with a glass pane while it runs.
 */
public abstract class BusyWorker extends SwingWorker {
  private RootPaneContainer window;
  
  /**
   * The glass pane covers the window as soon as the worker is constructed, before execute is
   * called; a worker that never runs never releases it.
   */
  public BusyWorker(final RootPaneContainer window) {
    this.window = window;
    GlassPane.grab(this.window);
  }

  /**
   * Releases the glass pane, then calls onComplete.
   */
  @Override
  protected final void done() {
    // Released before onComplete so that window is usable again while the completion code runs,
    // and done() is final, so subclasses cannot skip the release.
    GlassPane.release(this.window);
    onComplete();
  }
  
  /**
   * Called from done() once the work has finished.
   */
  protected abstract void onComplete();
}
