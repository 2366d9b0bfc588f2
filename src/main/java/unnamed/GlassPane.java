/*
 * Blocks user input to a window while work runs. setBlocking reuses or installs this pane as the
 * root pane's glass pane and shows or hides it. Showing saves the window's focus owner, registers
 * a global AWT listener for mouse and key events, takes focus and sets a wait cursor;
 * eventDispatched then consumes each such event whose source is in the same window. Hiding removes
 * the listener, returns focus and restores the default cursor, so each grab call is undone by the
 * matching release.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

// Glass pane that swallows mouse and key events of its window while visible.
public class GlassPane extends JComponent implements AWTEventListener {

  private static final Logger log = Logger.getLogger(GlassPane.class);

  private Window window;
  /**
   * Focus owner saved on show and restored on hide; it is left as it was when the pane itself
   * already held focus.
   */
  private Component previousFocus = null;
  private final Toolkit toolkit;

  public GlassPane() {
    toolkit = Toolkit.getDefaultToolkit();

    setOpaque(false);
    addKeyListener(new KeyHandler()); // Steal all key events fired in our window
    addMouseListener(new MouseHandler());
    // prevent focus from traversing away from us
    setInputVerifier(new AlwaysFailVerifier());
  }

  public void setVisible(boolean visible) {
    if (visible) {
      // The window is looked up only once, on the first show, so the pane must already sit inside
      // a window by then.
      if (window == null) {
        window = SwingUtilities.windowForComponent(this);
      }
      Component focusOwner = window.getFocusOwner();
      if (focusOwner != this) previousFocus = focusOwner;
      toolkit.addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
      toolkit.addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
      requestFocus();
      // show the wait cursor while input is blocked
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    } else {
      toolkit.removeAWTEventListener(this);
      if (previousFocus != null) {
        previousFocus.requestFocus();
        previousFocus = null;
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    super.setVisible(visible);
  }

  // invoked so long as listener is registered, which is paired with glasspane setting so effectively just for glasspane
  public void eventDispatched(AWTEvent aevent) {
    Object source = aevent.getSource();
    // aren't the only allowed event types guaranteed?
    if (aevent instanceof EventObject && source instanceof Component) {
      Component component = (Component) source;
      // consume events by source
      if (SwingUtilities.windowForComponent(component) == window) {
        try {
          // AWTEvent's own consume is protected, so the public consume of the mouse and key event
          // classes is found by reflection; a failure is only logged and the event goes on.
          aevent.getClass().getMethod("consume", new Class[0]).invoke(aevent, new Object[0]);
        } catch (Exception e1) {
          log.debug("Failed to consume " + e1.getMessage(), e1);
        }
      }
    }
  }

  public static void grabDefault() {
    if (MainFrameHolder.mainFrame != null) {
      setBlocking(MainFrameHolder.mainFrame, true);
    } else log.debug("Cannot grabDefault(), MainFrameRef.ref() not initialized");
  }

  public static void releaseDefault() {
    if (MainFrameHolder.mainFrame != null) {
      setBlocking(MainFrameHolder.mainFrame, false);
    } else log.debug("Cannot releaseDefault(), MainFrameRef.ref() not initialized");
  }

  public static void grab(RootPaneContainer container) {
    setBlocking(container, true);
  }

  public static void release(RootPaneContainer container) {
    setBlocking(container, false);
  }

  private static void setBlocking(RootPaneContainer container, boolean visible) {
    JRootPane rootPane = container.getRootPane();

    GlassPane glassPane = null;

    // An existing GlassPane is reused so the stored window and saved focus stay on the same
    // instance between grab and release.
    if (rootPane.getGlassPane() instanceof GlassPane) {
      glassPane = (GlassPane) rootPane.getGlassPane();
    } else {
      glassPane = new GlassPane();
      rootPane.setGlassPane(glassPane);
    }

    glassPane.setVisible(visible);
  }

}
