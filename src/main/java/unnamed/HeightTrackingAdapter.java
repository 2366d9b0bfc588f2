/*
 * Re-applies the renderer's palette using the component's current height whenever the component is
 * moved or resized.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class HeightTrackingAdapter extends ComponentAdapter {
  private GradientAreaRenderer owner;

  HeightTrackingAdapter(GradientAreaRenderer renderer) {
    this.owner = renderer;
  }

  public final void componentMoved(ComponentEvent e) {
    int height = e.getComponent().getHeight();
    this.owner.applyPalette(height);
  }

  /**
   * The height comes from the event's component, not from the renderer.
   */
  public final void componentResized(ComponentEvent e) {
    int height = e.getComponent().getHeight();
    this.owner.applyPalette(height);
  }
}
