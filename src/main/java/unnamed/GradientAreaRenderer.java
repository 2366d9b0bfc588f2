package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.renderer.xy.XYAreaRenderer;

/**
 * This renderer paints areas, with a vertical gradient
 * when the alpha is below 255.
 */
public final class GradientAreaRenderer extends XYAreaRenderer {
	
	/**
	 * Constructor.
	 */
	public GradientAreaRenderer(ChartPanel cp) {
		
		// Outlines are drawn so series stay visible where translucent areas overlap.
		setOutline(true);
		
		// At the maximum alpha of 255 applyPalette uses plain colors and skips the gradient.
		this.alpha = maxAlpha;
		
		/* This must be called if the height of the chart changes. */
		cp.addComponentListener(new HeightTrackingAdapter(this));
		applyPalette(cp.getHeight());
		
	}
	
	/**
	 * Constructor that uses a default height.
	 */
	public GradientAreaRenderer() {
		setOutline(true);
		this.alpha = maxAlpha;
		// 320 pixels stands in for the height when no panel is known.
		applyPalette(320);
	}
	
	/* Sets the paints of the first series using the given chart height. */
	final void applyPalette(int height) {
		
		// A new supplier each call restarts the colors, so series i gets the same color after each
		// resize.
		ChartPaintSupplier supplier = new ChartPaintSupplier((byte) 0);
		
		// Only the first 50 series get these paints; later series fall back to the renderer
		// defaults.
		for (int i = 0; i < paletteSize; i++) {
			
			Color currentColor = (Color) supplier.getNextPaint();
			Paint gradient = currentColor;
			if (alpha != maxAlpha) {
				
				/* Create a transparency as the alpha value changes. */
				gradient = createGradient(currentColor, height);
			}
			
			/* Area paint. */
			setSeriesPaint(i, gradient, false);
			
			/* The line is a translucent, brighter version of the color. */
			Color b = 
				new Color(
					currentColor.getRed(),
					currentColor.getGreen(),
					currentColor.getBlue(),
					180)
				.brighter();
			
			/* Set the outline. */
			setSeriesOutlinePaint(i, b, false);
			
		}
				
	}
	
	/**
	 * Creates a gradient that is based upon the height of the chart.
	 * @param baseColor The color to base the gradient on. 
	 * @param height
	 * @return
	 */
	private Paint createGradient(Color baseColor, int height) {
		
		/* Opaque and translucent versions of the color. */
		Color c0 = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), 255); 
		Color c1 = new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha); 
		
		// Opaque at the bottom (y = height) fading to the given alpha at the top (y = 0); e.g.
		// height 320 spans the whole plot.
		return new GradientPaint(new Point2D.Float(0, height), c0,
			new Point2D.Float(0, 0), c1);
		
	}
	
	private int alpha;
	private Logger log = Logger.getLogger(getClass());
	
	private static int maxAlpha = 255;
	private static final int paletteSize = 50;
	
}
