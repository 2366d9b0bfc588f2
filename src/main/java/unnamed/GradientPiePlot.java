/*
 * JFreeChart pie plot that fills each section with a vertical gradient instead of a flat fill:
 * lighter at the top of the pie, the section colour at the bottom. drawItem is called for each
 * section on each pass. It turns the section's share of the total into a wedge that starts where
 * the previous section ended. Pass 0 draws the shadow; pass 1 fills the wedge, draws its outline
 * and registers a hover entity. Every call with a non-null value stores its end angle in the
 * shared plot state, and the next section starts there.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlotState;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.Rotation;
import org.jfree.util.ShapeUtilities;

public final class GradientPiePlot extends PiePlot {

    public GradientPiePlot(final DefaultPieDataset dataset) {
        super(dataset);
    }

    @Override
    protected final void drawItem(final Graphics2D g2,
            final int section, final Rectangle2D dataArea,
            final PiePlotState state, final int pass) {
        final Number value = getDataset().getValue(section);
        // A null value draws nothing and leaves the latest angle unchanged, so the next section
        // takes this one's place.
        if (value == null) {
            return;
        }
        final double sectionValue = value.doubleValue();
        double startAngle = 0.0D;
        double endAngle = 0.0D;
        if (getDirection() == Rotation.CLOCKWISE) {
            startAngle = state.getLatestAngle();
            // Clockwise sections run toward smaller angles. Example: a latest angle of 90 and a
            // value of 25 out of a total of 100 give an end angle of 90 − 90 = 0.
            endAngle = startAngle - sectionValue / state.getTotal() * 360.0D;
        } else {
            if (getDirection() != Rotation.ANTICLOCKWISE) {
                throw new IllegalStateException("Rotation type not recognised.");
            }
            startAngle = state.getLatestAngle();
            // Anticlockwise sections add the same share, so the same example ends at 180.
            endAngle = startAngle + sectionValue / state.getTotal() * 360.0D;
        }
        double extent = endAngle - startAngle;
        // Arcs no wider than the minimum angle are not drawn, but their end angle is still stored
        // below, so later sections keep their positions.
        if (Math.abs(extent) > getMinimumArcAngleToDraw()) {
            double explodeRatio = 0.0D;
            final double maxExplodePercent = getMaximumExplodePercent();
            if (maxExplodePercent > 0.0D) {
                // The ratio is this section's explode percent relative to the largest one, from 0
                // to 1. It stays 0 when no section explodes, which avoids dividing by zero.
                explodeRatio = getExplodePercent(section) / maxExplodePercent;
            }
            final Rectangle2D arcBounds = getArcBounds(
                    state.getPieArea(),
                    state.getExplodedPieArea(), startAngle, extent, explodeRatio);
            // Arc type 2 is Arc2D.PIE, a wedge closed to the centre.
            final Arc2D.Double arc = new Arc2D.Double(arcBounds,
                    startAngle, extent, 2);
            // Shadows are drawn only on pass 0, so they lie under the sections filled on pass 1.
            if (pass == 0) {
                if (getShadowPaint() != null) {
                    final Shape shadow = ShapeUtilities
                            .createTranslatedShape(arc,
                                    (float) getShadowXOffset(),
                                    (float) getShadowYOffset());
                    g2.setPaint(getShadowPaint());
                    g2.fill(shadow);
                }
            } else if (pass == 1) {
                final Comparable key = getSectionKey(section);

                final Paint paint = lookupSectionPaint(key,
                        true);
                GradientPaint gradPaint = null;

                // section paints are expected to be plain colors; shade from lighter at the top
                final Color col = (Color) paint;
                final Color lighterPaint = col.brighter();
                // The gradient spans the whole pie's height, not the section's, so every section
                // shades in the same direction.
                final Point2D point1 = new Point2D.Double(state
                        .getPieArea().getCenterX(), state
                        .getPieArea().getMinY());
                final Point2D point2 = new Point2D.Double(state
                        .getPieArea().getCenterX(), state
                        .getPieArea().getMaxY());
                gradPaint = new GradientPaint(point1, lighterPaint, point2,
                        col);
                g2.setPaint(gradPaint);
                g2.fill(arc);
                final Paint outlinePaint = lookupSectionOutlinePaint(key);

                final Stroke outlineStroke = lookupSectionOutlineStroke(key);

                if (getSectionOutlinesVisible()) {
                    g2.setPaint(outlinePaint);
                    g2.setStroke(outlineStroke);
                    g2.draw(arc);
                }
                final PieSectionEntity entity;
                final EntityCollection entities;
                // Tooltip and link entities are added only when rendering info with an entity
                // collection was supplied.
                if ((state.getInfo() != null)
                        && ((entities = state
                                .getEntityCollection()) != null)) {
                    String tip = null;
                    if (getToolTipGenerator() != null) {
                        tip = getToolTipGenerator().generateToolTip(
                                getDataset(), key);
                    }
                    String url = null;
                    if (getURLGenerator() != null) {
                        url = getURLGenerator().generateURL(getDataset(),
                                key, getPieIndex());
                    }
                    entity = new PieSectionEntity(arc,
                            getDataset(), getPieIndex(), section,
                            key, tip, url);
                    entities.add(entity);
                }
            }
        }

        // This runs even for arcs too thin to draw, so the following section starts after this
        // one.
        state.setLatestAngle(endAngle);
    }
}
