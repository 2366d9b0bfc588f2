/*
 * Extends the JFreeChart panel with its own drag-to-pan and drag-to-zoom mouse handling while
 * reusing the panel's existing state. That state is read and written through accessor objects
 * given ChartPanel.class and a field name: last pan point, zoom start point, zoom rectangle, pan
 * extents, orientation and buffer flag. The rectangle is drawn through an invoker of
 * drawZoomRectangle. mouseDragged either pans the plot or resizes a zoom rectangle clamped to the
 * data area, and mouseReleased ends the pan, applies the zoom if the drag was long enough, or
 * shows the popup menu. Neither method starts a gesture; each acts only when a pan point or zoom
 * point is already held.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Pannable;
import org.jfree.chart.plot.PlotOrientation;

public class ZoomChartPanel extends ChartPanel {
    /**
     * The point of the previous drag event; while it is non-null a pan is in progress, and
     * mouseDragged moves it forward after each step.
     */
    private FieldAccessor lastPanPoint = new FieldAccessor(this, ChartPanel.class, "panLast");
    private Point getLastPanPoint() { return (Point) lastPanPoint.getValue(); }
    private void setLastPanPoint(Point point) { lastPanPoint.setValue(point); }

    /**
     * Decides how the zoom rectangle is shown: by repaint when true, or by drawing straight onto
     * the component when false.
     */
    private FieldAccessor bufferFlag = new FieldAccessor(this, ChartPanel.class, "useBuffer");
    public final boolean isBufferEnabled() {
        return (Boolean) bufferFlag.getValue();
    }

    /**
     * Zoom rectangle in screen coordinates; null means no selection, and after each drag it holds
     * non-negative width and height.
     */
    private FieldAccessor zoomRect = new FieldAccessor(this, ChartPanel.class, "zoomRectangle");
    private Rectangle2D getZoomRect() {
        return (Rectangle2D) zoomRect.getValue();
    }
    public final void setZoomRect(Rectangle2D rect) {
        zoomRect.setValue(rect);
    }

    /**
     * Screen point where the zoom drag began; mouseDragged ignores drags while it is null.
     */
    private FieldAccessor zoomPoint = new FieldAccessor(this, ChartPanel.class, "zoomPoint");
    private Point2D getZoomPoint() { return (Point2D) zoomPoint.getValue(); }
    public final void clearZoomPoint() {
        zoomPoint.setValue(null);
    }

    /**
     * Pan extents in pixels, used as divisors that turn a pixel movement into a fraction to pan
     * by.
     */
    private FieldAccessor panWidth = new FieldAccessor(this, ChartPanel.class, "panW");
    private double getPanWidth() { return (Double) panWidth.getValue(); }

    private FieldAccessor panHeight = new FieldAccessor(this, ChartPanel.class, "panH");
    private double getPanHeight() { return (Double) panHeight.getValue(); }

    private FieldAccessor orientation = new FieldAccessor(this, ChartPanel.class, "orientation");
    private PlotOrientation getPlotOrientation() { return (PlotOrientation) orientation.getValue(); }

    /**
     * Passes xor true to ChartPanel's drawZoomRectangle, so drawing the same rectangle twice
     * leaves the chart as it was.
     */
    private MethodInvoker drawZoomRectangleHook = new MethodInvoker(this, ChartPanel.class, "drawZoomRectangle", Graphics2D.class, boolean.class);
    private void paintZoomRectangle(Graphics2D g) {
        drawZoomRectangleHook.invoke(g, true);
    }
    
    /**
     * Preferred size 680 by 420, minimum draw size 300 by 200 and maximum 1024 by 768; the first
     * boolean turns the off-screen buffer on.
     */
    public ZoomChartPanel(JFreeChart chart) {
        super(chart, 680, 420, 300, 200, 1024, 768, true, false, true, true, true, false, true);
    }

    /**
     * Panning takes priority: while a pan point is held, each drag pans by the movement since the
     * last event, and otherwise the pending zoom rectangle is resized.
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        // if the popup menu has already been triggered, then ignore dragging...
        if (getPopupMenu() != null && getPopupMenu().isShowing()) {
            return;
        }
        // handle panning if we have a start point
        if (this.getLastPanPoint() != null) {
            double dx = event.getX() - this.getLastPanPoint().getX();
            double dy = event.getY() - this.getLastPanPoint().getY();
            // With no movement there is nothing to pan and the pan point stays where it is.
            if (dx == 0.0 && dy == 0.0) {
              return;
            }
            // E.g. dx 40 with a pan width of 400 gives -0.1; only dx is negated because screen y
            // grows downwards.
            double wPercent = - dx / (Double)this.panWidth.getValue();
            double hPercent = dy / (Double)this.panHeight.getValue();
            // Notification is off while both axes pan, then set back to its earlier value rather
            // than forced on.
            boolean old = getChart().getPlot().isNotify();
            getChart().getPlot().setNotify(false);
            Pannable p;
            // The cast needs a Pannable plot; in a vertical plot the domain axis runs along screen
            // x, otherwise the two fractions swap axes.
            if ((p = (Pannable) getChart().getPlot()).getOrientation() == PlotOrientation.VERTICAL) {
                p.panDomainAxes(wPercent, getChartRenderingInfo().getPlotInfo(), getLastPanPoint());
                p.panRangeAxes(hPercent, getChartRenderingInfo().getPlotInfo(), getLastPanPoint());
            } else {
                p.panDomainAxes(hPercent, getChartRenderingInfo().getPlotInfo(), getLastPanPoint());
                p.panRangeAxes(wPercent, getChartRenderingInfo().getPlotInfo(), getLastPanPoint());
            }
            // Moving the pan point forward makes the next event pan only by its own delta, not the
            // total since the drag began.
            setLastPanPoint(event.getPoint());
            getChart().getPlot().setNotify(old);
            return;
        }
        if (getZoomPoint() == null) { return; }
        Graphics2D g2 = (Graphics2D) getGraphics();
        // Unbuffered: drawing the old outline once more in XOR erases it before the rectangle
        // changes.
        if (!isBufferEnabled()) {
            paintZoomRectangle(g2);
        }
        int chartX = 0;
        int chartY = 0;
        boolean hZoom, vZoom;
        // hZoom and vZoom say whether screen x and y may zoom; a HORIZONTAL plot puts the range
        // axis along screen x.
        if (getPlotOrientation() == PlotOrientation.HORIZONTAL) {
            hZoom = isRangeZoomable();
            vZoom = isDomainZoomable();
        } else {
            hZoom = isDomainZoomable();
            vZoom = isRangeZoomable();
        }
        Rectangle2D dataArea = getScreenDataArea((int) getZoomPoint().getX(), (int) getZoomPoint().getY());
        // Clamps the event into the data area: with data x from 50 to 650, event x 700 gives 650
        // and x 20 gives 50.
        if (hZoom && vZoom) {
            // selected rectangle shouldn't extend outside the data area...
            double xmax = Math.min(event.getX(), dataArea.getMaxX());
            double xmin = Math.max(xmax, dataArea.getMinX());
            double ymax = Math.min(event.getY(), dataArea.getMaxY());
            double ymin = Math.max(ymax, dataArea.getMinY());
            setZoomRect(new Rectangle2D.Double(getZoomPoint().getX(), getZoomPoint().getY(), xmin - getZoomPoint().getX(), ymin - getZoomPoint().getY()));
        } else if (hZoom) {
            double xmax = Math.min(event.getX(), dataArea.getMaxX());
            double xmin = Math.max(xmax, dataArea.getMinX());
            setZoomRect(new Rectangle2D.Double(getZoomPoint().getX(), dataArea.getMinY(), xmin - getZoomPoint().getX(), dataArea.getHeight()));
        } else if (vZoom) {
            double ymax = Math.min(event.getY(), dataArea.getMaxY());
            double ymin = Math.max(ymax, dataArea.getMinY());
            setZoomRect(new Rectangle2D.Double(dataArea.getMinX(), getZoomPoint().getY(), dataArea.getWidth(), ymin - getZoomPoint().getY()));
        }
        // Draw the new zoom rectangle...
        Rectangle2D zr = getZoomRect();
        // A drag leftwards of the start gives negative width; this flips it so x is the left edge,
        // e.g. x 300 width -50 becomes x 250 width 50. A drag upwards is flipped the same way.
        if (zr.getWidth() < 0) {
            zr =  new Rectangle2D.Double(zr.getX() + zr.getWidth(), zr.getY(), -zr.getWidth(), zr.getHeight());
        }
        if (zr.getHeight() < 0) {
            zr =  new Rectangle2D.Double(zr.getX(), zr.getY() + zr.getHeight(), zr.getWidth(), -zr.getHeight());
        }
        setZoomRect(zr);
        // Buffered mode repaints the whole panel; otherwise only the new outline is drawn onto the
        // component graphics, which are disposed afterwards.
        if (isBufferEnabled()) {
            repaint();
        } else {
            paintZoomRectangle(g2);
        }
        g2.dispose();
    }

    /**
     * Release ends whichever gesture is active: a pan, then a zoom selection, and otherwise a
     * popup trigger.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        // Handle panning
        if (this.getLastPanPoint() != null) {
            setLastPanPoint(null);
            this.setCursor(Cursor.getDefaultCursor());
        } else if (getZoomRect() != null) {
            // Handle zooming
            boolean hZoom, vZoom;
            if (getPlotOrientation() == PlotOrientation.HORIZONTAL) {
                hZoom = isRangeZoomable();
                vZoom = isDomainZoomable();
            } else {
                hZoom = isDomainZoomable();
                vZoom = isRangeZoomable();
            }
            // A zoom counts only if the release lies at least the trigger distance from the start
            // along an axis that may zoom; with distance 10, x 100 to 105 is too short.
            boolean hZoomOK = false;
            boolean vZoomOK = false;
            if (hZoom) {
                hZoomOK = Math.abs(event.getX() - getZoomPoint().getX()) >= getZoomTriggerDistance();
            }
            if (vZoom) {
                vZoomOK = Math.abs(event.getY() - getZoomPoint().getY()) >= getZoomTriggerDistance();
            }
            if (hZoomOK || vZoomOK) {
                double x, y, w, h;
                // Clips the selection to the data area's right and bottom edges: x 500, width 200
                // and data max x 650 give width 150.
                Rectangle2D dataArea = getScreenDataArea((int) getZoomPoint().getX(), (int) getZoomPoint().getY());
                double xmax = dataArea.getMaxX();
                double ymax = dataArea.getMaxY();
                if (!vZoom) {
                    // The zoom rectangle's x is the left edge, also after a drag to the left.
                    x = getZoomRect().getX();
                    y = dataArea.getMinY();
                    w = Math.min(getZoomRect().getWidth(), xmax - x);
                    h = dataArea.getHeight();
                } else if (!hZoom) {
                    // The zoom rectangle's y is the top edge, also after a drag upwards.
                    x = dataArea.getMinX();
                    y = getZoomRect().getY();
                    w = dataArea.getWidth();
                    h = Math.min(getZoomRect().getHeight(), ymax - y);
                } else {
                    x = getZoomRect().getX();
                    y = getZoomRect().getY();
                    w = Math.min(getZoomRect().getWidth(), xmax - x);
                    h = Math.min(getZoomRect().getHeight(), ymax - y);
                }
                Rectangle2D selection = new Rectangle2D.Double(x, y, w, h);
                zoom(selection);
                // Clearing the point and the rectangle stops later drags from extending the old
                // selection.
                clearZoomPoint();
                setZoomRect(null);
            }
            else {
                // The drag was too short: the outline is removed and the selection dropped without
                // zooming.
                Graphics2D g2 = (Graphics2D) getGraphics();
                if (isBufferEnabled()) {
                    repaint();
                } else {
                    paintZoomRectangle(g2);
                }
                g2.dispose();
                clearZoomPoint();
                setZoomRect(null);
            }
        } else if (event.isPopupTrigger()) {
            // Reached only when neither a pan nor a zoom selection was under way.
            if (getPopupMenu() != null) {
                displayPopupMenu(event.getX(), event.getY());
            }
        }
    }

    /**
     * Flips a negative width so x becomes the left edge, e.g. x 120 width -20 becomes x 100 width
     * 20; height is left as it is.
     */
    private static Rectangle2D normalizeRect(Rectangle2D rect) {
        if (rect.getWidth() < 0) {
            rect = new Rectangle2D.Double(rect.getX() + rect.getWidth(), rect.getY(), -rect.getWidth(), rect.getHeight());
        }
        return rect;
    }
}
