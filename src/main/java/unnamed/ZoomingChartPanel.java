package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.Date;

import javax.swing.JOptionPane;

import org.jfree.chart.JFreeChart;

final class ZoomingChartPanel extends ZoomChartPanel {

  private TimeBrowserPanel owner;

  public ZoomingChartPanel(TimeBrowserPanel owner, JFreeChart chart) {
    super(chart);
    this.owner = owner;
  }

  /**
   * Only a selection with positive width and height zooms; others leave the view unchanged.
   */
  public final void zoom(java.awt.geom.Rectangle2D selection){
    /* Bypasses JFreeChart's zoom to enforce a minimum time span on the time window. */

    java.awt.geom.Rectangle2D dataArea = getScreenDataArea((int) selection.getCenterX(),(int) selection.getCenterY());

    double selectedHeight = selection.getHeight();
    double selectedWidth = selection.getWidth();

    if ((selectedHeight > 0) && (selectedWidth > 0)) {

      double x0, x1;
      // Positions are fractions of the data area width, e.g. a selection from pixel 150 to 250 in
      // an area from 100 to 500 gives 0.125 to 0.375.
      x0 = (selection.getMinX() - dataArea.getMinX()) / dataArea.getWidth();
      x1 = (selection.getMaxX() - dataArea.getMinX()) / dataArea.getWidth();


      // always reset the zoom rectangle, as we don't need it anymore
      // at this point...
      clearZoomPoint();
      setZoomRect(null);

      if (isBufferEnabled()) {
        repaint();
      }

      ChartController model = this.owner.model;
      TimeRangeModel timeWindow = model.axisModel;
      boolean zoomed;
      if (!timeWindow.isWindowWiderThanMinSpan()) {
        zoomed = false;
      } else {
        TimeRange windowRange = timeWindow.getWindowRange();
        long span = windowRange.getDurationMillis();
        // keep the new window at least 2000 ms wide
        if ((x1 - x0) * span < 2000.0) {
          double minSpan = 2000.0 / windowRange.getDurationMillis();
          timeWindow.log.debug("The min span is " + minSpan);
          // Both ends move out by half the minimum. If widening would begin before the window,
          // the new range is pinned to the window start.
          x1 += minSpan / 2.0;
          if ((x0 -= minSpan / 2.0) < 0.0) {
            x0 = 0.0;
            x1 = minSpan;
          }
        }
        timeWindow.setWindowRange(new TimeRange(new Date(windowRange.getStart().getTime() + (long) (x0 * span)),
            new Date(windowRange.getStart().getTime() + (long) (x1 * span))));
        zoomed = true;
      }
      // The max zoom message appears only when the time window refuses further zoom.
      if (!zoomed) {
        JOptionPane.showMessageDialog(this, Messages.getString("err.maxzoomin.text"), Messages.getString("err.maxzoomin.title"),  JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  public final void restoreAutoDomainBounds() {
    owner.model.showAll();
  }
}
