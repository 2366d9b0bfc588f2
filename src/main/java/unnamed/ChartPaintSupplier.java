/*
 * Supplies JFreeChart series colours from an 18-entry palette built once in the static block. The
 * palette holds six hex colours parsed into RGB, then the same six brightened, then the same six
 * darkened. The private constructor hands the palette to DefaultDrawingSupplier as the series
 * paint sequence. getNextPaint takes each colour from the parent's cycle and returns a copy that
 * carries the instance alpha.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;

import org.jfree.chart.plot.DefaultDrawingSupplier;

public final class ChartPaintSupplier extends DefaultDrawingSupplier
{
    /**
     * Alpha that getNextPaint puts on every colour it returns; nothing shown changes it from 255,
     * which is fully opaque.
     */
    private int alpha = 255;
    
    public static final Paint[] paints;
    public static final Paint[] backgroundPaints;
    public static final Stroke[] thickStrokes;
    public static final Stroke[] mediumStrokes;
    public static final Stroke[] thinStrokes;
    
    static {
        final String[] split = "#1db2ff #1122cc #ba0001 #01af34 #ff8201 #7B7B7B".split(" ");
        final ArrayList<Color> list = new ArrayList<Color>();
        // Pass 0 keeps the base colours, pass 1 shades them by +50 and pass 2 by -40, so palette
        // index k uses base colour k % 6.
        for (int i = 0; i < 3; ++i) {
            for (final String str : split) {
                // Characters 1-2, 3-4 and 5-6 after the '#' are read as base-16 bytes; for example
                // "#10ff00" gives red 16, green 255, blue 0.
                final int red = Integer.parseInt(str.substring(1, 3), 16);
                final int green = Integer.parseInt(str.substring(3, 5), 16);
                final int blue = Integer.parseInt(str.substring(5, 7), 16);
                Color color = new Color(red, green, blue);
                // Pass 0 matches no case, so the colour is added unchanged.
                switch (i) {
                    case 1: {
                        color = shade(color, 50);
                        break;
                    }
                    case 2: {
                        color = shade(color, -40);
                        break;
                    }
                }
                list.add(color);
            }
        }
        paints = list.toArray(new Paint[list.size()]);
        backgroundPaints = new Paint[] { Color.white };
        // Cap 2 is BasicStroke.CAP_SQUARE and join 2 is JOIN_BEVEL; the width is 2.0 here.
        thickStrokes = new Stroke[] { new BasicStroke(2.0f, 2, 2) };
        mediumStrokes = new Stroke[] { new BasicStroke(1.0f, 2, 2) };
        thinStrokes = new Stroke[] { new BasicStroke(0.5f, 2, 2) };
    }
    
    public ChartPaintSupplier(final byte b) {
        this();
    }
    
    private ChartPaintSupplier() {
        // Arguments by position: series paints, default fill paints, outline paints (white),
        // default strokes, outline strokes (thick), default shapes.
        super(ChartPaintSupplier.paints, DefaultDrawingSupplier.DEFAULT_FILL_PAINT_SEQUENCE, ChartPaintSupplier.backgroundPaints, DefaultDrawingSupplier.DEFAULT_STROKE_SEQUENCE, ChartPaintSupplier.thickStrokes, DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE);
    }
    
    private static Paint[] createPalette() {
        final String[] split = "#1db2ff #1122cc #ba0001 #01af34 #ff8201 #7B7B7B".split(" ");
        final ArrayList<Color> list = new ArrayList<Color>();
        for (int i = 0; i < 3; ++i) {
            for (final String str : split) {
                final int red = Integer.parseInt(str.substring(1, 3), 16);
                final int green = Integer.parseInt(str.substring(3, 5), 16);
                final int blue = Integer.parseInt(str.substring(5, 7), 16);
                Color color = new Color(red, green, blue);
                switch (i) {
                    case 1: {
                        color = shade(color, 50);
                        break;
                    }
                    case 2: {
                        color = shade(color, -40);
                        break;
                    }
                }
                list.add(color);
            }
        }
        return list.toArray(new Paint[list.size()]);
    }
    
    private static Color shade(final Color color, final int n) {
        // Any n that is not positive, including 0, takes the darker branch.
        final Color adjusted = (n > 0) ? color.brighter() : color.darker();
        final int red = adjusted.getRed();
        final int green = adjusted.getGreen();
        final int blue = adjusted.getBlue();
        // Adds n to each channel after brighter or darker and clamps to 0..255; a channel of 230
        // that brighter raises to 255 becomes 255 + 50 = 305, clamped to 255.
        return new Color(Math.max(Math.min(red + n, 255), 0), Math.max(Math.min(green + n, 255), 0), Math.max(Math.min(blue + n, 255), 0));
    }
    
    @Override
    public final Paint getNextPaint() {
        // The cast holds because the series sequence is built only from Color objects.
        final Color color = (Color)super.getNextPaint();
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), this.alpha);
    }
}
